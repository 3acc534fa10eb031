/*
 * Exercises entity mapping over the nested Row class, whose nine columns cover every converter
 * type along with default, strict, nullable and format settings. Each of the small extra classes
 * is built to be rejected or accepted by JLCPContext.newInstance. Reading goes through
 * createUnmarshaller with the default CSVFormat, and writing through createMarshaller. The tests
 * check converted values, error messages naming line and record, header checks, row introspection,
 * escaping on write with a round trip, and a caller-supplied converter factory.
 */
package de.renvofen.csv.jlcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.renvofen.csv.driver.CSVReader;
import de.renvofen.csv.driver.ValueFormatException;
import de.renvofen.csv.jlcp.annotation.CSVColumn;
import de.renvofen.csv.jlcp.annotation.CSVEntity;
import de.renvofen.csv.jlcp.converter.DataConverter;
import de.renvofen.csv.jlcp.converter.DefaultStringDataConverter;

import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

public class JLCPContextTest {

	/**
	 * The names match the Row annotations in index order, so the default format, which expects a
	 * header, accepts this line.
	 */
	private static final String HEADER = "int;long;short;double;str;chr;bd;date;bool\n";

	@BeforeClass
	public static void fixLocale() {
		// Pins number parsing and formatting to comma grouping and dot decimals, so "1,234.50" and
		// "1.5" mean the same on every machine. It changes the default for the whole JVM.
		Locale.setDefault(Locale.US);
	}

	@CSVEntity
	public static class Row {
		private Integer i;
		private Long l;
		private Short s;
		private Double d;
		private String str;
		private Character chr;
		private BigDecimal bd;
		private Date date;
		private Boolean bool;

		/**
		 * An empty field reads as 7, as the second record in readAllFillsAllNineTypes shows.
		 */
		@CSVColumn(index = 0, name = "int", defaultValue = "7")
		public Integer getI() { return i; }
		public void setI(Integer i) { this.i = i; }

		/**
		 * Not strict: "x" falls back to -1 instead of throwing, and a null value is written as -1.
		 */
		@CSVColumn(index = 1, name = "long", strict = false, defaultValue = "-1")
		public Long getL() { return l; }
		public void setL(Long l) { this.l = l; }

		/**
		 * Not nullable and without a default, so an empty field throws.
		 */
		@CSVColumn(index = 2, name = "short", nullable = false)
		public Short getS() { return s; }
		public void setS(Short s) { this.s = s; }

		@CSVColumn(index = 3, name = "double")
		public Double getD() { return d; }
		public void setD(Double d) { this.d = d; }

		@CSVColumn(index = 4, name = "str")
		public String getStr() { return str; }
		public void setStr(String str) { this.str = str; }

		@CSVColumn(index = 5, name = "chr")
		public Character getChr() { return chr; }
		public void setChr(Character chr) { this.chr = chr; }

		/**
		 * "1,234.50" reads as 1234.50. On write, 1234.5 comes out as "1,234.50", and so does null
		 * through the default.
		 */
		@CSVColumn(index = 6, name = "bd", format = "#,##0.00", defaultValue = "1234.5")
		public BigDecimal getBd() { return bd; }
		public void setBd(BigDecimal bd) { this.bd = bd; }

		@CSVColumn(index = 7, name = "date", format = "dd.MM.yyyy")
		public Date getDate() { return date; }
		public void setDate(Date date) { this.date = date; }

		/**
		 * The format gives the texts for true and false: "ja" and "nein".
		 */
		@CSVColumn(index = 8, name = "bool", format = "ja,nein")
		public Boolean getBool() { return bool; }
		public void setBool(Boolean bool) { this.bool = bool; }
	}

	public static class NoEntity {
	}

	/**
	 * The only column has index 1, which leaves a gap at 0.
	 */
	@CSVEntity
	public static class IndexGap {
		@CSVColumn(index = 1)
		public String getA() { return null; }
		public void setA(String a) { }
	}

	/**
	 * Two columns share the name "x".
	 */
	@CSVEntity
	public static class NameTwice {
		@CSVColumn(index = 0, name = "x")
		public String getA() { return null; }
		public void setA(String a) { }

		@CSVColumn(index = 1, name = "x")
		public String getB() { return null; }
		public void setB(String b) { }
	}

	public static class Base {
		@CSVColumn(index = 0)
		public String getA() { return null; }
		public void setA(String a) { }
	}

	@CSVEntity
	public static class Inherited extends Base {
	}

	/**
	 * The annotated getter has no setter.
	 */
	@CSVEntity
	public static class NoSetter {
		@CSVColumn(index = 0)
		public String getA() { return null; }
	}

	/**
	 * Uses the primitive int, which newInstance rejects.
	 */
	@CSVEntity
	public static class Unsupported {
		@CSVColumn(index = 0)
		public int getA() { return 0; }
		public void setA(int a) { }
	}

	private static EntityReader reader(JLCPContext context, String csv) throws Exception {
		// The default CSVFormat uses '"', ';' and a header line.
		return context.createUnmarshaller().createEntityReader(new StringReader(csv), new CSVFormat());
	}

	private static String write(JLCPContext context, EntityWriterSetup setup, Object... rows) throws Exception {
		StringWriter out = new StringWriter();
		EntityWriter writer = context.createMarshaller().createEntityWriter(out, new CSVFormat());
		// Options are applied before writing, so they hold for every record.
		setup.apply(writer);
		writer.writeAll(Arrays.asList(rows));
		writer.close();
		return out.toString();
	}

	private interface EntityWriterSetup {
		void apply(EntityWriter writer);
	}

	@Test
	public void newInstanceChecksTheClass() throws Exception {
		// True because every Row column has a name.
		assertTrue(JLCPContext.newInstance(Row.class).isHeaderSupported());
		JLCPContext.newInstance(Inherited.class);
		for (Class<?> invalid : new Class<?>[] { NoEntity.class, IndexGap.class, NameTwice.class, NoSetter.class, Unsupported.class }) {
			try {
				JLCPContext.newInstance(invalid);
				fail(invalid.getSimpleName());
			} catch (CSVProcessingException expected) {
			}
		}
	}

	@Test
	public void readAllFillsAllNineTypes() throws Exception {
		// Second record traced: an empty int gives 7, and "x" for the non-strict long gives -1.
		// The short reads 4, the empty str and date give null, and "nein" gives false.
		List<?> rows = reader(JLCPContext.newInstance(Row.class),
				HEADER + "1;2;3;1.5;text;c;\"1,234.50\";24.12.2020;ja\n;x;4;;;;;;nein\n").readAll();

		assertEquals(2, rows.size());
		Row row = (Row) rows.get(0);
		assertEquals(Integer.valueOf(1), row.getI());
		assertEquals(Long.valueOf(2), row.getL());
		assertEquals(Short.valueOf((short) 3), row.getS());
		assertEquals(Double.valueOf(1.5), row.getD());
		assertEquals("text", row.getStr());
		assertEquals(Character.valueOf('c'), row.getChr());
		assertEquals(new BigDecimal("1234.50"), row.getBd());
		assertEquals(new SimpleDateFormat("dd.MM.yyyy").parse("24.12.2020"), row.getDate());
		assertEquals(Boolean.TRUE, row.getBool());

		row = (Row) rows.get(1);
		assertEquals(Integer.valueOf(7), row.getI());
		assertEquals(Long.valueOf(-1), row.getL());
		assertNull(row.getStr());
		assertNull(row.getDate());
		assertEquals(Boolean.FALSE, row.getBool());
	}

	@Test
	public void conversionErrorsNameLineAndRecord() throws Exception {
		JLCPContext context = JLCPContext.newInstance(Row.class);
		// Each variant fails on its second data record: "x" for a strict Integer, an empty value
		// for the non-nullable Short, and "ab" for a one-character Character. Data records count
		// from 1 after the header.
		for (String record : new String[] { "x;2;3;;;;;;", "1;2;;;;;;;", "1;2;3;;;ab;;;" }) {
			EntityReader reader = reader(context, HEADER + "1;2;3;;;;;;\n" + record + "\n");
			reader.read();
			try {
				reader.read();
				fail(record);
			} catch (CSVProcessingException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("line 2"));
				assertTrue(e.getMessage(), e.getMessage().contains(record));
			}
		}
	}

	@Test
	public void headerIsChecked() throws Exception {
		JLCPContext context = JLCPContext.newInstance(Row.class);
		// Header variants: one column renamed, only two columns, and one extra column.
		for (String header : new String[] { HEADER.replace("str", "name"), "int;long\n", HEADER.replace("\n", ";extra\n") }) {
			try {
				reader(context, header);
				fail(header);
			} catch (CSVProcessingException expected) {
			}
		}
	}

	@Test
	public void rowIntrospectorSkipsOrFillsRows() throws Exception {
		EntityReader reader = reader(JLCPContext.newInstance(Row.class),
				HEADER + "1;;3;;skip;;;;\n2;;3;;self;;;;\n3;;3;;;;;;\n");
		reader.setRowIntrospector(new RowIntrospector() {
			@Override
			public int introspectRow(CSVReader reader) throws ValueFormatException {
				String str = reader.getString(5);
				// 2 skips the row, 3 lets readRow fill the entity, and 1 keeps the standard
				// reading.
				return "skip".equals(str) ? 2 : "self".equals(str) ? 3 : 1;
			}

			@Override
			public void readRow(Object entity, CSVReader reader) throws ValueFormatException {
				((Row) entity).setStr("filled " + reader.getString(1));
			}

			@Override
			public String readColumn(CSVReader reader, int columnIndex) {
				// Not expected to be called in this test.
				throw new UnsupportedOperationException();
			}
		});

		// The "skip" record is passed over. The "self" record is filled only by readRow, so its
		// int column stays null instead of 2.
		Row row = (Row) reader.read();
		assertEquals("filled 2", row.getStr());
		assertNull(row.getI());
		// The third record is read the standard way.
		assertEquals(Integer.valueOf(3), ((Row) reader.read()).getI());
		// null marks the end of the stream.
		assertNull(reader.read());
	}

	@Test
	public void writeAllEscapesAndReadsBack() throws Exception {
		JLCPContext context = JLCPContext.newInstance(Row.class);
		Row row = new Row();
		row.setI(1);
		row.setS((short) 2);
		// Separator, delimiters and a line break in one value.
		row.setStr("a;\"b\"\nc");
		row.setBd(new BigDecimal("1234.5"));
		row.setBool(true);

		String csv = write(context, writer -> writer.setNewlinesAllowed(true), row);
		// The value is quoted, with its delimiters doubled and its line break kept. The null long
		// appears as its default -1, and the null double, character and date as empty fields.
		assertEquals(HEADER + "1;-1;2;;\"a;\"\"b\"\"\nc\";;1,234.50;;ja\n", csv);

		Row back = (Row) reader(context, csv).read();
		assertEquals(row.getStr(), back.getStr());
		// Writing what was read back reproduces the same text.
		assertEquals(csv, write(context, writer -> writer.setNewlinesAllowed(true), back));

		row.setBd(null);
		// Without setNewlinesAllowed(true), the line break is replaced by the given " ". The null
		// BigDecimal is written from its default as 1,234.50.
		assertEquals(HEADER + "1;-1;2;;\"a;\"\"b\"\" c\";;1,234.50;;ja\n",
				write(context, writer -> writer.setNewlineReplacer(" "), row));
		try {
			// A writer for Row rejects any other class.
			write(context, writer -> { }, new NoEntity());
			fail();
		} catch (CSVProcessingException expected) {
		}
	}

	@Test
	public void ownDataConverterFactoryIsUsed() throws Exception {
		JLCPContext context = JLCPContext.newInstance(Row.class);
		// The built-in factory, kept so that every column except "str" still gets its usual
		// converter.
		final DataConverterFactory defaults = context.getDataConverterFactory();
		context.setDataConverterFactory(new DataConverterFactory() {
			@Override
			public DataConverter createConverter(int columnIndex, String columnName, Class<?> dataType)
					throws CSVProcessingException {
				if (!"str".equals(columnName)) {
					return defaults.createConverter(columnIndex, columnName, dataType);
				}
				return new DefaultStringDataConverter() {
					@Override
					public Object convertInput(String value) {
						// Only the "str" column goes through this, so "abc" is read as "ABC".
						return value.toUpperCase();
					}
				};
			}
		});

		assertEquals("ABC", ((Row) reader(context, HEADER + "1;;3;;abc;;;;\n").read()).getStr());
	}
}
