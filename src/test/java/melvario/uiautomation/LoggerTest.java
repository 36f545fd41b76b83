/*
 * Tests the Logger against the real day files in the local application folder. Errors must go to
 * today's file and to the console; info must not. Removing expired files must delete day files
 * seven days old and leave files six days old and files whose names carry no date.
 */
package melvario.uiautomation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/**
 * Runs with APPDATA set to a folder of the build and console logging on (see the pom).
 */
public class LoggerTest {

	/**
	 * The day file name, for example "2024-01-31-java_automation.log" for that day.
	 */
	static File logFile(Date day) {
		return new File(Utilities.getLocalApplicationPADFolder(), new SimpleDateFormat("yyyy-MM-dd").format(day) + "-java_automation.log");
	}

	static Date daysAgo(int days) {
		// Calendar arithmetic rolls over month and year ends, so 7 days before the 3rd lands in
		// the previous month.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -days);
		return cal.getTime();
	}

	@Test
	public void writesErrorsOnlyToTheDaysFileAndTheConsole() throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream echoed = new ByteArrayOutputStream();
		// Captures the console so the echoed error can be checked. The finally block puts the real
		// stream back even if logging throws.
		System.setOut(new PrintStream(echoed, true, "UTF-8"));
		try {
			new Logger().error("logger test error");
			new Logger().info("logger test info");
		} finally {
			System.setOut(console);
		}
		String file = new String(Files.readAllBytes(logFile(new Date()).toPath()), StandardCharsets.UTF_8);
		assertTrue(file.contains("[ERROR]") && file.contains("logger test error"));
		// Info lines must not reach the file.
		assertFalse(file.contains("logger test info"));
		assertTrue(echoed.toString("UTF-8").contains("logger test error"));
	}

	@Test
	public void removesFilesOlderThanTheRetentionDays() throws Exception {
		// The cutoff falls between these two: a file dated 7 days ago is removed, and one dated 6
		// days ago is kept.
		File expired = logFile(daysAgo(7));
		File kept = logFile(daysAgo(6));
		// Ends like a log file but carries no date, so it must never be treated as expired.
		File other = new File(Utilities.getLocalApplicationPADFolder(), "notes-java_automation.log");
		for (File file : new File[] { expired, kept, other }) {
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
		Logger.removeExpiredFiles();
		assertFalse(expired.exists());
		assertTrue(kept.exists());
		assertTrue(other.exists());
	}
}
