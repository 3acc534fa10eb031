/*
 * Builds the list of column bindings for one bean class from its @CSVColumn getters and their
 * matching setters, and checks them before any row is read or written. newInstance() accepts only
 * classes marked @CSVEntity. The constructor validates each getter, finds the setter, sorts the
 * bindings by column index, demands gap-free indices from 0, and decides whether a header is
 * possible. Converters are made on the first createUnmarshaller() or createMarshaller() call,
 * using the factory set at that moment. They are stored in the bindings, which every later
 * marshaller and unmarshaller shares.
 */
package de.renvofen.csv.jlcp;

import de.renvofen.csv.jlcp.annotation.CSVColumn;
import de.renvofen.csv.jlcp.annotation.CSVEntity;
import de.renvofen.csv.jlcp.converter.DataConverter;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Umgebung für Marshaller und Unmarshaller. Die Klasse wird beim Erstellen
 * geprüft, bevor der erste Satz gelesen oder geschrieben wird.
 */
public class JLCPContext {
	/**
	 * The exact classes a getter may return; primitives such as int are not in the set and are
	 * rejected.
	 */
	private static final Set<Class<?>> supportedDataTypes = new HashSet<Class<?>>();

	private List<CSVEntityColumnData> bindings;

	private DataConverterFactory dataConverterFactory;

	/**
	 * Once true, the converters are kept, and a factory set later is no longer consulted.
	 */
	private boolean dataConverterGenerated = false;

	/**
	 * Stays false when there are no bindings or when any name checked is null or empty.
	 */
	private boolean headerSupported = false;

	private Class<?> jlcpClass;

	static {
		supportedDataTypes.add(Integer.class);
		supportedDataTypes.add(Long.class);
		supportedDataTypes.add(Short.class);
		supportedDataTypes.add(Double.class);
		supportedDataTypes.add(String.class);
		supportedDataTypes.add(Character.class);
		supportedDataTypes.add(BigDecimal.class);
		supportedDataTypes.add(Date.class);
		supportedDataTypes.add(Boolean.class);
	}

	private JLCPContext(Class<?> jlcpClass) throws CSVProcessingException {
		// Prüfen der Klasse
		this.jlcpClass = jlcpClass;

		bindings = new ArrayList<CSVEntityColumnData>();
		dataConverterFactory = new DefaultDataConverterFactory();

		// getMethods() includes inherited public methods in no fixed order, which is why the
		// bindings are sorted afterwards.
		for (Method method : jlcpClass.getMethods()) {
			if (method.isAnnotationPresent(CSVColumn.class)) {
				Method setterMethod = null;
				CSVColumn annotation = null;
				Class<?> dataType = null;

				// An annotated isActive() fails the "get" prefix check, and a getter returning int
				// fails the type check.
				if (!method.getName().startsWith("get")
						|| method.getReturnType() == null) {
					throw new CSVProcessingException(
							"CSVEntity only allowed on standard Bean Getter-Methods: "
									+ method.getName());
				} else if ((method.getModifiers() & Modifier.PUBLIC) != Modifier.PUBLIC) {
					throw new CSVProcessingException("Method not public "
							+ method.getName());
				} else if (!supportedDataTypes.contains(method.getReturnType())) {
					throw new CSVProcessingException("DataType not supported: "
							+ method.getReturnType());
				} else {
					dataType = method.getReturnType();
				}

				// Jetzt noch die entsprechende Setter-Methode finden
				try {
					// getFirstName() needs setFirstName with the same parameter type. Any failure
					// here, including the non-public check just below, is replaced by the one "No
					// corresponding Setter-Method" message.
					setterMethod = jlcpClass.getMethod("set"
							+ method.getName().substring(3), method
							.getReturnType());
					if ((setterMethod.getModifiers() & Modifier.PUBLIC) != Modifier.PUBLIC) {
						throw new CSVProcessingException("Method not public "
								+ setterMethod.getName());
					}
				} catch (Exception e) {
					throw new CSVProcessingException(
							"No corresponding Setter-Method found for Getter "
									+ method.getName());
				}

				annotation = method.getAnnotation(CSVColumn.class);

				// DataConverter noch nicht
				CSVEntityColumnData binding = new CSVEntityColumnData();
				binding.setCsvColumn(annotation);
				binding.setDataType(dataType);
				binding.setGetterMethod(method);
				binding.setSetterMethod(setterMethod);
				bindings.add(binding);
			}
		}

		// Sorts ascending by column index so that list position can be checked against index.
		Collections.sort(bindings, new Comparator<CSVEntityColumnData>() {
			@Override
			public int compare(CSVEntityColumnData o1, CSVEntityColumnData o2) {
				return (o1.getColumnIndex() < o2.getColumnIndex()) ? -1
						: (o1.getColumnIndex() == o2.getColumnIndex()) ? 0 : 1;
			}
		});

		// Prüfen ob Reihenfolge aufsteigend und unique ist
		for (int i = 0; i < bindings.size(); i++) {
			// After sorting, position i must hold index i. Indices 0,2 give "Index 1 expected, but
			// got index 2", and duplicates 0,0 give "Index 1 expected, but got index 0".
			if (bindings.get(i).getColumnIndex() != i)
				throw new CSVProcessingException("Index " + i
						+ " expected, but got index "
						+ bindings.get(i).getColumnIndex());
		}

		// Duplicate names throw only if they appear before the first null or empty name. With
		// names a, "", a the loop stops at the empty one, so there is no error and the header is
		// unsupported.
		Set<String> colNames = new HashSet<String>();
		String colName = null;
		for (CSVEntityColumnData column : bindings) {
			colName = column.getColumnName();
			if (colName == null || "".equals(colName)) {
				this.headerSupported = false;
				break;
			} else if (!colNames.add(colName))
				throw new CSVProcessingException("Column name " + colName
						+ " is defined twice!");
			else
				this.headerSupported = true;
		}
	}

	public DataConverterFactory getDataConverterFactory() {
		return dataConverterFactory;
	}

	/**
	 * Affects only converters not yet created, meaning before the first create call.
	 */
	public void setDataConverterFactory(
			DataConverterFactory dataConverterFactory) {
		this.dataConverterFactory = dataConverterFactory;
	}

	public boolean isHeaderSupported() {
		return headerSupported;
	}

	public Unmarshaller createUnmarshaller() throws CSVProcessingException {
		// strict, nullable and length are always copied from the annotation. format and
		// defaultValue are copied only when non-empty, so "" leaves the converter's own default in
		// place.
		if (!dataConverterGenerated) {
			// Im Falle eines Fehlers brauchen wir die Index und ggf. den
			// Namen
			CSVEntityColumnData binding = null;
			try {
				for (int i = 0; i < bindings.size(); i++) {
					binding = bindings.get(i);

					DataConverter converter = dataConverterFactory
							.createConverter(binding.getColumnIndex(),
									binding.getColumnName(), binding
											.getDataType());

					CSVColumn column = binding.getCsvColumn();
					converter.setStrict(column.strict());
					converter.setNullable(column.nullable());
					if (!"".equals(column.format()))
						converter.setFormat(column.format());
					if (!"".equals(column.defaultValue()))
						converter.setDefaultValue(column
								.defaultValue());
					converter.setLength(column.length());

					binding.setConverter(converter);
				}

				dataConverterGenerated = true;
			} catch (Exception e) {
				// binding still refers to the column being processed when the error happened, so
				// its index and name can be reported.
				StringBuilder b = new StringBuilder("");
				b.append("Error creating DataConverter");
				if (binding.haveColumnName())
					b.append("for Column ").append(binding.getColumnName());
				b.append(" on Index ").append(binding.getColumnIndex());
				b.append(": ").append(e.getLocalizedMessage());
				throw new CSVProcessingException(b.toString(), e);
			}
		}
		// The unmarshaller gets the same bindings list, with its converters already attached.
		return new UnmarshallerImpl(bindings, jlcpClass);

	}

	public Marshaller createMarshaller() throws CSVProcessingException {
		// Same converter setup as createUnmarshaller, but factory errors propagate unwrapped and
		// without the column index. A failure partway through leaves the flag false, so the next
		// call rebuilds every converter.
		if (!dataConverterGenerated) {
			for (CSVEntityColumnData binding : bindings) {
				DataConverter converter = dataConverterFactory
						.createConverter(binding.getColumnIndex(), binding
								.getColumnName(), binding.getDataType());

				CSVColumn column = binding
						.getCsvColumn();
				converter.setStrict(column.strict());
				converter.setNullable(column.nullable());
				if (!"".equals(column.format()))
					converter.setFormat(column.format());
				if (!"".equals(column.defaultValue()))
					converter.setDefaultValue(column.defaultValue());
				converter.setLength(column.length());

				binding.setConverter(converter);
			}

			dataConverterGenerated = true;
		}

		// Passes this context so the writer can ask whether a header is supported.
		return new MarshallerImpl(this,bindings, jlcpClass);
	}

	/**
	 * Erstellt eine neue Instanz
	 * 
	 * @param jlcpClass
	 * @return
	 * @throws CSVProcessingException
	 */
	public static JLCPContext newInstance(Class<?> jlcpClass)
			throws CSVProcessingException {
		// Only the presence of @CSVEntity is checked; its attributes are not read here.
		if (jlcpClass.isAnnotationPresent(CSVEntity.class)) {
			return new JLCPContext(jlcpClass);
		} else {
			throw new CSVProcessingException("Class " + jlcpClass
					+ " dos not have the " + CSVEntity.class.getSimpleName()
					+ " annotation");
		}
	}
}
