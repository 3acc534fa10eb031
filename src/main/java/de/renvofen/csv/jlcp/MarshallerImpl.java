/*
 * Holds the context, the column bindings and the entity class given at construction. For each
 * Writer and format it passes all of them to a new EntityWriterImpl, so every call yields its own
 * writer and the marshaller keeps no per-stream state.
 */
package de.renvofen.csv.jlcp;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

class MarshallerImpl implements Marshaller {
	private JLCPContext context;

	private List<CSVEntityColumnData> columnDatas;

	private Class<?> jlcpClass;

	public MarshallerImpl(JLCPContext context,
			List<CSVEntityColumnData> columnDatas, Class<?> jlcpClass) {
		this.context = context;
		this.columnDatas = columnDatas;
		this.jlcpClass = jlcpClass;
	}

	/** {@inheritDoc} */
	@Override
	public EntityWriter createEntityWriter(Writer writer, CSVFormat format)
			throws IOException, CSVProcessingException {
		return new EntityWriterImpl(context, writer, columnDatas, jlcpClass,
				format);
	}
}
