/*
 * Wraps a ParserContext and exposes the current record as typed values addressed by 1-based
 * column. next() pulls the next record into values as a String array, and each getter reads
 * values[column - 1]. A getter treats "" or a per-column marker string as empty and then
 * substitutes a default, looked up first per column, then per type, then from the built-in
 * constants. Name-based overloads resolve the name through the context's header map and delegate
 * to the index-based ones. A first next() must run before any getter, because checkStart rejects
 * use while row is 0.
 */
package de.renvofen.csv.driver;

import de.renvofen.csv.driver.parser.ParserContext;
import de.renvofen.csv.driver.parser.ParserException;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Defaultimplementierung für den CSVReader
 *
 */
class CSVReaderImpl implements CSVReader
{

   /**
    * Built-in fallbacks used by getDefaultValueForClass when neither a column default nor a class
    * default is registered; DEFAULT_DATE is new Date(0L), the epoch.
    */
   private static final Integer DEFAULT_INTEGER = new Integer(0);
   private static final Boolean DEFAULT_BOOLEAN = Boolean.FALSE;
   private static final Date DEFAULT_DATE = new Date(0L);
   private static final String DEFAULT_STRING = "";
   
   private ParserContext parserContext;
   /**
    * Fields of the record last returned by the context; null once the context reports no more
    * records.
    */
   private String[] values;
   
   // Map<ColumNr, DefaultValue>
   private Map<Integer, Object> defaultValues;

   // Map<Class, DefaultValue>
   private Map<Class<?>, Object> defaultClassValues;
   
   // Defaultwerte sind "" oder wie vom Client angegeben
   // (fuer die akt. Spalte)
   private Map<Integer, String> additionalDefaultValueRecognizer;
   
   /**
    * Counts next() calls; checkStart only tests whether it is still 0, so it records whether a
    * first next() has happened.
    */
   private int row = 0;
   
   public CSVReaderImpl(ParserContext parserContext)
   {
      this.parserContext = parserContext;

      /* Map key = columnNr */
      this.defaultValues = new HashMap<>();
      
      /* Map key = Class */
      this.defaultClassValues = new HashMap<>();
      
      /* Map key = columnNr */
      this.additionalDefaultValueRecognizer = new HashMap<>();
   }
   
   /**
    * geht zur naechsten Zeile im CSV
    */
   @Override
   public boolean next() throws ParserException, IOException
   {
      this.row++;
      // readDataRecord returns null at end of stream or after close, and throws a RuntimeException
      // if ParserContext.start() was not called first.
      this.values = parserContext.readDataRecord();
      
      if (this.values != null)
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   private void checkStart()
   {
      if (row == 0)
      {
         throw new RuntimeException("Der Parser wurde noch nicht gestartet. "
                 + "Es muss ein initialer next()-Aufruf erfolgen");
      }
   }
   
   @Override
   public Enumeration<String> getEnumeration()
   {
      checkStart();
      // The current array is captured here, so an enumeration keeps walking the record it was
      // created on even after a later next() replaces values.
      final String[] values = this.values;
      
      return new Enumeration<String>()
      {
         int pointer = 0;
         
         @Override
         public boolean hasMoreElements()
         {
            if (pointer < values.length)
            {
               return true;
            }
            else
            {
               return false;
            }
         }

         @Override
         public String nextElement()
         {
            return values[pointer++];
         }
      };
   }

   @Override
   public void setDefaultValue(int column, Object defaultValue)
   {
      this.defaultValues.put(column, defaultValue);
   }

   @Override
   public void setDefaultValue(String columnName, Object defaultValue)
   {
      // The name is matched case-insensitively against the header row; an unknown name resolves to
      // -1, and the default is stored under that key.
      setDefaultValue(parserContext.getColumnIndexFor(columnName), defaultValue);
   }

   @Override
   public void setDefaultValue(Class<?> typeOfReturn, Object defaultValue)
   {
      // Accepts null, or a value whose runtime class equals typeOfReturn exactly; for example,
      // registering an Integer under Number.class throws, since Integer.class is not Number.class.
      if (
              !(
                   defaultValue == null ||
                   typeOfReturn.equals(
                      defaultValue.getClass()
                   )
              )
         )
      {
         throw new IllegalArgumentException("typeOfReturn stimmt nicht mit der Klasse von defaultValue überein");
      }
      this.defaultClassValues.put(typeOfReturn, defaultValue);
   }

   @Override
   public void setEmptyValueRecognizer(int column, String defaultValueRecognizer)
   {
      // The marker is compared with equals against the cell text in the form each getter has
      // prepared: getInt removes spaces first and getBool lower-cases first, so for those columns
      // the marker must match that form.
      this.additionalDefaultValueRecognizer.put(column, defaultValueRecognizer);
   }

   @Override
   public void setEmptyValueRecognizer(String columnName, String defaultValueRecognizer)
   {
      this.setEmptyValueRecognizer(parserContext.getColumnIndexFor(columnName), defaultValueRecognizer);
   }

   private boolean isEmptyValue(int column, String value)
   {
      // The empty string always counts as empty, whether or not a marker is registered for the
      // column.
      if ("".equals(value))
      {
         return true;
      }
      else if ((this.additionalDefaultValueRecognizer.containsKey(column)
              && this.additionalDefaultValueRecognizer.get(column).equals(value)))
      {
         return true;
      }
      else
      {
         return false;
      }
   }
      
   /**
    * A column default wins over a class default, which wins over the constants. Example: an empty
    * cell in column 3 read by getInt, with setDefaultValue(Integer.class, 5) and no column
    * default, gives 5; adding setDefaultValue(3, 7) makes it 7. A column default is returned
    * unchecked, so its class must fit the caller's cast.
    */
   private Object getDefaultValueForClass(Class<?> clazz, int column)
   {
      if (this.defaultValues.containsKey(column))
      {
         return this.defaultValues.get(column);
      }
      else if (this.defaultClassValues.containsKey(clazz))
      {
         return this.defaultClassValues.get(clazz);
      }
      else if (clazz.equals(String.class))
      {
         return DEFAULT_STRING;
      }
      else if (clazz.equals(Integer.class))
      {
         return DEFAULT_INTEGER;
      }
      else if (clazz.equals(Boolean.class))
      {
         return DEFAULT_BOOLEAN;
      }
      else if (clazz.equals(Date.class))
      {
         return DEFAULT_DATE;
      }
      
      return null;
   }
   
   @Override
   public String getString(int column) throws ValueFormatException
   {
      checkStart();
      // column is 1-based, so column 1 reads values[0].
      String value = values[column - 1];
      
      if (this.isEmptyValue(column, value))
      {
         return (String) getDefaultValueForClass(String.class, column);
      }
      else
      {
         return value;
      }
   }

   @Override
   public String getString(String columnName) throws ValueFormatException
   {
      checkStart();
      return getString(parserContext.getColumnIndexFor(columnName));
   }
   
   @Override
   public String getRAWDataRecord()
   {
      return parserContext.getRAWDataRecord();
   }

   @Override
   public int getCurrentLineNumber()
   {
      return parserContext.getCurrentLineNumber();
   }
   
   @Override
   public Integer getInt(int column) throws ValueFormatException
   {
      checkStart();
      // All spaces are removed before the empty check and before parsing, so " 1 2 " parses as 12
      // and a cell of only spaces counts as empty; other non-numeric text makes Integer.parseInt
      // throw NumberFormatException.
      String value = this.values[column - 1].replace(" ", "");
      
      if (this.isEmptyValue(column, value))
      {
         return (Integer) getDefaultValueForClass(Integer.class, column);
      }
      else
      {
         return Integer.parseInt(value);
      }
   }

   @Override
   public Integer getInt(String columnName) throws ValueFormatException
   {
      checkStart();
      return getInt(parserContext.getColumnIndexFor(columnName));
   }
   
   @Override
   public Boolean getBool(int column) throws ValueFormatException
   {
      checkStart();
      // Lower-casing makes the word matching case-insensitive: "JA", "Yes" and "T" all yield TRUE.
      String value = this.values[column - 1].toLowerCase();
      
      if (this.isEmptyValue(column, value))
      {
         return (Boolean) getDefaultValueForClass(Boolean.class, column);
      }
      
      // "1" and "0" are folded into "true" and "false" so the word lists below cover them; any
      // other text ends in ValueFormatException.
      if ("1".equals(value))
      {
         value = "true";
      }
      if ("true".equals(value) || "t".equals(value) || "ja".equals(value) || "j".equals(value) || "yes".equals(value) || "y".equals(value))
      {
         return Boolean.TRUE;
      }
      else if ("0".equals(value))
      {
         value = "false";
      }
      if ("false".equals(value) || "f".equals(value) || "nein".equals(value) || "n".equals(value) || "no".equals(value))
      {
         return Boolean.FALSE;
      }
      
      throw new ValueFormatException("Die Eingabe kann nicht als Boolean interpretiert werden: " + value);
   }

   @Override
   public Boolean getBool(String columnName) throws ValueFormatException
   {
      checkStart();
      return getBool(parserContext.getColumnIndexFor(columnName));
   }
   
   @Override
   public Date getDate(int column, DateFormat dateParser) throws ValueFormatException
   {
      checkStart();
      String value = this.values[column - 1];
      
      if (this.isEmptyValue(column, value))
      {
         return (Date) getDefaultValueForClass(Date.class, column);
      }
      else
      {
         try
         {
            // The caller's DateFormat decides which pattern is accepted; its ParseException is
            // wrapped in a ValueFormatException.
            return dateParser.parse(value);
         }
         catch (ParseException e)
         {
            throw new ValueFormatException(e);
         }
      }
   }

   @Override
   public Date getDate(String columnName, DateFormat dateParser) throws ValueFormatException
   {
      checkStart();
      return getDate(parserContext.getColumnIndexFor(columnName), dateParser);
   }

   @Override
   public CSVMetaData getCSVMetaData()
   {
      // Each call creates a new metadata object over the same shared context.
      return new CSVMetaDataImpl(parserContext);
   }

   @Override
   public int getColumnCount()
   {
      checkStart();
      // Counts the fields of the current record, whereas the context's getColumnCount is based on
      // the header row.
      return this.values.length;
   }

   @Override
   public void close()
   {
      // After close the context reports end of data, so later next() calls return false.
      parserContext.close();
   }
   
}
