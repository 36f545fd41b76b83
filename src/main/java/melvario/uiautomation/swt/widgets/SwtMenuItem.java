/*
 * Wraps an SWT MenuItem: it reads the text, tool tip, checked state, parent menu and cascade sub
 * menu. A click flips the checked state of CHECK or RADIO items and then sends a Selection event
 * through SwtEvents. Visibility comes from the parent menu through getParent, while the enabled
 * state is the item's own. Every reflective call logs its failure and returns null or false.
 */
package melvario.uiautomation.swt.widgets;

import java.lang.reflect.Method;

import melvario.uiautomation.Logger;
import melvario.uiautomation.swt.SwtReflection;
import melvario.uiautomation.swt.widgets.interfaces.ISwtClickable;

/**
 * SWT offers no bounds for a menu item, so getBounds stays null; it is visible when its menu is.
 */
public class SwtMenuItem extends SwtWidget implements ISwtClickable {

	public static Class<?> clsMenuItem;

	private static Logger logger = new Logger();

	private static Method methMenuItemGetText;
	private static Method methMenuItemGetToolTipText;
	private static Method methMenuItemGetSelection;
	private static Method methMenuItemSetSelection;
	private static Method methMenuItemGetParent;
	private static Method methMenuItemGetMenu;
	private static Method methMenuItemIsEnabled;

	static {
		try {
			clsMenuItem = Class.forName("org.eclipse.swt.widgets.MenuItem", true, SwtReflection.Loader);
			methMenuItemGetText = SwtReflection.GetMethod(clsMenuItem, "getText");
			methMenuItemGetToolTipText = SwtReflection.GetMethod(clsMenuItem, "getToolTipText");
			methMenuItemGetSelection = SwtReflection.GetMethod(clsMenuItem, "getSelection");
			methMenuItemSetSelection = SwtReflection.GetMethod(clsMenuItem, "setSelection", boolean.class);
			methMenuItemGetParent = SwtReflection.GetMethod(clsMenuItem, "getParent");
			methMenuItemGetMenu = SwtReflection.GetMethod(clsMenuItem, "getMenu");
			methMenuItemIsEnabled = SwtReflection.GetMethod(clsMenuItem, "isEnabled");
		} catch (Exception e) {
			logger.error(e);
		}
	}

	public SwtMenuItem(Object menuItem) {
		super(menuItem);
	}

	public String getText() {
		try {
			return (String) methMenuItemGetText.invoke(getObject());
		} catch (Exception e) {
			logger.error(e);
		}
		return null;
	}

	public String getToolTipText() {
		try {
			return (String) methMenuItemGetToolTipText.invoke(getObject());
		} catch (Exception e) {
			logger.error(e);
		}
		return null;
	}

	/**
	 * The checked state of a CHECK or RADIO item.
	 */
	public boolean getSelection() {
		try {
			return (boolean) methMenuItemGetSelection.invoke(getObject());
		} catch (Exception e) {
			logger.error(e);
		}
		return false;
	}

	/**
	 * The menu holding this item.
	 */
	public SwtWidget getParent() {
		try {
			return SwtWidgetFactory.wrap(methMenuItemGetParent.invoke(getObject()));
		} catch (Exception e) {
			logger.error(e);
		}
		return null;
	}

	/**
	 * The sub menu of a CASCADE item, or null.
	 */
	public SwtMenu getMenu() {
		try {
			// A wrapper of any other type fails the cast, which is caught like any other failure
			// and gives null.
			return (SwtMenu) SwtWidgetFactory.wrap(methMenuItemGetMenu.invoke(getObject()));
		} catch (Exception e) {
			logger.error(e);
		}
		return null;
	}

	@Override
	public boolean isVisible() {
		SwtWidget parent = getParent();
		// A missing parent, or one that could not be wrapped, gives false; for a pop-up or
		// drop-down menu this means the items read as hidden until the menu opens.
		return parent != null && parent.isVisible();
	}

	@Override
	public boolean isEnabled() {
		try {
			return (boolean) methMenuItemIsEnabled.invoke(getObject());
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
			// Example: a style with the CHECK bit set makes the mask test nonzero, so a checked
			// item becomes unchecked; a PUSH item tests 0 and only gets the event. A selected
			// RADIO item is unselected the same way.
			if ((getStyle() & (SwtEvents.CHECK | SwtEvents.RADIO)) != 0) {
				setSelection(!getSelection());
			}
			// The toggle runs first, so listeners that read getSelection see the new state; if the
			// toggle throws, no event is sent.
			SwtEvents.sendSelection(getObject());
		} catch (Exception e) {
			logger.error(e);
		}
	}


	/**
	 * Throws instead of logging, so a failed toggle stops performClickAction before the event.
	 */
	private void setSelection(boolean selected) throws Exception {
		methMenuItemSetSelection.invoke(getObject(), selected);
	}

}
