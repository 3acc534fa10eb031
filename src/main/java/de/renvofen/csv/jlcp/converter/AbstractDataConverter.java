package de.renvofen.csv.jlcp.converter;

import de.renvofen.csv.jlcp.CSVProcessingException;

/**
 * Holds the settings that every {@link DataConverter} shares.
 */
public abstract class AbstractDataConverter implements DataConverter {
	
	protected boolean strict;
	protected boolean nullable;
	protected int length;

	@Override
	public void setStrict(boolean strict) {
		this.strict = strict;
	}

	public boolean isStrict() {
		return strict;
	}

	@Override
	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	@Override
	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * For converters that take no format.
	 * 
	 * @throws CSVProcessingException
	 *             always
	 */
	@Override
	public void setFormat(String format) throws CSVProcessingException {
		throw new CSVProcessingException("Given format is not compatible with this DataConverter");
	}
}
