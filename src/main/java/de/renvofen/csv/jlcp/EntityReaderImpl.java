/*
 * Turns CSV records into new instances of a bean class, filling each one through the setter
 * bindings that JLCPContext built. start() must run first: it opens the driver's reader and checks
 * that the column count and the header names match the bindings. Each read() then pulls one
 * record, lets an optional RowIntrospector decide how the row is handled, converts every column
 * value with its binding's converter and passes the result to the setter. readAll() repeats read()
 * until it returns null, and once the end is reached the eof flag makes any further read() throw.
 */
package de.renvofen.csv.jlcp;

import de.renvofen.csv.driver.CSVDriver;
import de.renvofen.csv.driver.CSVMetaData;
import de.renvofen.csv.driver.CSVReader;
import de.renvofen.csv.driver.ValueFormatException;
import de.renvofen.csv.driver.parser.ParserException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

class EntityReaderImpl implements EntityReader {
	private CSVDriver driver;

	private CSVReader reader;

	private List<CSVEntityColumnData> columnDatas;

	private Class<?> jlcpClass;

	/**
	 * Set when reader.next() reports no more records; from then on read() throws instead of
	 * returning null a second time.
	 */
	private boolean eof = false;

	/**
	 * Optional; while it is null every row takes the standard path (mode 1).
	 */
	private RowIntrospector introspector;

	public EntityReaderImpl(CSVDriver driver,
			List<CSVEntityColumnData> columnDatas, Class<?> jlcpClass) {
		this.driver = driver;
		this.columnDatas = columnDatas;
		this.jlcpClass = jlcpClass;
	}

	/** {@inheritDoc} */
	@Override
	public void setRowIntrospector(RowIntrospector introspector) {
		this.introspector = introspector;
	}
	
	/** {@inheritDoc} */
	@Override
	public void close() throws IOException {
		reader.close();
	}

	/**
	 * Opens the reader that read() depends on and rejects a mismatch before any row is read. For
	 * example, 5 bindings against a 4-column file give the "less columns" message with "4:5".
	 */
	protected void start() throws ParserException, IOException,
			CSVProcessingException {
		reader = driver.start();

		if (columnDatas.size() != reader.getCSVMetaData().getColumnCount()) {
			if (reader.getCSVMetaData().getColumnCount() < columnDatas.size()) {
				throw new CSVProcessingException(
						"Given CSV-Data contains less columns as the Class "
								+ jlcpClass + " has defined: "
								+ reader.getCSVMetaData().getColumnCount()
								+ ":" + columnDatas.size());
			} else {
				throw new CSVProcessingException(
						"Given CSV-Data contains morge columns as the Class "
								+ jlcpClass + " can cover: "
								+ reader.getCSVMetaData().getColumnCount()
								+ ":" + columnDatas.size());
			}
		}

		// Header prüfen..
		CSVMetaData csvMetaData = reader.getCSVMetaData();
		// Bindings are ordered by index 0..n-1, but the metadata numbers columns from 1, hence i +
		// 1. Both names are lowercased, so "Name" matches "NAME".
		for (int i = 0; i < columnDatas.size(); i++) {
			String entityColName = columnDatas.get(i).getColumnName();
			String csvColName = csvMetaData.getColumnNameFor(i + 1);
			if (!entityColName.toLowerCase().equals(csvColName.toLowerCase()))
				throw new CSVProcessingException("Column mismatch. Entity column '"
						+ entityColName
						+"' doesnt match CSV column '"
						+ csvColName+"'");
		}
	}

	/** {@inheritDoc} */
	@Override
	public Object read() throws CSVProcessingException, IOException {
		// A caller that keeps reading after the null end marker gets an error here.
		if (eof)
			throw new CSVProcessingException("End of Stream reached");

		if (reader == null)
			throw new CSVProcessingException(
					"Es wurde noch kein start() aufgerufen");

		// Declared outside the try so every catch block can report them; they stay 0 and null if
		// the failure happens before a record is read.
		int currentRow = 0;
		String rawDataRecord = null;

		try {
			// Returning null is the end marker that readAll() stops on.
			if (!reader.next()) {
				eof = true;
				return null;
			}

			currentRow = reader.getCurrentLineNumber();
			rawDataRecord = reader.getRAWDataRecord();
			// Needs an accessible no-argument constructor; failures arrive as
			// InstantiationException or IllegalAccessException and are wrapped below.
			Object jlcpEntity = jlcpClass.newInstance();

			// 1: standard, 2: skip row, 3: row read by the introspector
			int modus = (introspector != null) ? introspector.introspectRow(reader) : 1;

			// Mode 3 hands the whole row to the introspector and skips the bindings. Mode 2 drops
			// this row by calling read() again, so each skipped row adds one nested call. Any
			// other value falls through to the standard path.
			if (modus == 3) {
				introspector.readRow(jlcpEntity, reader);
				return jlcpEntity;
			} else if (modus == 2) {
				return read();
			}

			for (CSVEntityColumnData binding : columnDatas) {
				String value = null;
				try {					
					// The binding's 0-based column index becomes the reader's 1-based column
					// number.
					value = (modus == 3) ?
								introspector.readColumn(reader, binding.getColumnIndex()) :
								reader.getString(binding.getColumnIndex() + 1);
					// The converter turns the text into the bound type, and the setter is invoked
					// reflectively on the new entity.
					binding.getSetterMethod().invoke(
							jlcpEntity,
							binding.getConverter().convertInput(value));
				} catch (CSVProcessingException e) {
					// Builds a message such as "Error converting Input 'abc' for Column age on
					// Index 2: ..." and attaches the row number and raw record. The column name
					// appears only when the binding has one.
					StringBuilder b = new StringBuilder();
					b.append("Error converting Input '").append(value).append("' ");
					if (binding.haveColumnName())
						b.append("for Column ").append(binding.getColumnName());
					b.append(" on Index ").append(binding.getColumnIndex());
					b.append(": ").append(e.getLocalizedMessage());
					throw new CSVProcessingException(currentRow, rawDataRecord,
							b.toString(), e);
				}
			}

			return jlcpEntity;
		} catch (ParserException e) {
			// Parser, reflection and value-format failures are each wrapped with the current row
			// number and raw record. InvocationTargetException means the setter itself threw.
			throw new CSVProcessingException(currentRow, rawDataRecord, e);
		} catch (InstantiationException e) {
			throw new CSVProcessingException(currentRow, rawDataRecord, e);
		} catch (IllegalAccessException e) {
			throw new CSVProcessingException(currentRow, rawDataRecord, e);
		} catch(ValueFormatException e) {
			throw new CSVProcessingException(currentRow, rawDataRecord, e);			
		} catch (IllegalArgumentException e) {
			throw new CSVProcessingException(currentRow, rawDataRecord, e);
		} catch (InvocationTargetException e) {
			throw new CSVProcessingException(currentRow, rawDataRecord, e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public List readAll() throws CSVProcessingException, IOException {
		// Collects rows until read() returns null; after that, eof is set, so another read() on
		// this reader throws.
		List<Object> list = new ArrayList<Object>();
		Object o = null;
		while ((o = read()) != null)
			list.add(o);
		return list;
	}

	/** {@inheritDoc} */
	@Override
	public String getRAWDataRecord() {
		// Before start() there is no reader, so callers get null here and 0 from
		// getCurrentLineNumber.
		if (reader == null)
			return null;
		return reader.getRAWDataRecord();
	}

	/** {@inheritDoc} */
	@Override
	public int getCurrentLineNumber() {
		if (reader == null)
			return 0;
		return reader.getCurrentLineNumber();

	}

}
