/*
 * Runs two console programs with System.out redirected into a UTF-8 buffer and compares their
 * printed text, with line separators turned into "\n" so the expected strings hold on any
 * platform.
 */
package de.renvofen.csv.test;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

public class ProgramsTest {

	/**
	 * Captured when the test instance is created, before run replaces System.out, so restoreOut
	 * can put the real stream back even after a failing test.
	 */
	private final PrintStream stdout = System.out;

	private String run(Runnable program) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		program.run();
		// Decodes with the same charset the PrintStream wrote, so umlauts compare exactly.
		return out.toString("UTF-8").replace(System.lineSeparator(), "\n");
	}

	@After
	public void restoreOut() {
		System.setOut(stdout);
	}

	@Test
	public void simpleReaderTestPrintsColumnCountAndColumnSeven() throws Exception {
		String out = run(() -> SimpleReaderTest.main(new String[0]));
		// The last value contains a line break, so it prints across two output lines.
		assertEquals("7 -> Kunde seit 1999\n7 -> sagt \"Grüß Gott\"\n8 -> neu\n9 -> zweizeilige\nBemerkung\n", out);
	}

	@Test
	public void testPrintsTest() throws Exception {
		assertEquals("test\n", run(() -> de.renvofen.csv.test.Test.main(new String[0])));
	}
}
