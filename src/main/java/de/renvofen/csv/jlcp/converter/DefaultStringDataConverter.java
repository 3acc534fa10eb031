package de.renvofen.csv.jlcp.converter;

import de.renvofen.csv.jlcp.CSVProcessingException;

/**
 * "Dumb" converter for Strings. Takes the value as it is.
 */
public class DefaultStringDataConverter extends AbstractDataConverter {
	
	private String defaultValue;
	
	/**
	 * Stores the default value as defined in {@link #setDefaultValue(String)}.
	 * <p>
	 * The result is stored in {@link #defaultValue}.
	 * </p>
	 * 
	 * @param defaultValue
	 *            default value
	 */
	@Override
	public void setDefaultValue(String defaultValue) throws CSVProcessingException {
		if (defaultValue != null && !"".equals(defaultValue)) {
			this.defaultValue = defaultValue;
		} else {
			this.defaultValue = null;
		}
	}

	/**
	 * Returns the input value as it is.
	 * <p>
	 * An empty value gives {@link #defaultValue}, or null if {@link #nullable} is <code>true</code>.
	 * </p>
	 */
	@Override
	public Object convertInput(String value) throws CSVProcessingException {
		if (value != null && !"".equals(value)) {
			return value;
		}
		if (defaultValue != null) {
			return defaultValue;
		}
		if (nullable) {
			return null;
		}
		throw new CSVProcessingException("value and defaultValue not set but nullable is false");
	}
	
	/**
	 * Retreives the value as String.
	 */
	@Override
	public String convertOutput(Object value) throws CSVProcessingException {
		if (value == null) {
			if (defaultValue != null)
				return defaultValue;
			if (nullable)
				return null;
			else
				throw new CSVProcessingException("value and defaultValue are null but nullable==false");
		}
		if (!(value instanceof String)) {
			throw new CSVProcessingException("value is not of type String");
		}
		return (String)value;
	}
}
