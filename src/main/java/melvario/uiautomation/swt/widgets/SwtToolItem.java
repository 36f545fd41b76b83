/*
 * Wraps an SWT ToolItem: it reads the text, tool tip and pressed state and maps its bounds from
 * tool bar to display coordinates. A click flips the pressed state of CHECK or RADIO items before
 * sending a Selection event through SwtEvents. Visibility follows the tool bar returned by
 * getParent, while the enabled state is read from the item. Each reflective call logs its failure
 * and returns null or false.
 */
package melvario.uiautomation.swt.widgets;

import java.lang.reflect.Method;

import melvario.uiautomation.Logger;
import melvario.uiautomation.swt.SwtRectangle;
import melvario.uiautomation.swt.SwtReflection;
import melvario.uiautomation.swt.widgets.interfaces.ISwtClickable;

/**
 * SWT offers no visibility for a tool item, so it is visible when its tool bar is.
 */
public class SwtToolItem extends SwtWidget implements ISwtClickable {

	public static Class<?> clsToolItem;

	private static Logger logger = new Logger();

	private static Method methToolItemGetText;
	private static Method methToolItemGetToolTipText;
	private static Method methToolItemGetSelection;
	private static Method methToolItemSetSelection;
	private static Method methToolItemGetParent;
	private static Method methToolItemGetBounds;
	private static Method methToolItemIsEnabled;

	static {
		try {
			clsToolItem = Class.forName("org.eclipse.swt.widgets.ToolItem", true, SwtReflection.Loader);
			methToolItemGetText = SwtReflection.GetMethod(clsToolItem, "getText");
			methToolItemGetToolTipText = SwtReflection.GetMethod(clsToolItem, "getToolTipText");
			methToolItemGetSelection = SwtReflection.GetMethod(clsToolItem, "getSelection");
			methToolItemSetSelection = SwtReflection.GetMethod(clsToolItem, "setSelection", boolean.class);
			methToolItemGetParent = SwtReflection.GetMethod(clsToolItem, "getParent");
			methToolItemGetBounds = SwtReflection.GetMethod(clsToolItem, "getBounds");
			methToolItemIsEnabled = SwtReflection.GetMethod(clsToolItem, "isEnabled");
		} catch (Exception e) {
			logger.error(e);
		}
	}

	public SwtToolItem(Object toolItem) {
		super(toolItem);
	}

	public String getText() {
		try {
			return (String) methToolItemGetText.invoke(getObject());
		} catch (Exception e) {
			logger.error(e);
		}
		return null;
	}

	public String getToolTipText() {
		try {
			return (String) methToolItemGetToolTipText.invoke(getObject());
		} catch (Exception e) {
			logger.error(e);
		}
		return null;
	}

	/**
	 * The pressed state of a CHECK or RADIO item.
	 */
	public boolean getSelection() {
		try {
			return (boolean) methToolItemGetSelection.invoke(getObject());
		} catch (Exception e) {
			logger.error(e);
		}
		// A failure also gives false, the same as an unpressed item.
		return false;
	}

	/**
	 * The tool bar.
	 */
	public SwtWidget getParent() {
		try {
			return SwtWidgetFactory.wrap(methToolItemGetParent.invoke(getObject()));
		} catch (Exception e) {
			logger.error(e);
		}
		return null;
	}

	/**
	 * ToolItem bounds are relative to the tool bar.
	 */
	@Override
	public SwtRectangle getBounds() {
		try {
			// Example: an item at (24, 0) on a tool bar whose origin is at display (10, 80) gives
			// (34, 80), with its own width and height.
			return SwtDisplay.map(methToolItemGetParent.invoke(getObject()), methToolItemGetBounds.invoke(getObject()));
		} catch (Exception e) {
			logger.error(e);
		}
		return null;
	}

	@Override
	public boolean isVisible() {
		SwtWidget parent = getParent();
		// When the tool bar is wrapped as a SwtControl, its isVisible is also false under a hidden
		// ancestor.
		return parent != null && parent.isVisible();
	}

	@Override
	public boolean isEnabled() {
		try {
			return (boolean) methToolItemIsEnabled.invoke(getObject());
		} catch (Exception e) {
			logger.error(e);
		}
		return false;
	}

	/**
	 * A CHECK or RADIO item toggles its selection; then the Selection event is sent.
	 */
	@Override
	public void performClickAction() {
		try {
			// Example: a pressed CHECK item tests nonzero and becomes unpressed; a PUSH item tests
			// 0 and only receives the event.
			if ((getStyle() & (SwtEvents.CHECK | SwtEvents.RADIO)) != 0) {
				setSelection(!getSelection());
			}
			// The toggle happens first, so listeners that read getSelection see the new state; a
			// failed toggle skips the event.
			SwtEvents.sendSelection(getObject());
		} catch (Exception e) {
			logger.error(e);
		}
	}


	/**
	 * Throws rather than logging, so a failed toggle stops performClickAction before the event is
	 * sent.
	 */
	private void setSelection(boolean selected) throws Exception {
		methToolItemSetSelection.invoke(getObject(), selected);
	}

}
