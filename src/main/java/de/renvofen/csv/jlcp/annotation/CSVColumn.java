package de.renvofen.csv.jlcp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a bean getter as a CSV column.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CSVColumn {
	/**
	 * 0-based column position; the columns of an entity are 0..n-1 without gaps.
	 */
	int index();

	/**
	 * Header name; the header is supported when every column has one.
	 */
	String name() default "";

	boolean strict() default true;

	boolean nullable() default true;

	String format() default "";

	String defaultValue() default "";

	int length() default 0;
}
