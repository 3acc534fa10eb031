/*
 * Parser state in which the only accepted input is the field delimiter, which is appended to the
 * field buffer before control moves to the datenfeldRead state. A separator, an end of line or any
 * other character throws a ParserException that quotes the character (or EOL) together with the
 * current line and column.
 */
package de.renvofen.csv.driver.parser;

/**
 * Package-intern
 * Parse-Status, in dem nur ein Feldbegrenzer zulaessig ist
 *
 */
public class DatenfeldReadOut extends AbstractParser
{
   DatenfeldReadOut(ParserContext context)
   {
      super(context);
   }

   @Override
   public void readFeldbegrenzer(char fb) throws ParserException
   {
      // Here the delimiter character itself becomes part of the field text.
      context.append(fb);
      context.setNewParserState(context.getParser_datenfeldRead());
   }

   @Override
   public void readDatenfeldtrenner(char dft) throws ParserException
   {
      throw new ParserException("Syntaxfehler. Zeichen an dieser Stelle nicht zulässig: '"
         + dft
         + "' (" + context.getCursorPositionWithLine() + ")");
   }

   @Override
   public void eol() throws ParserException
   {
      throw new ParserException("Syntaxfehler. Zeichen an dieser Stelle nicht zulässig: 'EOL'"
         + " (" + context.getCursorPositionWithLine() + ")");
   }

   @Override
   public void read(char c) throws ParserException
   {
      throw new ParserException("Syntaxfehler. Zeichen an dieser Stelle nicht zulässig: '"
         + c
         + "' (" + context.getCursorPositionWithLine() + ")");
   }
}
