/*
 * Opens a CSV file through the driver, gets a reader from start(), and prints each row's column
 * count followed by the string at column 7. Any exception from setup or reading is only printed as
 * a stack trace.
 */
package de.renvofen.csv.test;

import de.renvofen.csv.driver.CSVDriver;
import de.renvofen.csv.driver.CSVReader;
import de.renvofen.csv.driver.ValueFormatException;
import de.renvofen.csv.driver.parser.ParserException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SimpleReaderTest {

	public static void main(String[] args) {
		File csv = new File("iso8859_incorrectColCount.csv");
		
		try {
			CSVDriver driver = new CSVDriver(csv, '"', ';', true, "ISO8859-1");
			CSVReader reader = driver.start();
			
			// The loop reads a row only while next() returns true.
			while(reader.next()) {
				System.out.print(""+reader.getColumnCount()+" -> ");
				System.out.println(reader.getString(7));
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (ValueFormatException e) {
			e.printStackTrace();
		} catch (ParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
