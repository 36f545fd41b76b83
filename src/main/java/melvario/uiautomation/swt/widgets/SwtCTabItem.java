/*
 * Wraps a CTabItem, which is an item rather than a control, so it extends SwtWidget. Visibility,
 * enabled state and screen bounds are derived from the parent folder, which getParent fetches and
 * wraps anew on each call. Text and control come from reflective calls, and errors return null or
 * false.
 */
package melvario.uiautomation.swt.widgets;

import java.lang.reflect.Method;

import melvario.uiautomation.Logger;
import melvario.uiautomation.swt.SwtRectangle;
import melvario.uiautomation.swt.SwtReflection;
import melvario.uiautomation.swt.widgets.interfaces.ISwtTabItem;

/**
 * A CTabItem is visible when its folder is and the folder shows the tab (isShowing); its enabled
 * state is the folder's.
 */
public class SwtCTabItem extends SwtWidget implements ISwtTabItem {

	public static Class<?> clsCTabItem;

	private static Logger logger = new Logger();

	private static Method methCTabItemGetText;
	private static Method methCTabItemGetControl;
	private static Method methCTabItemGetBounds;
	private static Method methCTabItemGetParent;
	private static Method methCTabItemIsShowing;

	static {
		try {
			// Passing true initialises CTabItem through SwtReflection.Loader, which must already
			// be set.
			clsCTabItem = Class.forName("org.eclipse.swt.custom.CTabItem", true, SwtReflection.Loader);
			methCTabItemGetText = SwtReflection.GetMethod(clsCTabItem, "getText");
			methCTabItemGetControl = SwtReflection.GetMethod(clsCTabItem, "getControl");
			methCTabItemGetBounds = SwtReflection.GetMethod(clsCTabItem, "getBounds");
			methCTabItemGetParent = SwtReflection.GetMethod(clsCTabItem, "getParent");
			methCTabItemIsShowing = SwtReflection.GetMethod(clsCTabItem, "isShowing");
		} catch (Exception e) {
			logger.error(e);
		}
	}

	public SwtCTabItem(Object cTabItem) {
		super(cTabItem);
	}

	public String getText() {
		try {
			return (String) methCTabItemGetText.invoke(getObject());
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
			// The result is whatever SwtWidgetFactory.wrap makes of the control returned.
			return SwtWidgetFactory.wrap(methCTabItemGetControl.invoke(getObject()));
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
	 * CTabItem bounds are relative to the tab folder.
	 */
	@Override
	public SwtRectangle getBounds() {
		try {
			// Both the raw folder and the raw SWT bounds go to SwtDisplay.map, which returns them
			// as an SwtRectangle in display coordinates.
			return SwtDisplay.map(methCTabItemGetParent.invoke(getObject()), methCTabItemGetBounds.invoke(getObject()));
		} catch (Exception e) {
			logger.error(e);
		}
		return null;
	}

	@Override
	public boolean isVisible() {
		try {
			SwtWidget parent = getParentWidget();
			// The evaluation short-circuits, so isShowing is asked only of a tab whose folder
			// exists and is visible. A tab the visible folder does not show still gives false.
			return parent != null && parent.isVisible() && (boolean) methCTabItemIsShowing.invoke(getObject());
		} catch (Exception e) {
			logger.error(e);
		}
		return false;
	}

	@Override
	public boolean isEnabled() {
		// No try is needed here, because getParentWidget already catches, and its null result
		// becomes false.
		SwtWidget parent = getParentWidget();
		return parent != null && parent.isEnabled();
	}

	private SwtWidget getParentWidget() {
		try {
			return SwtWidgetFactory.wrap(methCTabItemGetParent.invoke(getObject()));
		} catch (Exception e) {
			logger.error(e);
		}
		return null;
	}

}
