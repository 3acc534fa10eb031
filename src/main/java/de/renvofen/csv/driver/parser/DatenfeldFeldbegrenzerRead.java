/*
 * State for the inside of a quoted field. Separators, line ends and all other characters become
 * field text, and a line end is stored as '\n' so that a quoted field can go on in the next line.
 * Only a delimiter leaves this state, and it hands the decision to the state returned by
 * getParser_datenfeldFeldbegrenzerReadOut.
 */
package de.renvofen.csv.driver.parser;

/**
 * Package-intern
 * Parse-Status "Innerhalb von Feldbegrenzern"
 *
 */
public class DatenfeldFeldbegrenzerRead extends AbstractParser
{
   DatenfeldFeldbegrenzerRead(ParserContext context)
   {
      super(context);
   }

   @Override
   public void readFeldbegrenzer(char fb) throws ParserException
   {
      // The delimiter is not appended here; the next state decides whether it was doubled or
      // closing.
      context.setNewParserState(context.getParser_datenfeldFeldbegrenzerReadOut());
   }

   @Override
   public void readDatenfeldtrenner(char dft) throws ParserException
   {
      // Inside quotes a separator is data: "x;y" yields x;y in the driver test.
      context.append(dft);
   }

   @Override
   public void eol() throws ParserException
   {
      // Der Datensatz geht in der naechsten Zeile weiter.
      context.append('\n');
   }

   @Override
   public void read(char c) throws ParserException
   {
      context.append(c);
   }
}
