package de.renvofen.csv.jlcp;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes entities as CSV; created by {@link JLCPContext#createMarshaller()}.
 */
public interface Marshaller {
	/**
	 * Writes the header when the format asks for it.
	 */
	EntityWriter createEntityWriter(Writer writer, CSVFormat format)
			throws IOException, CSVProcessingException;
}
