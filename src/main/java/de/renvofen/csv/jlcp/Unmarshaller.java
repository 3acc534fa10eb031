package de.renvofen.csv.jlcp;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads entities from CSV; created by {@link JLCPContext#createUnmarshaller()}.
 */
public interface Unmarshaller {
	/**
	 * Reads the header and checks its names and count.
	 */
	EntityReader createEntityReader(Reader reader, CSVFormat format)
			throws CSVProcessingException, IOException;
}
