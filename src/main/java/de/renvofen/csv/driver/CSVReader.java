/*
 * Declares record-wise access to a CSV source. next() moves to the following record, and the
 * getters read one field of that record by 1-based number or by header name, either as text or
 * converted to Integer, Boolean or Date. Defaults and empty-value markers, set before reading,
 * change what the getters return for empty fields.
 */
package de.renvofen.csv.driver;

import de.renvofen.csv.driver.parser.ParserException;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;

/**
 * Liest eine CSV-Quelle Datensatz fuer Datensatz. Spalten werden ab 1 gezaehlt,
 * Spaltennamen aus dem Header ohne Beachtung der Gross-/Kleinschreibung.
 *
 */
public interface CSVReader
{
   /**
    * The driver tests expect false at the end of the input and after close(), and a
    * RuntimeException from a getter called before the first next().
    */
   boolean next() throws ParserException, IOException;

   Enumeration<String> getEnumeration();

   void setDefaultValue(int column, Object defaultValue);

   void setDefaultValue(String columnName, Object defaultValue);

   /**
    * A default keyed by return type: in the driver test, Integer.class with 42 makes getInt return
    * 42 for an empty field.
    */
   void setDefaultValue(Class<?> typeOfReturn, Object defaultValue);

   /**
    * A field equal to the given string is treated as empty: the test reads "-" back as "".
    */
   void setEmptyValueRecognizer(int column, String defaultValueRecognizer);

   void setEmptyValueRecognizer(String columnName, String defaultValueRecognizer);

   String getString(int column) throws ValueFormatException;

   String getString(String columnName) throws ValueFormatException;

   /**
    * The test expects the record as it was written, with its delimiters and embedded line break.
    */
   String getRAWDataRecord();

   /**
    * Counts data records, not physical lines: in the test a record spanning two lines is 1 and the
    * record after it is 2.
    */
   int getCurrentLineNumber();

   Integer getInt(int column) throws ValueFormatException;

   Integer getInt(String columnName) throws ValueFormatException;

   Boolean getBool(int column) throws ValueFormatException;

   Boolean getBool(String columnName) throws ValueFormatException;

   Date getDate(int column, DateFormat dateParser) throws ValueFormatException;

   Date getDate(String columnName, DateFormat dateParser) throws ValueFormatException;

   CSVMetaData getCSVMetaData();

   int getColumnCount();

   void close();
}
