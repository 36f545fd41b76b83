/*
 * Wraps an SWT TabItem: it reads the tab text and the control the tab shows, and hands out its SWT
 * object for SwtTabFolder.setSelection. It maps its bounds from folder to display coordinates and
 * takes visibility and enabled state from the tab folder returned by getParent.
 */
package melvario.uiautomation.swt.widgets;

import java.lang.reflect.Method;

import melvario.uiautomation.Logger;
import melvario.uiautomation.swt.SwtRectangle;
import melvario.uiautomation.swt.SwtReflection;
import melvario.uiautomation.swt.widgets.interfaces.ISwtTabItem;

/**
 * SWT offers no visibility or enabled state for a tab item, so both come from its tab folder.
 */
public class SwtTabItem extends SwtWidget implements ISwtTabItem {

	public static Class<?> clsTabItem;

	private static Logger logger = new Logger();

	private static Method methTabItemGetText;
	private static Method methTabItemGetControl;
	private static Method methTabItemGetBounds;
	private static Method methTabItemGetParent;

	static {
		try {
			clsTabItem = Class.forName("org.eclipse.swt.widgets.TabItem", true, SwtReflection.Loader);
			methTabItemGetText = SwtReflection.GetMethod(clsTabItem, "getText");
			methTabItemGetControl = SwtReflection.GetMethod(clsTabItem, "getControl");
			methTabItemGetBounds = SwtReflection.GetMethod(clsTabItem, "getBounds");
			methTabItemGetParent = SwtReflection.GetMethod(clsTabItem, "getParent");
		} catch (Exception e) {
			logger.error(e);
		}
	}

	public SwtTabItem(Object tabItem) {
		super(tabItem);
	}

	public String getText() {
		try {
			return (String) methTabItemGetText.invoke(getObject());
		} catch (Exception e) {
			logger.error(e);
		}
		return null;
	}

	/**
	 * The control shown by the tab, or null.
	 */
	public SwtWidget getControl() {
		try {
			return SwtWidgetFactory.wrap(methTabItemGetControl.invoke(getObject()));
		} catch (Exception e) {
			logger.error(e);
		}
		return null;
	}

	@Override
	public Object getUnderlyingObj() {
		return getObject();
	}

	/**
	 * TabItem bounds are relative to the tab folder.
	 */
	@Override
	public SwtRectangle getBounds() {
		try {
			// The folder supplies the source coordinates, so the folder-relative rectangle is
			// shifted by the folder's display position; for example, (5, 0) in a folder at display
			// (300, 400) becomes (305, 400).
			return SwtDisplay.map(methTabItemGetParent.invoke(getObject()), methTabItemGetBounds.invoke(getObject()));
		} catch (Exception e) {
			logger.error(e);
		}
		return null;
	}

	@Override
	public boolean isVisible() {
		SwtWidget parent = getParentWidget();
		// Only the folder is checked, so an unselected tab still reads as visible whenever its
		// folder is.
		return parent != null && parent.isVisible();
	}

	@Override
	public boolean isEnabled() {
		SwtWidget parent = getParentWidget();
		return parent != null && parent.isEnabled();
	}

	/**
	 * Failures give null, which isVisible and isEnabled turn into false.
	 */
	private SwtWidget getParentWidget() {
		try {
			return SwtWidgetFactory.wrap(methTabItemGetParent.invoke(getObject()));
		} catch (Exception e) {
			logger.error(e);
		}
		return null;
	}

}
