package de.renvofen.csv.jlcp.converter;

import de.renvofen.csv.jlcp.CSVProcessingException;

/**
 * Converts the text of one column to its Java type and back.
 */
public interface DataConverter {
	/**
	 * If true, a value that cannot be parsed throws; if false, the default value is taken.
	 */
	void setStrict(boolean strict);

	/**
	 * If false, an empty value without a default value throws.
	 */
	void setNullable(boolean nullable);

	void setLength(int length);

	void setFormat(String format) throws CSVProcessingException;

	void setDefaultValue(String defaultValue) throws CSVProcessingException;

	Object convertInput(String value) throws CSVProcessingException;

	String convertOutput(Object value) throws CSVProcessingException;
}
