/*
 * Opens an EntityReader over a Reader. The format's delimiter, separator and header flag configure
 * a CSVDriver, and an EntityReaderImpl combines it with the column bindings and the entity class.
 * That reader is started before it is returned, so header problems surface from
 * createEntityReader, not from the first read().
 */
package de.renvofen.csv.jlcp;

import de.renvofen.csv.driver.CSVDriver;
import de.renvofen.csv.driver.parser.ParserException;

import java.io.IOException;
import java.io.Reader;
import java.util.List;

class UnmarshallerImpl implements Unmarshaller {
	private List<CSVEntityColumnData> columnDatas;

	private Class<?> jlcpClass;

	public UnmarshallerImpl(List<CSVEntityColumnData> columnDatas,
			Class<?> jlcpClass) {
		this.columnDatas = columnDatas;
		this.jlcpClass = jlcpClass;
	}

	/** {@inheritDoc} */
	@Override
	public EntityReader createEntityReader(Reader reader, CSVFormat format)
			throws CSVProcessingException, IOException {
		CSVDriver driver = new CSVDriver(reader, format.dataFieldDelimitter,
				format.dataFieldSeperator, format.firstRecordContainsHeader);
		EntityReaderImpl entityReader = new EntityReaderImpl(driver,
				columnDatas, jlcpClass);
		try {
			// Starting reads the header: the entity test expects a renamed, missing or extra
			// header column to make createEntityReader throw.
			entityReader.start();
		} catch (ParserException e) {
			// Parser syntax errors are wrapped, so callers see only CSVProcessingException and
			// IOException.
			throw new CSVProcessingException(e);
		}
		return entityReader;
	}
}
