/*
 * Wraps an SWT Menu so the menu tree can be walked. getChildren wraps each MenuItem through
 * SwtWidgetFactory, and isVisible and isEnabled read the menu's own state; SwtMenuItem takes its
 * visibility from this state.
 */
package melvario.uiautomation.swt.widgets;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import melvario.uiautomation.Logger;
import melvario.uiautomation.swt.SwtReflection;

/**
 * A menu bar, drop-down or pop-up menu. SWT offers no bounds for it, so getBounds stays null.
 */
public class SwtMenu extends SwtWidget {

	public static Class<?> clsMenu;

	private static Logger logger = new Logger();

	private static Method methMenuGetItems;
	private static Method methMenuIsVisible;
	private static Method methMenuIsEnabled;

	static {
		try {
			clsMenu = Class.forName("org.eclipse.swt.widgets.Menu", true, SwtReflection.Loader);
			methMenuGetItems = SwtReflection.GetMethod(clsMenu, "getItems");
			methMenuIsVisible = SwtReflection.GetMethod(clsMenu, "isVisible");
			methMenuIsEnabled = SwtReflection.GetMethod(clsMenu, "isEnabled");
		} catch (Exception e) {
			logger.error(e);
		}
	}

	public SwtMenu(Object menu) {
		super(menu);
	}

	/**
	 * The menu items.
	 */
	@Override
	public List<SwtWidget> getChildren() {
		List<SwtWidget> children = new ArrayList<SwtWidget>();
		try {
			// Items come in menu order; a failure ends the loop and returns the items wrapped so
			// far, or none.
			for (Object item : (Object[]) methMenuGetItems.invoke(getObject())) {
				children.add(SwtWidgetFactory.wrap(item));
			}
		} catch (Exception e) {
			logger.error(e);
		}
		return children;
	}

	/**
	 * A drop-down or pop-up menu is visible only while it is open.
	 */
	@Override
	public boolean isVisible() {
		try {
			// SwtMenuItem.isVisible depends on this value, so the items of a closed pop-up or
			// drop-down menu read as hidden.
			return (boolean) methMenuIsVisible.invoke(getObject());
		} catch (Exception e) {
			logger.error(e);
		}
		return false;
	}

	@Override
	public boolean isEnabled() {
		try {
			// A failed call also gives false, the same as a disabled menu.
			return (boolean) methMenuIsEnabled.invoke(getObject());
		} catch (Exception e) {
			logger.error(e);
		}
		return false;
	}

}
