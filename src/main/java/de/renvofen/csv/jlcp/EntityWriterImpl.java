/*
 * Writes bean instances as CSV lines through a Writer that this object then owns and closes. The
 * constructor writes the header line at once when the format asks for one. Each write() calls the
 * bound getters in column order, converts each value to text, escapes it and joins the fields with
 * the format's separator, ending the line with "\n". The newline settings take effect for every
 * write() that follows them.
 */
package de.renvofen.csv.jlcp;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

class EntityWriterImpl implements EntityWriter {
	private List<CSVEntityColumnData> columnDatas;

	private Class<?> jlcpClass;

	private CSVFormat csvFormat;

	private Writer writer;

	private boolean newlinesAllowed;

	private String newlineReplacer;

	private JLCPContext context;

	public EntityWriterImpl(JLCPContext context, Writer writer,
			List<CSVEntityColumnData> columnDatas, Class<?> jlcpClass,
			CSVFormat csvFormat) throws IOException, CSVProcessingException {
		this.context = context;
		this.writer = writer;
		this.columnDatas = columnDatas;
		this.jlcpClass = jlcpClass;
		this.csvFormat = csvFormat;
		_writeHeader();
	}

	/**
	 * A header needs the context to report header support, meaning every column has a non-empty,
	 * unique name. A separator goes before every column except index 0, which relies on the
	 * bindings being sorted from 0.
	 */
	private void _writeHeader() throws IOException, CSVProcessingException {
		if (csvFormat.firstRecordContainsHeader) {			
			if (!context.isHeaderSupported()) {
				throw new CSVProcessingException(
						"Could not write Header because the Context doesn't support the CSV-Header. Maybe not all Columns have a correct name value?");
			}

			for (CSVEntityColumnData data : columnDatas) {
				if (data.getColumnIndex() != 0) {
					writer.write(csvFormat.dataFieldSeperator);
				}
				writer.write(data.getColumnName());
			}

			// Lines always end with "\n", whatever the platform's line separator.
			writer.write("\n");
		}
	}

	/** {@inheritDoc} */
	@Override
	public void close() throws IOException {
		writer.close();
	}

	/** {@inheritDoc} */
	@Override
	public void setNewlinesAllowed(boolean newlinesAllowed) {
		this.newlinesAllowed = newlinesAllowed;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isNewlinesAllowed() {
		return newlinesAllowed;
	}

	/** {@inheritDoc} */
	@Override
	public void setNewlineReplacer(String newlineReplacer) {
		this.newlineReplacer = newlineReplacer;
	}

	/** {@inheritDoc} */
	@Override
	public String getNewlineReplacer() {
		return newlineReplacer;
	}

	/**
	 * Escapet einen Wert, sofern notwendig, z.B. wenn er ein spezielles
	 * Trennzeichen enthält
	 * 
	 * @param value
	 * @return
	 */
	private String _escapeValue(String value) {
		// A null value becomes an empty field, so null and "" produce the same output.
		if (value == null) {
			return "";
		}

		String newValue = value;

		// Only "\n" is removed or replaced; "\r" is left as is. The replacer is passed to
		// replaceAll as a replacement string, so "$" and "\" in it are treated specially.
		if (!newlinesAllowed) {

			if (newlineReplacer == null)
				newValue = newValue.replaceAll("\n", "");
			else
				newValue = newValue.replaceAll("\n", newlineReplacer);
		}

		boolean dataFieldSeperatorRequired = false;
		// A field must be enclosed when it holds the separator, the delimiter or a remaining
		// newline.
		if (newValue.contains("" + csvFormat.dataFieldSeperator)
				|| newValue.contains("" + csvFormat.dataFieldDelimitter)
				|| newValue.contains("\n"))
			dataFieldSeperatorRequired = true;

		// Inner delimiters are doubled, then the whole value is wrapped. With separator ';' and
		// delimiter '"', the text a"b;c becomes "a""b;c".
		if (dataFieldSeperatorRequired) {
			// masked auf sich selbt escapen
			if (newValue.contains("" + csvFormat.dataFieldDelimitter))
				newValue = newValue.replaceAll(""
						+ csvFormat.dataFieldDelimitter, ""
						+ csvFormat.dataFieldDelimitter
						+ csvFormat.dataFieldDelimitter);

			newValue = csvFormat.dataFieldDelimitter + newValue
					+ csvFormat.dataFieldDelimitter;
		}

		return newValue;
	}

	/** {@inheritDoc} */
	@Override
	public void write(Object o) throws CSVProcessingException, IOException {
		if (o == null)
			throw new NullPointerException();

		// The class must match exactly; an instance of a subclass is rejected.
		if (!o.getClass().equals(jlcpClass))
			throw new CSVProcessingException("Given object " + o.getClass().getName() +
					" is not of type " + jlcpClass.getName());

		try {
			String value = null;
			for (CSVEntityColumnData data : columnDatas) {
				// If a getter or converter fails partway through, the fields already written for
				// this row stay in the writer.
				if (data.getColumnIndex() != 0) {
					writer.write(csvFormat.dataFieldSeperator);
				}

				// The getter's result goes through the converter that the context attached to this
				// binding.
				value = data.getConverter().convertOutput(
						data.getGetterMethod().invoke(o));

				value = _escapeValue(value);

				writer.write(value);
			}
			writer.write("\n");
		} catch (IllegalAccessException e) {
			throw new CSVProcessingException(e);
		} catch (IllegalArgumentException e) {
			throw new CSVProcessingException(e);
		} catch (InvocationTargetException e) {
			throw new CSVProcessingException(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void writeAll(List list) throws CSVProcessingException, IOException {
		// Stops at the first element that fails; rows written before it stay in the writer.
		for (Object object : list) {
			write(object);
		}

	}

}
