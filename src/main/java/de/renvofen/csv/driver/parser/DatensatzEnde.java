/*
 * Last state of a record: entering it reports the end of the record to the context through
 * eorReached.
 */
package de.renvofen.csv.driver.parser;

/**
 * Package-intern
 * Parse-Status "Ende des Datensatzes"
 *
 */
public class DatensatzEnde extends AbstractParser
{
   DatensatzEnde(ParserContext context)
   {
      super(context);
   }

   @Override
   public void stepInAction()
   {
      context.eorReached();
   }
}
