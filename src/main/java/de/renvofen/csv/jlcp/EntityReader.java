package de.renvofen.csv.jlcp;

import java.io.IOException;
import java.util.List;

/**
 * Reads entities record by record.
 */
public interface EntityReader {
	/**
	 * Hands in a {@link RowIntrospector} that sees every row before it is read.
	 */
	void setRowIntrospector(RowIntrospector introspector);

	void close() throws IOException;

	/**
	 * Reads the next entity, or null at the end of the stream.
	 */
	Object read() throws CSVProcessingException, IOException;

	/**
	 * Reads all remaining entities.
	 */
	List readAll() throws CSVProcessingException, IOException;

	/**
	 * The current record as it stands in the source.
	 */
	String getRAWDataRecord();

	int getCurrentLineNumber();
}
