/*
 * Parser state reached inside a delimited field after a delimiter, which decides what that
 * delimiter meant. Another delimiter is kept as a literal character, a separator or end of line
 * closes the field, spaces are skipped, and any other character is a syntax error.
 */
package de.renvofen.csv.driver.parser;

/**
 * Package-intern
 * Parse-Status "Innerhalb von Feldbegrenzer, Feldbegrenzer gelesen"
 *
 */
public class DatenfeldFeldbegrenzerReadOut extends AbstractParser
{
   DatenfeldFeldbegrenzerReadOut(ParserContext context)
   {
      super(context);
   }

   @Override
   public void readFeldbegrenzer(char fb) throws ParserException
   {
      // The second delimiter of a pair goes into the field as one literal character, and control
      // moves to the datenfeldFeldbegrenzerRead state.
      context.append(fb);
      context.setNewParserState(context.getParser_datenfeldFeldbegrenzerRead());
   }

   @Override
   public void readDatenfeldtrenner(char dft) throws ParserException
   {
      context.finishDataField();
      context.setNewParserState(context.getParser_datenfeldStart());
   }

   @Override
   public void eol() throws ParserException
   {
      context.finishDataField();
      // Closing the record is left to the datensatzEnde state.
      context.setNewParserState(context.getParser_datensatzEnde());
   }

   @Override
   public void read(char c) throws ParserException
   {
      // Spaces between the closing delimiter and the next separator or line end are dropped
      // without being appended.
      if (c != ' ')
      {
         throw new ParserException("Syntaxfehler. Zeichen an dieser Stelle nicht zulässig: '"
                 + c
                 + "' (" + context.getCursorPositionWithLine() + ")");
      }
   }
}
