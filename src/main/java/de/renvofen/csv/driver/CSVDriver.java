/*
 * Builds one ParserContext from a character source, a field delimiter, a field separator and a
 * header flag, and hands it to the reader that start() returns. The File constructor decodes the
 * file with the named charset and then calls the Reader constructor, so both paths end in the same
 * context. start() has to run before any record is read, and the returned CSVReaderImpl works on
 * this same context.
 */
package de.renvofen.csv.driver;

import de.renvofen.csv.driver.parser.ParserContext;
import de.renvofen.csv.driver.parser.ParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * Einstieg in den CSV-Treiber: start() liefert den CSVReader
 *
 */
public class CSVDriver
{
   /**
    * Shared parse state: the driver only starts it, and all reading goes on through the
    * CSVReaderImpl that receives it.
    */
   private ParserContext parserContext;

   public CSVDriver(File file, char feldbegrenzer, char datenfeldtrenner, boolean firstRecordContainsHeader, String encoding)
           throws FileNotFoundException, UnsupportedEncodingException
   {
      // FileInputStream throws FileNotFoundException for a missing file, and InputStreamReader
      // throws UnsupportedEncodingException for an unknown charset name.
      this(new InputStreamReader(new FileInputStream(file), encoding), feldbegrenzer, datenfeldtrenner, firstRecordContainsHeader);
   }

   public CSVDriver(Reader reader, char feldbegrenzer, char datenfeldtrenner, boolean firstRecordContainsHeader)
   {
      parserContext = new ParserContext(reader, feldbegrenzer, datenfeldtrenner, firstRecordContainsHeader);
   }

   /**
    * Startet den Parser, der dabei den Header liest
    */
   public CSVReader start() throws ParserException, IOException
   {
      parserContext.start();
      return new CSVReaderImpl(parserContext);
   }
}
