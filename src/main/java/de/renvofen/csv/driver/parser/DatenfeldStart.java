/*
 * State at the start of every field: entering it starts a new field in the context. The first
 * input then picks the path. A delimiter opens a quoted field, and a separator finishes an empty
 * field and comes back here for the next one. A line end finishes the field and ends the record,
 * and any other character begins an unquoted field.
 */
package de.renvofen.csv.driver.parser;

/**
 * Package-intern
 * Parse-Status "Beginn eines Datenfeldes"
 *
 */
public class DatenfeldStart extends AbstractParser
{
   DatenfeldStart(ParserContext context)
   {
      super(context);
   }

   @Override
   public void stepInAction()
   {
      context.startNewDataField();
   }

   @Override
   public void readFeldbegrenzer(char fb) throws ParserException
   {
      context.setNewParserState(context.getParser_datenfeldFeldbegrenzerRead());
   }

   @Override
   public void readDatenfeldtrenner(char dft) throws ParserException
   {
      // Leeres Datenfeld
      context.finishDataField();
      // Coming back to this state is how the next field starts, so ";;" yields two empty fields.
      context.setNewParserState(context.getParser_datenfeldStart());
   }

   @Override
   public void eol() throws ParserException
   {
      context.finishDataField();
      // A record ending in a separator therefore gets a trailing empty field: "plain;...;a""b;"
      // gives a fourth value "" in the driver test.
      context.setNewParserState(context.getParser_datensatzEnde());
   }

   @Override
   public void read(char c) throws ParserException
   {
      // Fuehrende Leerzeichen bleiben erhalten.
      context.append(c);
      context.setNewParserState(context.getParser_datenfeldRead());
   }
}
