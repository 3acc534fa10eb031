package de.renvofen.csv.jlcp.converter;

import de.renvofen.csv.jlcp.CSVProcessingException;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Maps exactly two configured tokens to Boolean, "true" and "false" unless setFormat changes them;
 * matching is exact and case-sensitive.
 */
public class DefaultBooleanDataConverter extends AbstractDataConverter {
	
	private Boolean defaultValue;
	private String trueValue = "true";
	private String falseValue = "false";

	/**
	 * Parses a string by comparing it with trueValue and falseValue.
	 * 
	 * @param value string to be parsed
	 * @return parsed boolean
	 * @throws ParseException if parsing is not possible
	 */
	private Boolean parseBoolean(String value) throws ParseException {
		if(value == null)
			return null;
		// trueValue is checked first, so with a format like "x,x" every match yields TRUE. "TRUE"
		// or " true" do not match the defaults and throw.
		if(trueValue.equals(value))
			return Boolean.TRUE;
		if(falseValue.equals(value))
			return Boolean.FALSE;
		
		throw new ParseException("Unparseable Boolean: " + value, 0);
	}
	
	/**
	 * Reads the format used for getting the true and false value.
	 * TrueValue and falseValue are separated by a comma.
	 * 
	 * @param format e.g. "true,false"
	 */
	@Override
	public void setFormat(String format) throws CSVProcessingException {
		// \w+ allows only letters, digits and underscore on each side, so "1,0" gives true="1",
		// false="0", while "yes, no" or "ja/nein" are rejected.
		Pattern p = Pattern.compile("(\\w+),(\\w+)");
		Matcher m = p.matcher(format);
		if(m.matches()) {
			trueValue = m.group(1);
			falseValue = m.group(2);
		} else {
			throw new CSVProcessingException("Given format is not compatible with this DataConverter");
		}
	}
	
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
				// Uses the tokens current at call time, so setFormat must come first; changing the
				// format later leaves the stored default untouched.
				this.defaultValue = parseBoolean(defaultValue);
			} else {
				this.defaultValue = null;
			}
		} catch (ParseException e) {
			throw new CSVProcessingException("could not read defaultValue as Boolean: " + e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * Reads input values as Boolean and returns it.
	 * <p>
	 * In the case inputValue parsing returns an {@link ParseException}, the following is checked:
	 * </p>
	 * <ul>
	 * <li>If {@link #isStrict() strict} is <code>true</code>, a {@link CSVProcessingException} is thrown.</li>
	 * <li>If {@link #isStrict() strict} is <code>false</code> {@link #defaultValue} is returned.</li>
	 * </ul>
	 */
	@Override
	public Object convertInput(String value) throws CSVProcessingException {
		Boolean returnValue = null;
		if (value != null && !"".equals(value)) {
			try {
				returnValue = parseBoolean(value);
			} catch (ParseException e) {
				if (strict) {
					throw new CSVProcessingException("could not read value as Boolean: " + e.getLocalizedMessage(), e);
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
	 * Retreives the value as boolean as Boolean and gives the value as String replacing booleans TRUE with trueValue and FALSE with falseValue.
	 * <p>
	 * Debendend on format given with {@link #setFormat(String)} trueValue and falseValue differ.
	 * </p>
	 */
	@Override
	public String convertOutput(Object value) throws CSVProcessingException {
		if (value == null) {
			if (defaultValue != null)
				return (defaultValue ? trueValue : falseValue);
			if (nullable)
				return null;
			else
				throw new CSVProcessingException("value and defaultValue are null but nullable==false");
		}
		if (!(value instanceof Boolean)) {
			throw new CSVProcessingException("value is not of type Boolean");
		}
		return ((Boolean)value) ? trueValue : falseValue;
	}
}
