/*
 * Holds static helpers: random ids, the running Java major version, scaling of rectangles by the
 * display window's monitor factor, the log folder path, and a wildcard matcher. In patterns, ?
 * matches one character, * any run, ** a literal star, and a backslash makes the next character
 * literal. scale depends on JWindowElement.displayInstance and on getJavaVersion, whose result is
 * cached after the first call.
 */
package melvario.uiautomation;

import java.awt.Rectangle;
import java.io.File;
import java.util.UUID;

import melvario.uiautomation.application.elements.JWindowElement;

public class Utilities {
	
	private static final int JAVA_SCALE_BOUNDS_VERSION = 11;
	private static final String JAVA_APPDATA = "APPDATA";
	private static final String JAVA_MELVARIO_FOLDER = "MelvaRio.JavaBridge";

	
    /**
     * -1 means the version has not been computed yet.
     */
    private static int JavaVersion = -1;

    public static String getRandomUUID() {
    	return UUID.randomUUID().toString();
    }

    public static int getJavaVersion() {
    	if (JavaVersion != -1) return JavaVersion;
    	
    	String version = System.getProperty("java.version");
    	// on Java 8 or lower, version string will be 1.x.y_zzz (x = major version)    
		if(version.startsWith("1.")) {
			// Keeps the single digit after the leading 1., so 1.8.0 gives 8.
			version = version.substring(2,3);
		} else { 
			// on Java 9 or higher, version string will be x.y.z (x = major version)
			int dot = version.indexOf(".");
			if(dot != -1) {
				// 11.0.2 gives 11; a string with no dot is parsed whole.
				version = version.substring(0, dot);
			}
		} 
	
		JavaVersion = Integer.parseInt(version);
		
		return JavaVersion;
    }
    
    /**
     * Changes and returns the same Rectangle it was given; with no display window it comes back
     * unscaled, and after an exception it is returned in whatever state it had reached.
     */
    public static Rectangle scale(Rectangle rect) {

    	if (null == rect) return null;
    	
    	JWindowElement window = JWindowElement.displayInstance;
    	if (null == window) return rect;
    	try
    	{
    		double scale = window.getCurrentMonitorDpi();
    		// The offset path is taken only below Java 11 and when the current monitor's factor is
    		// larger than the default one, because only then is their ratio below 1.
    		if (getJavaVersion() <  JAVA_SCALE_BOUNDS_VERSION && dpiScaleFactorOfWindowToSystem(window) < 1)
    		{  
    			// scale relative to the current monitor's origin, which itself uses the default DPI
                Rectangle screenBounds = window.getCurrentMonitorBounds();
                rect.x -= screenBounds.getX();
                rect.y -= screenBounds.getY();
                
                double systemScale = window.getDefaultMonitorDpi();

                // Example: monitor at x 1920, default factor 1, current factor 1.5, rect.x 2020;
                // the offset is 100, so x becomes 1920 + 150 = 2070, where plain scaling would
                // give 3030.
                rect.x = (int)(screenBounds.getX() * systemScale + rect.x * scale);
                rect.y = (int)(screenBounds.getY() * systemScale + rect.y * scale);
                // Compound assignment casts back to int and truncates, so a width of 101 at 1.5
                // becomes 151.
                rect.width *= scale;
                rect.height *= scale;
    		}
    		else
    		{
	    		rect.x *= scale;
	        	rect.y *= scale;
	            rect.width *= scale;
	            rect.height *= scale;
    		}
    	}
    	catch(Exception e)
    	{
            new Logger().error(e);
    	}
    	
    	return rect;
    }
    
    // for pre JAVA_SCALE_BOUNDS_VERSION
    private static double dpiScaleFactorOfWindowToSystem(JWindowElement window)
    {
        return window.getDefaultMonitorDpi() / window.getCurrentMonitorDpi();
    }
    
	public static String getLocalApplicationPADFolder() {		
		try {
			// If APPDATA is unset, getenv returns null and the concatenation gives a path that
			// starts with the text null.
			return System.getenv(JAVA_APPDATA) + File.separator + JAVA_MELVARIO_FOLDER;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * A null text or pattern counts as empty; an exact match returns true before any wildcard is
	 * looked at, so identical strings match even when they contain special characters.
	 */
	public static boolean equalsOrMatch(String text, String pattern){
		
		if(text == null)
			text = "";
		
		if(pattern == null)
			pattern = "";
		
		if(text.equals(pattern))
			return true;
		
		return match(text, pattern, 0 , 0);
	}
	
	private static boolean match(String text, String pattern, int textStart, int patternStart)
	{
		int j = patternStart;
		final int pattern_length = pattern.length();
		int i = textStart;
		
		// A pattern that is exactly * matches any text.
		if ((pattern_length == 1) && (pattern.charAt(0) =='*'))
			return true;

		boolean escaped = false;

		final int text_length = text.length();

		while (i < text_length)
		{
	    if (j >= pattern_length) return false;  // j out of array due to * ending passed text

	    char pc = pattern.charAt(j);

	    if (escaped) {
	        escaped = false;
	    } else {
	        // A backslash is skipped and the next pattern character is compared literally on the
	        // next pass.
	        if (pc == '\\') {
	            j++;
	            escaped = true;
	            continue;
	        }
	        else if (pc == '?') {
	            i++;
	            j++;
	            continue;
	        }
	        else if (pc == '*') {
	            // When a second star follows, j moves onto it and the comparison below consumes it
	            // as a literal star, so a**b matches a*b.
	            char nc = (j + 1) < pattern_length ? pattern.charAt(j + 1) : 0;
	            // "**" stands for a literal '*'
	            if (nc == '*')
	                j++;
	            else {
	                j++;
	                // Tries the rest of the pattern at each text position from the end back to i,
	                // so the star first takes as much text as it can; for text abc and pattern
	                // a*c, start 3 fails and start 2 matches c.
	                for (int start = text.length(); start >= i; start--) {
	                    if (match(text, pattern, start, j)) {
	                        return true;
	                    }
	                }
	                return false;
	            }
	        }
	    }


	    if (pc != text.charAt(i)) {
	        return false;
	    } else {
	        i++;
	        j++;
	    }
		}

		// trailing '*' characters match the empty rest of the text
		while ((j < pattern_length) && (pattern.charAt(j) == '*')) {
	 		j++;
		}
		
		// Succeeds only when the pattern is used up, so once the text runs out the rest of the
		// pattern must be stars, and a non-empty text never matches an empty pattern.
		return j >= pattern_length;

	}
	
}
