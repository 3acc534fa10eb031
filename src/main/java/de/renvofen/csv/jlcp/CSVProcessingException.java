package de.renvofen.csv.jlcp;

/**
 * Error while describing an entity class or reading and writing entities.
 */
public class CSVProcessingException extends Exception {

	public CSVProcessingException(String message) {
		super(message);
	}

	public CSVProcessingException(String message, Throwable cause) {
		super(message, cause);
	}

	public CSVProcessingException(Throwable cause) {
		super(cause);
	}

	public CSVProcessingException(int row, String rawDataRecord, Throwable cause) {
		// Takes the cause's localized message, so cause must not be null here.
		this(row, rawDataRecord, cause.getLocalizedMessage(), cause);
	}

	public CSVProcessingException(int row, String rawDataRecord, String message, Throwable cause) {
		super("Error in line " + row + " [" + rawDataRecord + "]: " + message, cause);
	}
}
