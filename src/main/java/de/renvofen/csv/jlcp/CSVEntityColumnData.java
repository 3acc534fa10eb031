/*
 * Binds one annotated getter to what reading and writing need: the annotation, the value type, the
 * getter, the matching setter and the converter for that column. Index and name are read from the
 * annotation on each call instead of being stored. The bindings for an entity class reach
 * MarshallerImpl and UnmarshallerImpl as a list.
 */
package de.renvofen.csv.jlcp;

import de.renvofen.csv.jlcp.annotation.CSVColumn;
import de.renvofen.csv.jlcp.converter.DataConverter;

import java.lang.reflect.Method;

/**
 * Binding of one {@link CSVColumn} getter, its setter and its {@link DataConverter}.
 */
class CSVEntityColumnData {
	private CSVColumn csvColumn;

	/**
	 * Type of the bean property, the one the converter is created for.
	 */
	private Class<?> dataType;

	private Method getterMethod;

	private Method setterMethod;

	/**
	 * Turns column text into a dataType value and back.
	 */
	private DataConverter converter;

	public CSVColumn getCsvColumn() {
		return csvColumn;
	}

	public void setCsvColumn(CSVColumn csvColumn) {
		this.csvColumn = csvColumn;
	}

	public Class<?> getDataType() {
		return dataType;
	}

	public void setDataType(Class<?> dataType) {
		this.dataType = dataType;
	}

	public Method getGetterMethod() {
		return getterMethod;
	}

	public void setGetterMethod(Method getterMethod) {
		this.getterMethod = getterMethod;
	}

	public Method getSetterMethod() {
		return setterMethod;
	}

	public void setSetterMethod(Method setterMethod) {
		this.setterMethod = setterMethod;
	}

	public DataConverter getConverter() {
		return converter;
	}

	public void setConverter(DataConverter converter) {
		this.converter = converter;
	}

	public int getColumnIndex() {
		return csvColumn.index();
	}

	public String getColumnName() {
		return csvColumn.name();
	}

	/**
	 * name() defaults to "", so this is false for a column declared without a name. A header is
	 * supported only when this is true for every column.
	 */
	public boolean haveColumnName() {
		return !"".equals(csvColumn.name());
	}
}
