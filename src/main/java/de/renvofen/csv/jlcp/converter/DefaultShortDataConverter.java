package de.renvofen.csv.jlcp.converter;

import de.renvofen.csv.jlcp.CSVProcessingException;

/**
 * "Dumb" converter for Shorts. Will use
 * {@link Short#valueOf(String)} / {@link Short#toString()} /
 * {@link Object#toString()}.
 */
public class DefaultShortDataConverter extends AbstractDataConverter {
	
	private Short defaultValue;
	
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
				// Short.valueOf does not trim, so " 5" throws. Only -32768..32767 fits, so "40000"
				// throws NumberFormatException.
				this.defaultValue = Short.valueOf(defaultValue);
			} else {
				this.defaultValue = null;
			}
		} catch (NumberFormatException e) {
			throw new CSVProcessingException("could not read defaultValue as Short: " + e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * Reads input values as Short and returns it.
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
		Short returnValue = null;
		if (value != null && !"".equals(value)) {
			try {
				// Decimal forms like "1.0" and out-of-range values like "40000" throw here.
				returnValue = Short.valueOf(value);
			} catch (NumberFormatException e) {
				if (strict) {
					throw new CSVProcessingException("could not read value as Short: " + e.getLocalizedMessage(), e);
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
	 * Retreives the value as Short.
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
		// Only Short is accepted; an Integer such as 5 is rejected even though it fits.
		if (!(value instanceof Short)) {
			throw new CSVProcessingException("value is not of type Short");
		}
		// Plain decimal digits with a leading "-" only, so the output parses back through
		// convertInput.
		return value.toString();
	}
}
