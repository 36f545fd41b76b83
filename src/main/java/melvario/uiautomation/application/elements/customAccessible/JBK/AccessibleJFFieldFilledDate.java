/*
 * Specializes the filled field for date patterns. The text is checked with SimpleDateFormat
 * instead of the source's parser. Text that fails to parse is reshaped by treating every letter of
 * the pattern as a placeholder.
 */
package melvario.uiautomation.application.elements.customAccessible.JBK;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class AccessibleJFFieldFilledDate extends AccessibleJFFieldFilled {
    public AccessibleJFFieldFilledDate(Object component) {
        super(component);
    }

    /**
     * An invalid pattern makes the SimpleDateFormat constructor throw IllegalArgumentException,
     * and the text is then stored as given. Only a ParseException triggers reshaping.
     */
    @Override
    public void setTextContents(String text) {
        String pattern = (String) ReflectionHelpers.callMethod(source, "getPattern", null);
        if (pattern != null) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                format.parse(text);
                // text seems to match pattern, fine
            } catch( IllegalArgumentException e) {
                // invalid pattern, use given text as is
            } catch( ParseException e ){
                // text is not matching pattern
                text = tryMatchPattern(text, pattern);
            }
        }
        ReflectionHelpers.callMethod(source, "setCombinedText", new Object[]{text});
    }

    /**
     * Being private, this replaces nothing in the parent; it is reached only from this class's
     * setTextContents. It gives up and returns the original text once a letter placeholder finds
     * no character left. Pattern "dd.MM.yyyy" with "12345678" gives "12.34.5678", while "1234"
     * comes back unchanged.
     */
    private String tryMatchPattern(String text, String pattern) {
        // fill the pattern's letter placeholders with the text's characters
        if (text == null || pattern == null) {
            return text;
        }
        int iText = 0;
        int iPattern = 0;
        StringBuffer sb = new StringBuffer();
        while (iPattern < pattern.length()) {
            if ( Character.isLetter(pattern.charAt(iPattern)) ) {
                if (iText < text.length()) {
                    sb.append(text.charAt(iText));
                    iText++;
                } else {
                    return text;
                }
                iPattern++;
            } else {
                sb.append(pattern.charAt(iPattern));
                iPattern++;
            }
        }

        return sb.toString();
    }
}
