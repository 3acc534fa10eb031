/*
 * Read-only CSVMetaData that passes both questions to the ParserContext given at construction, so
 * the answers come from whatever header that context has read.
 */
package de.renvofen.csv.driver;

import de.renvofen.csv.driver.parser.ParserContext;

/**
 * Defaultimplementierung fuer CSVMetaData
 *
 */
class CSVMetaDataImpl implements CSVMetaData
{
   private ParserContext parserContext;

   CSVMetaDataImpl(ParserContext parserContext)
   {
      this.parserContext = parserContext;
   }

   @Override
   public int getColumnCount()
   {
      return parserContext.getColumnCount();
   }

   @Override
   public String getColumnNameFor(int column)
   {
      // Columns count from 1: the driver test expects "Text" for column 2 of the header
      // "Id;Text;".
      return parserContext.getColumnNameFor(column);
   }
}
