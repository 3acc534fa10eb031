package de.renvofen.csv.jlcp.converter;

import de.renvofen.csv.jlcp.CSVProcessingException;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * This class converts input and output for BigDecimals.
 * 
 * <p>
 * To specify the number format for using this data converter, call {@link #setFormat(String)}. The format is specified in {@link DecimalFormat}.
 * </p>
 * <p>
 * There also are some extra formats, that are treates as zero: <code>"+"</code>, <code>"-"</code>, <code>"-,"</code>, <code>","</code>, <code>"+,"</code> and <code>"."</code>.
 * </p>
 */
public class DefaultBigDecimalDataConverter extends AbstractDataConverter {
	
	private DecimalFormat format;
	private BigDecimal defaultValue;
	/**
	 * Shared result for the sign-only and separator-only inputs below; BigDecimal is immutable, so
	 * handing out the same instance cannot leak changes between rows.
	 */
	private BigDecimal zeroValue = new BigDecimal(0);
	
	public DefaultBigDecimalDataConverter() {
		format = (DecimalFormat)DecimalFormat.getInstance();
		// Without parseBigDecimal, DecimalFormat.parse returns a Long or Double, and the
		// (BigDecimal) casts in setDefaultValue and convertInput would throw ClassCastException.
		format.setParseBigDecimal(true);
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
				// Parsed with the format current at call time, so call setFormat first; a later
				// setFormat does not re-parse the stored default.
				this.defaultValue = (BigDecimal)format.parse(defaultValue);
			} else {
				this.defaultValue = null;
			}
		} catch (ParseException e) {
			throw new CSVProcessingException("could not read defaultValue as BigDecimal: " + e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * Sets the format parsing and formatting the BigDecimals.
	 * 
	 * @see de.renvofen.csv.jlcp.converter.AbstractDataConverter#setFormat(java.lang.String)
	 * @throws CSVProcessingException
	 *             if format does not fit the underlying formatter
	 */
	@Override
	public void setFormat(String format) throws CSVProcessingException {
		try {
			this.format = new DecimalFormat(format);
			// A freshly built DecimalFormat has parseBigDecimal off again, so it must be set here
			// too.
			this.format.setParseBigDecimal(true);
		} catch (Exception e) {
			throw new CSVProcessingException("Given format is not compatible with this DataConverter", e);
		}
	}
	
	/**
	 * Reads input values as BigDecimal and returns it.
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
		BigDecimal returnValue = null;
		if (value != null && !"".equals(value)) {
			try {
				// Whitespace is stripped before the zero checks, so " - " counts as "-" and "1
				// 000" reaches the parser as "1000".
				value = value.replaceAll("\\s", "");
				// These tokens return zero without reaching the parser.
				if ("+".equals(value)) {
					returnValue = zeroValue;
				} else if ("-".equals(value)) {
					returnValue = zeroValue;
				} else if ("-,".equals(value)) {
					returnValue = zeroValue;
				} else if (",".equals(value)) {
					returnValue = zeroValue;
				} else if ("+,".equals(value)) {
					returnValue = zeroValue;
				} else if (".".equals(value)) {
					returnValue = zeroValue;
				} else {
					// DecimalFormat.parse(String) may stop early, so "12abc" yields 12; only text
					// with no leading number throws.
					returnValue = (BigDecimal)format.parse(value);
				}
			} catch (ParseException e) {
				if (strict) {
					throw new CSVProcessingException("could not read value as BigDecimal: " + e.getLocalizedMessage(), e);
				}
				// Non-strict fallback; this is null when no default is set, and nullable is only
				// checked for empty input.
				returnValue = defaultValue;
			}
		} else {
			// Empty or null input: the default wins, otherwise null is allowed only when nullable.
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
	 * Retreives the value as BigDecimal and gives the value formated as {@link DecimalFormat}.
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
		if (!(value instanceof BigDecimal)) {
			throw new CSVProcessingException("value is not of type BigDecimal");
		}
		return format.format(value);
	}
}
