package de.renvofen.csv.jlcp;

import de.renvofen.csv.jlcp.converter.DataConverter;

/**
 * Creates the {@link DataConverter} for a column; set it with
 * {@link JLCPContext#setDataConverterFactory(DataConverterFactory)}.
 */
public interface DataConverterFactory {
	DataConverter createConverter(int columnIndex, String columnName,
			Class<?> dataType) throws CSVProcessingException;
}
