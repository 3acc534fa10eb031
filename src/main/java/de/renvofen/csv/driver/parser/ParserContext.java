/*
 * Drives a state machine that splits character-delimited text into records of String fields.
 * _readNextRecord reads lines and hands each character to the current Parser state as a delimiter,
 * a separator or another character, and calls eol() at each line end. The states call back into
 * append, startNewDataField, finishDataField, eorReached and setNewParserState to build fields and
 * switch states. Lines keep being read until a state marks the record complete, so one record may
 * span several lines. start() must run before readDataRecord; when a header is expected, it
 * consumes the first record into a 1-based column-name map.
 */
package de.renvofen.csv.driver.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Package-intern.
 * Verwaltet den Contextual State der Transition-State-Machine sowie
 * Methoden fuer die Transitionen der aktuellen States.
 *
 *
 */
public class ParserContext
{
   
   // Logger
   private static Logger logger = Logger.getLogger(ParserContext.class);
   
   /**
    * One instance per state, created in init and reused for every record; parser below holds
    * whichever of them is current.
    */
   private Parser parser_datenfeldFeldbegrenzerRead;
   private Parser parser_datenfeldFeldbegrenzerReadOut;
   private Parser parser_datenfeldRead;
   private Parser parser_datenfeldReadOut;
   private Parser parser_datenfeldStart;
   private Parser parser_datensatzEnde;
   private Parser parser;
   
   private char feldbegrenzer;
   private char datenfeldtrenner;
   
   private BufferedReader source;
   /**
    * Characters of the field being built; it stays null until startNewDataField first runs, so
    * append and finishDataField depend on that call.
    */
   private StringBuilder buffer;
   /**
    * Completed fields of the current record; emptied each time a record is copied out.
    */
   private List<String> values;
   
   private boolean firstRecordContainsHeader;
   
   private boolean start = false;
   private boolean csvEndsWithDatenfeldtrenner = false;
   /**
    * Set by eorReached; _readNextRecord keeps reading lines until a state sets it.
    */
   private boolean eor = false;
   
   private Map<String, Integer> columnNames;
   private String[] header;

   /**
    * Set at end of stream or by close; readDataRecord then returns null without touching the
    * reader.
    */
   private boolean eof = false;
        
   // Position in der akt. Zeile
   private int cursorPos = -1;
   /**
    * Incremented once per record from -1, so the first record is 0, and continuation lines of a
    * multi-line record do not advance it.
    */
   private int currentLineNumber = -1;
   private String currentLine = null;
   /**
    * The physical lines of the current record joined with "\n", kept for callers that need the raw
    * text.
    */
   private String rawDataRecord = null;
   
   
   public ParserContext(Reader reader, char feldbegrenzer, char datenfeldtrenner, boolean firstRecordContainsHeader)
   {
      source = new BufferedReader(reader);
      
      this.feldbegrenzer = feldbegrenzer;
      this.datenfeldtrenner = datenfeldtrenner;
      this.firstRecordContainsHeader = firstRecordContainsHeader;
      
      init();
   }

   public ParserContext(InputStream is, char feldbegrenzer, char datenfeldtrenner, boolean firstRecordContainsHeader)
   {
      // The InputStreamReader decodes with the platform default charset.
      source = new BufferedReader(new InputStreamReader(is));
      
      this.feldbegrenzer = feldbegrenzer;
      this.datenfeldtrenner = datenfeldtrenner;
      this.firstRecordContainsHeader = firstRecordContainsHeader;
      
      init();
   }
   
   private void init()
   {
      values = new ArrayList<>();
      parser_datenfeldFeldbegrenzerRead = new DatenfeldFeldbegrenzerRead(this);
      parser_datenfeldFeldbegrenzerReadOut = new DatenfeldFeldbegrenzerReadOut(this);
      parser_datenfeldRead = new DatenfeldRead(this);
      parser_datenfeldReadOut = new DatenfeldReadOut(this);
      parser_datenfeldStart = new DatenfeldStart(this);
      parser_datensatzEnde = new DatensatzEnde(this);
   }

   public char getFeldbegrenzerChar()
   {
      return feldbegrenzer;
   }

   public char getDatenfeldtrennerChar()
   {
      return datenfeldtrenner;
   }
   
   public Parser getParser_datenfeldFeldbegrenzerRead()
   {
      return parser_datenfeldFeldbegrenzerRead;
   }

   public Parser getParser_datenfeldFeldbegrenzerReadOut()
   {
      return parser_datenfeldFeldbegrenzerReadOut;
   }

   public Parser getParser_datenfeldRead()
   {
      return parser_datenfeldRead;
   }

   public Parser getParser_datenfeldReadOut()
   {
      return parser_datenfeldReadOut;
   }

   public Parser getParser_datenfeldStart()
   {
      return parser_datenfeldStart;
   }
   
   public Parser getParser_datensatzEnde()
   {
      return parser_datensatzEnde;
   }

   public String[] readDataRecord() throws ParserException, IOException
   {
      // Refusing to run before start() ensures that a header record is never returned as data.
      if (!start)
      {
         throw new RuntimeException("Der Parser wurde noch nicht gestartet");
      }
      if (eof)
      {
         return null;
      }
      else
      {
         return _readNextRecord();
      }
   }
   
   public void start() throws ParserException, IOException
   {
      if (start)
      {
         // start kann mehrfach aufgerufen werden
         return;
      }
      
      if (firstRecordContainsHeader && columnNames == null)
      {
         // The header goes through the same state machine as the data, so the same quoting rules
         // apply to it.
         header = _readNextRecord();

         if (header == null)
         {
            throw new ParserException("Der Stream enthielt keine Daten");
         }         
         
         // Wenn am Ende ein Datenfeldtrenner steht muss die Letzte Spalte ignoriert werden!
         if (header[header.length-1] == null || "".equals(header[header.length-1]))
         {
            // Example: a header with three cells whose last is empty sets this flag, and
            // getColumnCount then reports 2.
            csvEndsWithDatenfeldtrenner = true;
         }
         
         columnNames = new HashMap<>();
         for (int i = 0; i < header.length; i++)
         {
            // Names are lower-cased here and in getColumnIndexFor, so lookup ignores case; with a
            // duplicate name, the later column's index replaces the earlier one.
            columnNames.put(header[i].toLowerCase(), i + 1); // Ab Spalte 1
         }
      }
      
      start = true;
   }

   private String[] _readNextRecord() throws ParserException, IOException
   {
      currentLine = null;
      rawDataRecord = null;
      
      // Every record starts in the datenfeldStart state, whatever state the previous record ended
      // in; the switch also runs that state's stepInAction.
      setNewParserState(parser_datenfeldStart);
      eor = false;
      
      currentLineNumber++;
      currentLine = source.readLine();
      // A null first line means a clean end of data; eof makes later calls return null.
      if (currentLine == null)
      {
         eof = true;
         return null;
      }

      do
      {
         // CSV Rohzeile fuer rawDataRecord zusammensetzen
         if (rawDataRecord == null)
         {
            rawDataRecord = currentLine;
         }
         else
         {
            rawDataRecord = rawDataRecord + "\n" + currentLine;
         }

         cursorPos = 0;
         while (cursorPos < currentLine.length())
         {
            char c = currentLine.charAt(cursorPos);

            // The delimiter test comes first, so if the delimiter and separator characters were
            // the same, every such character would be handled as a delimiter.
            if (c == feldbegrenzer)
            {
               parser.readFeldbegrenzer(c);
            }
            else if (c == datenfeldtrenner)
            {
               parser.readDatenfeldtrenner(c);
            }
            else
            {
               parser.read(c);
            }

            cursorPos++;
         }

         // readLine strips the line terminator, so the end of each physical line reaches the state
         // only as this eol() call.
         parser.eol();
         
      }
      while (!eor && (currentLine = source.readLine()) != null);

      cursorPos = -1;

      if (currentLine == null && !eor)
      {
         // Fehlerfall. Stream ist zu Ende ohne das der Satz komplett war!
         throw new ParserException("Syntaxfehler. Der Record war nach erreichen des "
                 + "Datenstromendes noch nicht abgeschlossen.");
      }

      // The fields are copied out before the list is cleared, so the returned array is unaffected
      // by parsing later records.
      String[] toReturn = values.toArray(new String[0]);
      values.clear();
      return toReturn;
   }
   
   public void close()
   {
      // Setting eof makes readDataRecord return null after close instead of reading the closed
      // source.
      eof = true;
      if (source != null)
      {
         try
         {
            source.close();
         }
         catch (IOException ex)
         {
         }
      }
   }
   
   public int getColumnIndexFor(String columnName)
   {
      // Returns the 1-based index from the header map, or -1 for an unknown name; the map exists
      // only when firstRecordContainsHeader was true and start() has run.
      Integer index = columnNames.get(columnName.toLowerCase());
      if (index != null)
      {
         return index;
      }
      else
      {
         return -1;
      }
   }
   
   public String getColumnNameFor(int column)
   {
      // column is 1-based; a value past the header length gives null.
      if (column > header.length)
      {
         return null;
      }
      else
      {
         return header[column - 1];
      }
   }
   
   public int getCursorPos()
   {
      return cursorPos;
   }

   public int getCurrentLineNumber()
   {
      return currentLineNumber;
   }
   
   public String getRAWDataRecord()
   {
      return rawDataRecord;
   }
   
   public String getCursorPositionWithLine()
   {
      return "line:" + getCurrentLineNumber() + ",col:" + getCursorPos();
   }

   public int getColumnCount()
   {
      // A trailing separator in the header produces an empty last cell, which is not counted.
      if (csvEndsWithDatenfeldtrenner)
      {
         return header.length - 1;
      }
      else
      {
         return header.length;
      }
   }
   
   public boolean isFirstRecordContainsHeader()
   {
      return firstRecordContainsHeader;
   }

   // methoden des Contexts um diese innerhalb von Parsern aufrufen zu koennen
   
   protected void append(char c)
   {
      // Control characters 0x00 to 0x1F other than line feed, and DEL 0x7F, are logged and
      // dropped; for example, a tab gives toHexString "9", padded to "09" in the warning.
      if ((c <= 0x1F && c != 0x0A) || c == 0x7F)
      {
         String hex = Integer.toHexString(c);
         if (hex.length() == 1)
         {
            hex = "0" + hex;
         }
         
         logger.warn("Illegal character 0x" + hex + " ignored");
      }
      else
      {
         buffer.append(c);
      }
   }
   
   protected void finishDataField()
   {
      // Eintrag in Ergebnisliste fuer den Record
      values.add(buffer.toString());
   }
   
   protected void eorReached()
   {
      eor = true;
   }
   
   protected void startNewDataField()
   {
      buffer = new StringBuilder();
   }
   
   protected void setNewParserState(Parser parser)
   {
      // A null state is ignored, leaving the current state unchanged.
      if (parser == null)
      {
         return;
      }
      
      // The old state's stepOutAction runs before the new state's stepInAction; switching to the
      // same instance still runs both hooks.
      if (this.parser != null)
      {
         this.parser.stepOutAction();
      }
      
      this.parser = parser;
      
      this.parser.stepInAction();
   }
   
}
