/*
 * Boolean.getBoolean is true only when the property is present and equals "true", ignoring case.
 * Integer.getInteger falls back to 7 when the property is absent or is not a valid integer.
 */
package melvario.uiautomation;

/**
 * The agent's settings, read from Java system properties of the host JVM (for example
 * -Dmelvario.uiautomation.consoleLogging=true).
 */
public class Settings {
	private static final String CONSOLE_LOGGING = "melvario.uiautomation.consoleLogging";
	private static final String LOG_FILES_RETENTION_DAYS = "melvario.uiautomation.logFilesRetentionDays";
	private static final int DEFAULT_LOG_FILES_RETENTION_DAYS = 7;

	public static boolean getConsoleLogging() {
		return Boolean.getBoolean(CONSOLE_LOGGING);
	}

	public static int getLogFilesRetentionDays() {
		return Integer.getInteger(LOG_FILES_RETENTION_DAYS, DEFAULT_LOG_FILES_RETENTION_DAYS);
	}
}
