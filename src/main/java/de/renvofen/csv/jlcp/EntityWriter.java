package de.renvofen.csv.jlcp;

import java.io.IOException;
import java.util.List;

/**
 * Writes entities as CSV records.
 */
public interface EntityWriter {
	void close() throws IOException;

	/**
	 * If false, line breaks in values are replaced by the newlineReplacer, or dropped.
	 */
	void setNewlinesAllowed(boolean newlinesAllowed);

	boolean isNewlinesAllowed();

	void setNewlineReplacer(String newlineReplacer);

	String getNewlineReplacer();

	void write(Object o) throws CSVProcessingException, IOException;

	void writeAll(List list) throws CSVProcessingException, IOException;
}
