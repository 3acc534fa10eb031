package de.renvofen.csv.jlcp;

/**
 * Delimiter, separator and header setting for reading and writing entities.
 */
public class CSVFormat {
	public char dataFieldDelimitter = '"';

	public char dataFieldSeperator = ';';

	public boolean firstRecordContainsHeader = true;
}
