package de.renvofen.csv.driver.parser;

/**
 * Package-intern
 * Parse-Status "Innerhalb eines Datenfeldes ohne Feldbegrenzer"
 *
 */
public class DatenfeldRead extends AbstractParser
{
   DatenfeldRead(ParserContext context)
   {
      super(context);
   }

   @Override
   public void readFeldbegrenzer(char fb) throws ParserException
   {
      // Nur ein zweiter Feldbegrenzer darf folgen, so wird a""b zu a"b.
      context.setNewParserState(context.getParser_datenfeldReadOut());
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
      context.setNewParserState(context.getParser_datensatzEnde());
   }

   @Override
   public void read(char c) throws ParserException
   {
      context.append(c);
   }
}
