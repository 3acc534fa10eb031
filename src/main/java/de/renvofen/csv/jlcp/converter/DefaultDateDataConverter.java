package de.renvofen.csv.jlcp.converter;

import de.renvofen.csv.jlcp.CSVProcessingException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class converts input and output for Dates.
 * 
 * <p>
 * To specify the date format for using this data converter, call {@link #setFormat(String)}. The default format is <tt>DateFormat.getDateInstance()</tt>.
 * </p>
 */
public class DefaultDateDataConverter extends AbstractDataConverter {
	
	private DateFormat format;
	private Date defaultValue;
	
	public DefaultDateDataConverter() {
		// Default-locale date instance in medium style; the accepted text therefore varies with
		// the JVM locale until setFormat is called.
		format = DateFormat.getDateInstance();
	}
	
	/**
	 * Sets the format parsing and formatting the Dates.
	 * 
	 * @see de.renvofen.csv.jlcp.converter.AbstractDataConverter#setFormat(java.lang.String)
	 * @throws CSVProcessingException
	 *             if format does not fit the underlying formatter
	 */
	@Override
	public void setFormat(String format) throws CSVProcessingException {
		try {
			// SimpleDateFormat throws IllegalArgumentException for a bad pattern and
			// NullPointerException for null; both are wrapped. The new format is lenient, so
			// out-of-range fields roll over.
			this.format = new SimpleDateFormat(format);
		} catch (Exception e) {
			throw new CSVProcessingException("Given format is not compatible with this DataConverter", e);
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
				// Parsed with the format current at call time, so call setFormat first.
				this.defaultValue = format.parse(defaultValue);
			} else {
				this.defaultValue = null;
			}
		} catch (ParseException e) {
			throw new CSVProcessingException("could not read defaultValue as Date: " + e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * Reads input values as Date and returns it.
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
		Date returnValue = null;
		if (value != null && !"".equals(value)) {			
			try {
				// DateFormat.parse(String) may ignore trailing text after a valid date.
				Date valueDate = format.parse(value);
				// dates before the fixed cut-off (around the year 1800) are treated like a missing value
				if(valueDate.getTime() < -5364666000000L) {
					// Old dates take the same path as empty input, even when strict is set: the
					// default, else null if nullable, else an exception.
					if(defaultValue != null) {
						returnValue = defaultValue;
					} else {
						if (nullable) {
							returnValue = null;
						} else {
							throw new CSVProcessingException("value and defaultValue not set but nullable is false");
						}
					}
				} else {
					returnValue = valueDate;
				}
			} catch (ParseException e) {
				if (strict) {
					throw new CSVProcessingException("could not read value as Date: " + e.getLocalizedMessage(), e);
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
	 * Retreives the value as Date and gives the value formated as {@link DateFormat}.
	 */
	@Override
	public String convertOutput(Object value) throws CSVProcessingException {
		if (value == null) {
			if (defaultValue != null)
				return format.format(defaultValue);
			if (nullable)
				return null;
			else
				throw new CSVProcessingException("value and defaultValue are null but nullable==false");
		}
		if (!(value instanceof Date)) {
			throw new CSVProcessingException("value is not of type Date");
		}
		return format.format((Date)value);
	}
}
