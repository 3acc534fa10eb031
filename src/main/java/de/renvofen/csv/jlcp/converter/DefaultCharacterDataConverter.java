package de.renvofen.csv.jlcp.converter;

import de.renvofen.csv.jlcp.CSVProcessingException;

/**
 * "Dumb" converter for Characters. A value is exactly one character.
 */
public class DefaultCharacterDataConverter extends AbstractDataConverter {
	
	private Character defaultValue;
	
	/**
	 * Attempts to parse the default value as defined in {@link #setDefaultValue(String)}.
	 * <p>
	 * The result is stored in {@link #defaultValue}.
	 * </p>
	 * 
	 * @param defaultValue
	 *            default value to be parsed
	 * @throws CSVProcessingException
	 *             if defaultValue is set but is not exactly one character
	 */
	@Override
	public void setDefaultValue(String defaultValue) throws CSVProcessingException {
		if (defaultValue != null && !"".equals(defaultValue)) {
			if (defaultValue.length() != 1) {
				throw new CSVProcessingException("could not read defaultValue as Character: " + defaultValue);
			}
			this.defaultValue = defaultValue.charAt(0);
		} else {
			this.defaultValue = null;
		}
	}

	/**
	 * Reads input values as Character and returns it.
	 * <p>
	 * In the case inputValue is longer than one character, the following is checked:
	 * </p>
	 * <ul>
	 * <li>If {@link #isStrict() strict} is <code>true</code>, a {@link CSVProcessingException} is thrown.</li>
	 * <li>If {@link #isStrict() strict} is <code>false</code> {@link #defaultValue} is returned.</li>
	 * </ul>
	 */
	@Override
	public Object convertInput(String value) throws CSVProcessingException {
		Character returnValue = null;
		if (value != null && !"".equals(value)) {
			if (value.length() == 1) {
				returnValue = value.charAt(0);
			} else {
				if (strict) {
					throw new CSVProcessingException("could not read value as Character: " + value);
				}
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
	 * Retreives the value as Character.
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
		if (!(value instanceof Character)) {
			throw new CSVProcessingException("value is not of type Character");
		}
		return value.toString();
	}
}
