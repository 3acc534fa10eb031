/*
 * Checks the CSV driver end to end on in-memory text, with '"' as delimiter and ';' as separator.
 * It covers quoting, doubled delimiters and line breaks inside fields, and typed getters by number
 * and by case-insensitive header name. It also covers defaults and empty-value markers, metadata,
 * raw record and record numbering, syntax errors with their position, and the refusal of getters
 * before next().
 */
package de.renvofen.csv.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.renvofen.csv.driver.parser.ParserException;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import org.junit.Test;

public class CSVDriverTest
{
   private static CSVReader start(String csv, boolean header) throws Exception
   {
      return new CSVDriver(new StringReader(csv), '"', ';', header).start();
   }

   @Test
   public void readsRecordsWithQuotesAndLineBreaks() throws Exception
   {
      // Trace: the first record yields "x;y", say "hi" (the spaces after the closing delimiter are
      // dropped), "" and "", so four fields. The second record holds a quoted field across two
      // lines, an unquoted a""b that gives a"b, and a trailing empty field after the last
      // separator.
      CSVReader reader = start("A;B;C;\n\"x;y\";\"say \"\"hi\"\"\"  ;;\nplain;\"two\nlines\";a\"\"b;\n", true);

      assertTrue(reader.next());
      assertEquals("x;y", reader.getString(1));
      assertEquals("say \"hi\"", reader.getString(2));
      assertEquals("", reader.getString(3));
      assertEquals(4, reader.getColumnCount());

      assertTrue(reader.next());
      Enumeration<String> values = reader.getEnumeration();
      assertEquals("plain", values.nextElement());
      assertEquals("two\nlines", values.nextElement());
      assertEquals("a\"b", values.nextElement());
      assertEquals("", values.nextElement());
      assertFalse(values.hasMoreElements());

      // The input ends with a line end after the second record, so no third record is reported.
      assertFalse(reader.next());
   }

   @Test
   public void readsTypedValuesByNumberAndName() throws Exception
   {
      // " 1 234 " must read as 1234, so getInt ignores the spaces. "NAME" and "anzahl" find "Name"
      // and "Anzahl" regardless of case, and "Ja" reads as true.
      CSVReader reader = start("Name;Anzahl;Aktiv;Datum\nBob; 1 234 ;Ja;24.12.2020\n", true);
      assertTrue(reader.next());

      assertEquals("Bob", reader.getString("NAME"));
      assertEquals(Integer.valueOf(1234), reader.getInt(2));
      assertEquals(Integer.valueOf(1234), reader.getInt("anzahl"));
      assertEquals(Boolean.TRUE, reader.getBool(3));
      SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
      assertEquals(format.parse("24.12.2020"), reader.getDate("Datum", format));
   }

   @Test
   public void valueFormatErrors() throws Exception
   {
      // Without a header the first line is already data. "maybe" is not a boolean, and
      // "31/12/2020" does not match dd.MM.yyyy.
      CSVReader reader = start("maybe;31/12/2020\n", false);
      assertTrue(reader.next());
      try
      {
         reader.getBool(1);
         fail();
      }
      catch (ValueFormatException expected)
      {
      }
      try
      {
         reader.getDate(2, new SimpleDateFormat("dd.MM.yyyy"));
         fail();
      }
      catch (ValueFormatException expected)
      {
      }
   }

   @Test
   public void defaultsAndEmptyValueRecognizers() throws Exception
   {
      // Defaults are set by number, by name and by type, and "-" and "N/A" are declared empty for
      // columns 4 and 5. Expected results are "col", "name", 42, "" and new Date(0) for the date
      // read from the field marked empty.
      CSVReader reader = start("a;b;c;d;e\n;;;-;N/A\n", true);
      reader.setDefaultValue(1, "col");
      reader.setDefaultValue("B", "name");
      reader.setDefaultValue(Integer.class, Integer.valueOf(42));
      reader.setEmptyValueRecognizer(4, "-");
      reader.setEmptyValueRecognizer("E", "N/A");
      assertTrue(reader.next());

      assertEquals("col", reader.getString(1));
      assertEquals("name", reader.getString("b"));
      assertEquals(Integer.valueOf(42), reader.getInt(3));
      assertEquals("", reader.getString(4));
      assertEquals(new Date(0L), reader.getDate("e", new SimpleDateFormat("dd.MM.yyyy")));
   }

   @Test
   public void metaDataAndPosition() throws Exception
   {
      // The header ends in a separator, yet the metadata reports two columns. The first record
      // spans two physical lines.
      CSVReader reader = start("Id;Text;\n1;\"a\nb\"\n2;c\n", true);
      assertEquals(2, reader.getCSVMetaData().getColumnCount());
      assertEquals("Text", reader.getCSVMetaData().getColumnNameFor(2));

      assertTrue(reader.next());
      assertEquals("1;\"a\nb\"", reader.getRAWDataRecord());
      assertEquals(1, reader.getCurrentLineNumber());
      assertTrue(reader.next());
      assertEquals(2, reader.getCurrentLineNumber());

      reader.close();
      // After close(), next() must answer false instead of reading on.
      assertFalse(reader.next());
   }

   @Test
   public void syntaxErrorNamesLineAndColumn() throws Exception
   {
      // The second data record has text after a closing delimiter, and the message must carry
      // "line:2,col:3".
      CSVReader reader = start("a;b\nok;ok\n\"x\"y;z\n", true);
      assertTrue(reader.next());
      try
      {
         reader.next();
         fail();
      }
      catch (ParserException e)
      {
         assertTrue(e.getMessage(), e.getMessage().contains("line:2,col:3"));
      }
   }

   @Test
   public void syntaxErrorsInFields() throws Exception
   {
      // Two invalid inputs: a delimiter that is not doubled inside an unquoted field, and a quoted
      // field that is never closed before the input ends.
      for (String csv : new String[] { "a\"b;c\n", "\"open;\nnever closed\n" })
      {
         CSVReader reader = start(csv, false);
         try
         {
            reader.next();
            fail(csv);
         }
         catch (ParserException expected)
         {
         }
      }
   }

   @Test
   public void readingBeforeNextIsRefused() throws Exception
   {
      // Getters need a current record.
      CSVReader reader = start("a\n1\n", true);
      try
      {
         reader.getString(1);
         fail();
      }
      catch (RuntimeException expected)
      {
      }
   }
}
