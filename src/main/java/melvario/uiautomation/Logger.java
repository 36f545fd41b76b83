/*
 * Appends timestamped log lines to one file per day in the folder given by
 * getLocalApplicationPADFolder, and deletes such files once they are older than a retention period
 * read from Settings. Each log call checks its level against enableLevels, opens the day's file in
 * append mode, writes one line and closes it, and echoes the line to the console when console
 * logging is on. When the retention is positive, a single-thread scheduler runs removeExpiredFiles
 * at class load and then once a day.
 */
package melvario.uiautomation;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Logger {
    private static final String JAVA_LOG_FILE = "java_automation.log";
    /**
     * Both settings are read once, when the class loads, so later changes in Settings are not
     * seen.
     */
    private static boolean enableConsoleLogging = Settings.getConsoleLogging();
    private static int fileRetentionDays = Settings.getLogFilesRetentionDays();
    private static final ScheduledExecutorService expirationExecutor = Executors.newSingleThreadScheduledExecutor();
    private static ArrayList<String> enableLevels = new ArrayList<String>();

    static {
    	// ERROR is the only level added, so info calls are filtered out in log and write nothing.
    	enableLevels.add("ERROR");
        // A retention of zero or less never schedules cleanup, so old files are kept.
        if(fileRetentionDays > 0) {
        	scheduleExpirationTask();
        }
    }
    
    public void info(String text) {
    	log("INFO", text);
    }

	public void info(Object object) {
		if (object == null) return;
		this.info(object.toString());   
    }

	/**
	 * Renders the whole stack trace into one string so it is logged as a single entry; if that
	 * fails, it logs the plain message and then the new exception.
	 */
	public void error(Throwable t) {
		try
		{
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		t.printStackTrace(printWriter);
		error( writer.toString() );
		}
		catch(Exception e) {
			error( t.getMessage() );
			error(e);
		}
	}
	
    public void error(String text) {
    	log("ERROR", text);
    }

    /**
     * The text and the stack trace are written as two separate entries.
     */
    public void error(String text, Throwable e) {
    	log("ERROR", text);
    	error(e);
    }
    
    private static void log(String level, String text) {
    	try{
    		if (!enableLevels.contains(level)) return;
    		
            String fileName = createLogfileAndDirectory();
            // The file is opened and closed on every call, so no handle stays open between calls;
            // append mode keeps the earlier lines.
            FileWriter fileWriter = new FileWriter(fileName, true);
            PrintWriter pw = new PrintWriter(fileWriter, true);
            long threadId = Thread.currentThread().getId();
            String threadName = Thread.currentThread().getName();
            // A new formatter on each call means no formatter is shared between threads, since
            // SimpleDateFormat is not thread-safe.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            Date date = new Date();
            String log = "[" + formatter.format(date) + "] [" + level + "] " + "ThreadId: " + threadId + " ThreadName: " + threadName + " " + text;
            pw.println(log);
            pw.close();
            
            if (enableConsoleLogging)
            {
                System.out.println(log);
            }            
        }
        catch (Exception e)
        {
        	// When writing fails, the line is lost unless console logging is on.
        	if (enableConsoleLogging) {
        		System.out.println(e.getMessage());
                System.out.println(text);
        	}
        }
    }
    
    private static String createLogfileAndDirectory() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();

        File directory = getLoggingDirectory();
        directory.mkdirs();

        // The name is the day as yyyy-MM-dd, a hyphen, then java_automation.log;
        // removeExpiredFiles relies on the first ten characters being that date.
        return Utilities.getLocalApplicationPADFolder() + File.separator + formatter.format(date) + "-" + JAVA_LOG_FILE;
    }
    
    private static File getLoggingDirectory() {
        return new File(Utilities.getLocalApplicationPADFolder());
    }
    
    private static void scheduleExpirationTask()
    {
    	// An initial delay of 0 runs cleanup at once, then every day on the executor's single
    	// thread.
    	expirationExecutor.scheduleAtFixedRate(new Runnable() {

			@Override
			public void run() {
				Logger.removeExpiredFiles();				
			}
    		
    	}, 0, 1, TimeUnit.DAYS);
    }
    
    public static void removeExpiredFiles()
    {	
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        File directory = getLoggingDirectory();
        if (directory.exists())
        {
        	Date expirationDate = getExpirationDate();
        	
        	for(File file : directory.listFiles())
        	{
        		try
        		{
	        		if (file.getName().endsWith(JAVA_LOG_FILE)) {
	        			// parse with a ParsePosition returns null instead of throwing when these
	        			// ten characters are not a date, and such files are kept.
	        			String name = file.getName().subSequence(0, 10).toString();
	        			Date filedate = formatter.parse(name, new ParsePosition(0));
	        			// The file date is midnight of its day, but expirationDate keeps the
	        			// current time of day, so with a retention of 3 a file from three days ago
	        			// is deleted and one from two days ago is kept.
	        			if (filedate != null && filedate.before(expirationDate))
	        				file.delete();	        				
	        		}
        		}
        		catch(Exception e)
        		{
        			if (enableConsoleLogging) {
                		System.out.println(e.getMessage());
                	}
        			
        		}
	        }
        }
    }
    
    private static Date getExpirationDate() {
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, -fileRetentionDays);
        return cal.getTime();
    }

}
