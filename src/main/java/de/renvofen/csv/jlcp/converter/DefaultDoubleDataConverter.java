package de.renvofen.csv.jlcp.converter;

import de.renvofen.csv.jlcp.CSVProcessingException;

/**
 * "Dumb" converter for Doubles. Will use
 * {@link Double#valueOf(String)} / {@link Double#toString()} /
 * {@link Object#toString()}.
 */
public class DefaultDoubleDataConverter extends AbstractDataConverter {
	
	private Double defaultValue;
	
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
				// Double.valueOf trims whitespace and accepts forms like "NaN", "Infinity", "1.5d"
				// and "0x1p3". It ignores locale, so "1,5" throws.
				this.defaultValue = Double.valueOf(defaultValue);
			} else {
				this.defaultValue = null;
			}
		} catch (NumberFormatException e) {
			throw new CSVProcessingException("could not read defaultValue as Double: " + e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * Reads input values as Double and returns it.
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
		Double returnValue = null;
		if (value != null && !"".equals(value)) {
			try {
				// Same rules as the default: "1.5" parses, while a decimal comma or grouping like
				// "1.000,5" is rejected.
				returnValue = Double.valueOf(value);
			} catch (NumberFormatException e) {
				if (strict) {
					throw new CSVProcessingException("could not read value as Double: " + e.getLocalizedMessage(), e);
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
	 * Retreives the value as Double.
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
		// Only Double is accepted; a Float or Integer with the same value is rejected.
		if (!(value instanceof Double)) {
			throw new CSVProcessingException("value is not of type Double");
		}
		// Double.toString switches to exponent form outside 10^-3..10^7, for example ten million
		// becomes "1.0E7", while 1234 becomes "1234.0".
		return value.toString();
	}
}
