/*
 * Wraps an SWT StyledText control to read its whole text through ISwtText; parent, bounds,
 * visibility and children come from SwtControl.
 */
package melvario.uiautomation.swt.widgets;

import java.lang.reflect.Method;

import melvario.uiautomation.Logger;
import melvario.uiautomation.swt.SwtReflection;
import melvario.uiautomation.swt.widgets.interfaces.ISwtText;

public class SwtStyledText extends SwtControl implements ISwtText {

	public static Class<?> clsStyledText;

	private static Logger logger = new Logger();

	private static Method methStyledTextGetText;

	static {
		try {
			clsStyledText = Class.forName("org.eclipse.swt.custom.StyledText", true, SwtReflection.Loader);
			methStyledTextGetText = SwtReflection.GetMethod(clsStyledText, "getText");
		} catch (Exception e) {
			logger.error(e);
		}
	}

	public SwtStyledText(Object styledText) {
		super(styledText);
	}

	@Override
	public String getText() {
		try {
			// A failure gives null, never an empty string.
			return (String) methStyledTextGetText.invoke(getObject());
		} catch (Exception e) {
			logger.error(e);
		}
		return null;
	}

}
