package de.renvofen.csv.jlcp;

import de.renvofen.csv.driver.CSVReader;
import de.renvofen.csv.driver.ValueFormatException;

/**
 * Handed in by the caller with {@link EntityReader#setRowIntrospector(RowIntrospector)}.
 */
public interface RowIntrospector {
	/**
	 * @return 1 for standard, 2 to skip the row, 3 when {@link #readRow(Object, CSVReader)} reads it
	 */
	int introspectRow(CSVReader reader) throws ValueFormatException,
			CSVProcessingException;

	void readRow(Object entity, CSVReader reader) throws ValueFormatException,
			CSVProcessingException;

	String readColumn(CSVReader reader, int columnIndex)
			throws ValueFormatException, CSVProcessingException;
}
