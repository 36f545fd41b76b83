/*
 * Wraps an SWT Text control to read its contents through ISwtText; parent, bounds, visibility and
 * children come from SwtControl.
 */
package melvario.uiautomation.swt.widgets;

import java.lang.reflect.Method;

import melvario.uiautomation.Logger;
import melvario.uiautomation.swt.SwtReflection;
import melvario.uiautomation.swt.widgets.interfaces.ISwtText;

public class SwtText extends SwtControl implements ISwtText {

	public static Class<?> clsText;

	private static Logger logger = new Logger();

	private static Method methTextGetText;

	static {
		try {
			clsText = Class.forName("org.eclipse.swt.widgets.Text", true, SwtReflection.Loader);
			methTextGetText = SwtReflection.GetMethod(clsText, "getText");
		} catch (Exception e) {
			logger.error(e);
		}
	}

	public SwtText(Object text) {
		super(text);
	}

	@Override
	public String getText() {
		try {
			// A failure, such as a call made off the display thread, gives null rather than an
			// empty string.
			return (String) methTextGetText.invoke(getObject());
		} catch (Exception e) {
			logger.error(e);
		}
		return null;
	}

}
