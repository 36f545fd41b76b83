/*
 * Wraps an SWT Button held as a plain Object. Its methods are called through Method handles looked
 * up once, in the static block, through SwtReflection.Loader. Every call catches and logs failures
 * and then returns a neutral value, such as null text or false selection. A simulated click
 * behaves as a user's would: it first toggles a check or radio button, then fires Selection.
 */
package melvario.uiautomation.swt.widgets;

import java.lang.reflect.Method;

import melvario.uiautomation.Logger;
import melvario.uiautomation.swt.SwtReflection;
import melvario.uiautomation.swt.widgets.interfaces.ISwtClickable;

public class SwtButton extends SwtControl implements ISwtClickable {

	public static Class<?> clsButton;

	private static Logger logger = new Logger();

	private static Method methButtonGetText;
	private static Method methButtonGetSelection;
	private static Method methButtonSetSelection;

	static {
		try {
			// Passing true initialises Button, so SwtReflection.Init must already have set Loader.
			clsButton = Class.forName("org.eclipse.swt.widgets.Button", true, SwtReflection.Loader);
			methButtonGetText = SwtReflection.GetMethod(clsButton, "getText");
			methButtonGetSelection = SwtReflection.GetMethod(clsButton, "getSelection");
			methButtonSetSelection = SwtReflection.GetMethod(clsButton, "setSelection", boolean.class);
		} catch (Exception e) {
			logger.error(e);
		}
	}

	public SwtButton(Object button) {
		super(button);
	}

	public String getText() {
		try {
			return (String) methButtonGetText.invoke(getObject());
		} catch (Exception e) {
			logger.error(e);
		}
		return null;
	}

	/**
	 * The checked state of a CHECK, RADIO or TOGGLE button; false for a push button.
	 */
	public boolean getSelection() {
		try {
			return (boolean) methButtonGetSelection.invoke(getObject());
		} catch (Exception e) {
			logger.error(e);
		}
		return false;
	}

	/**
	 * A CHECK or RADIO button toggles its selection; then the Selection event is sent.
	 */
	@Override
	public void performClickAction() {
		try {
			// Example: a style of SWT.CHECK | SWT.BORDER passes this mask, while SWT.PUSH does
			// not, so a push button only receives the event.
			if ((getStyle() & (SwtEvents.CHECK | SwtEvents.RADIO)) != 0) {
				// The state is flipped before the event, so listeners that read getSelection see
				// the new value.
				setSelection(!getSelection());
			}
			SwtEvents.sendSelection(getObject());
		} catch (Exception e) {
			logger.error(e);
		}
	}

	private void setSelection(boolean selected) throws Exception {
		methButtonSetSelection.invoke(getObject(), selected);
	}

}
