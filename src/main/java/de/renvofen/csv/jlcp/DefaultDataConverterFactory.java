/*
 * Picks a fresh default converter for a column from its declared Java type. The choice rests only
 * on the type; the column index and name are accepted but play no part in it.
 */
package de.renvofen.csv.jlcp;

import de.renvofen.csv.jlcp.converter.DataConverter;
import de.renvofen.csv.jlcp.converter.DefaultBigDecimalDataConverter;
import de.renvofen.csv.jlcp.converter.DefaultBooleanDataConverter;
import de.renvofen.csv.jlcp.converter.DefaultCharacterDataConverter;
import de.renvofen.csv.jlcp.converter.DefaultDateDataConverter;
import de.renvofen.csv.jlcp.converter.DefaultDoubleDataConverter;
import de.renvofen.csv.jlcp.converter.DefaultIntegerDataConverter;
import de.renvofen.csv.jlcp.converter.DefaultLongDataConverter;
import de.renvofen.csv.jlcp.converter.DefaultShortDataConverter;
import de.renvofen.csv.jlcp.converter.DefaultStringDataConverter;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Default {@link DataConverterFactory}
 */
public class DefaultDataConverterFactory implements DataConverterFactory {
	@Override
	public DataConverter createConverter(int columnIndex, String columnName,
			Class<?> dataType) throws CSVProcessingException {
		// Each check uses equals, so only the exact boxed class matches: int.class or a subclass
		// of Date falls through to the exception. Every match returns a new instance, so the
		// per-column settings applied afterwards land on separate objects.
		if (dataType.equals(BigDecimal.class))
			return new DefaultBigDecimalDataConverter();
		if (dataType.equals(Boolean.class))
			return new DefaultBooleanDataConverter();
		if (dataType.equals(Character.class))
			return new DefaultCharacterDataConverter();
		if (dataType.equals(Date.class))
			return new DefaultDateDataConverter();
		if (dataType.equals(Double.class))
			return new DefaultDoubleDataConverter();
		if (dataType.equals(Integer.class))
			return new DefaultIntegerDataConverter();
		if (dataType.equals(Long.class))
			return new DefaultLongDataConverter();
		if (dataType.equals(Short.class))
			return new DefaultShortDataConverter();
		if (dataType.equals(String.class))
			return new DefaultStringDataConverter();

		// Reached for any type not listed above, for example Float.class, so the caller gets a
		// checked error instead of a null converter.
		throw new CSVProcessingException(
				"No DataConverter Class available for Type " + dataType);
	}
}
