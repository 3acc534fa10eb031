/*
 * Appends a string to an empty string and prints the result.
 */
package de.renvofen.csv.test;

public class Test {

	public static void main(String[] args) {
		String val = "";

		String test = "test";
		val+=test;
		System.out.println(val);
	}
	
}
