package de.renvofen.csv.jlcp.converter;

import de.renvofen.csv.jlcp.CSVProcessingException;

/**
 * "Dumb" converter for Integers. Will use
 * {@link Integer#valueOf(String)} / {@link Integer#toString()} /
 * {@link Object#toString()}.
 */
public class DefaultIntegerDataConverter extends AbstractDataConverter {
	
	private Integer defaultValue;
	
	/**
	 * Attempts to parse the default value as defined in {@link #setDefaultValue(String)}.
	 * <p>
	 * The result is stored in {@link #defaultValue}.
	 * </p>
	 * 
	 * @param defaultValue
	 *            default value to be parsed
	 * @throws CSVProcessingException
	 *             if defaultValue is set but cannot be parsed by the underlying format
	 */
	@Override
	public void setDefaultValue(String defaultValue) throws CSVProcessingException {
		try {
			if (defaultValue != null && !"".equals(defaultValue)) {
				// Integer.valueOf does not trim, so " 5" throws, while "+5" parses. Values outside
				// -2147483648..2147483647, such as "2147483648", throw NumberFormatException.
				this.defaultValue = Integer.valueOf(defaultValue);
			} else {
				this.defaultValue = null;
			}
		} catch (NumberFormatException e) {
			throw new CSVProcessingException("could not read defaultValue as Integer: " + e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Reads input values as Integer and returns it.
	 * <p>
	 * In the case inputValue parsing returns an {@link NumberFormatException}, the following is checked:
	 * </p>
	 * <ul>
	 * <li>If {@link #isStrict() strict} is <code>true</code>, a {@link CSVProcessingException} is thrown.</li>
	 * <li>If {@link #isStrict() strict} is <code>false</code> {@link #defaultValue} is returned.</li>
	 * </ul>
	 */
	@Override
	public Object convertInput(String value) throws CSVProcessingException {
		Integer returnValue = null;
		if (value != null && !"".equals(value)) {
			try {
				// Decimal forms like "1.0" and grouped forms like "1,000" throw here.
				returnValue = Integer.valueOf(value);
			} catch (NumberFormatException e) {
				if (strict) {
					throw new CSVProcessingException("could not read value as Integer: " + e.getLocalizedMessage(), e);
				}
				// Non-strict fallback; this is null when no default is set, regardless of
				// nullable.
				returnValue = defaultValue;
			}
		} else {
			if (defaultValue != null) {
				returnValue = defaultValue;
			} else {
				if (nullable) {
					returnValue = null;
				} else {
					throw new CSVProcessingException("value and defaultValue not set but nullable is false");
				}
			}
		}
		return returnValue;
	}
	
	/**
	 * Retreives the value as Integer.
	 */
	@Override
	public String convertOutput(Object value) throws CSVProcessingException {
		if (value == null) {
			if (defaultValue != null)
				return defaultValue.toString();
			if (nullable)
				return null;
			else
				throw new CSVProcessingException("value and defaultValue are null but nullable==false");
		}
		// Only Integer is accepted; a Long or Short is rejected even if its value fits.
		if (!(value instanceof Integer)) {
			throw new CSVProcessingException("value is not of type Integer");
		}
		// Plain decimal digits with a leading "-" only, so the output parses back through
		// convertInput.
		return value.toString();
	}
}
