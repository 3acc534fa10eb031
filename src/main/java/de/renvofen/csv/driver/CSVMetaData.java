package de.renvofen.csv.driver;

/**
 * Metadaten aus dem Header der CSV-Quelle
 *
 */
public interface CSVMetaData
{
   int getColumnCount();

   /**
    * @param column Spalte ab 1
    */
   String getColumnNameFor(int column);
}
