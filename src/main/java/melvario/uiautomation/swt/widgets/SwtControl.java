/*
 * Wraps an SWT Control reached through reflection, so automation code can read its parent, bounds,
 * visibility, enabled state and children, and can force focus. The static block resolves the SWT
 * classes and methods once through SwtReflection.Loader. Each accessor then invokes one of those
 * Method objects on getObject(), logs any failure and returns null, false or a possibly empty
 * list. Parents and children are wrapped through SwtWidgetFactory.wrap, and getBounds uses
 * SwtDisplay.map for the change of coordinates.
 */
package melvario.uiautomation.swt.widgets;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import melvario.uiautomation.Logger;
import melvario.uiautomation.swt.SwtRectangle;
import melvario.uiautomation.swt.SwtReflection;

public class SwtControl extends SwtWidget {

	public static Class<?> clsControl;
	public static Class<?> clsComposite;

	private static Logger logger = new Logger();

	private static Method methControlGetParent;
	private static Method methControlForceFocus;
	private static Method methControlGetBounds;
	private static Method methControlIsVisible;
	private static Method methControlIsEnabled;
	private static Method methCompositeGetChildren;

	static {
		// Runs at first use of this class, so SwtReflection.Loader must already be set by then; a
		// failed lookup is only logged and leaves the later fields null.
		try {
			clsControl = Class.forName("org.eclipse.swt.widgets.Control", true, SwtReflection.Loader);
			clsComposite = Class.forName("org.eclipse.swt.widgets.Composite", true, SwtReflection.Loader);
			methControlGetParent = SwtReflection.GetMethod(clsControl, "getParent");
			methControlForceFocus = SwtReflection.GetMethod(clsControl, "forceFocus");
			methControlGetBounds = SwtReflection.GetMethod(clsControl, "getBounds");
			methControlIsVisible = SwtReflection.GetMethod(clsControl, "isVisible");
			methControlIsEnabled = SwtReflection.GetMethod(clsControl, "isEnabled");
			methCompositeGetChildren = SwtReflection.GetMethod(clsComposite, "getChildren");
		} catch (Exception e) {
			logger.error(e);
		}
	}

	public SwtControl(Object control) {
		super(control);
	}

	/**
	 * The parent Composite, or null.
	 */
	public SwtWidget getParent() {
		try {
			return SwtWidgetFactory.wrap(methControlGetParent.invoke(getObject()));
		} catch (Exception e) {
			logger.error(e);
		}
		return null;
	}

	public boolean forceFocus() {
		try {
			return (boolean) methControlForceFocus.invoke(getObject());
		} catch (Exception e) {
			logger.error(e);
		}
		return false;
	}

	/**
	 * Control bounds are relative to the parent's client area; they are mapped to display
	 * coordinates. With no parent (see SwtShell) they already are display coordinates.
	 */
	@Override
	public SwtRectangle getBounds() {
		try {
			SwtWidget parent = getParent();
			// Example: a control at (10, 20) inside a composite whose client area starts at
			// display point (100, 200) yields (110, 220) with the same width and height; SwtShell
			// returns null from getParent, so a shell's bounds pass through map unchanged.
			return SwtDisplay.map(parent == null ? null : parent.getObject(), methControlGetBounds.invoke(getObject()));
		} catch (Exception e) {
			logger.error(e);
		}
		return null;
	}

	/**
	 * False also when an ancestor is hidden.
	 */
	@Override
	public boolean isVisible() {
		try {
			return (boolean) methControlIsVisible.invoke(getObject());
		} catch (Exception e) {
			logger.error(e);
		}
		return false;
	}

	/**
	 * False also when an ancestor is disabled.
	 */
	@Override
	public boolean isEnabled() {
		try {
			return (boolean) methControlIsEnabled.invoke(getObject());
		} catch (Exception e) {
			logger.error(e);
		}
		return false;
	}

	/**
	 * A Composite's child controls; other controls have none.
	 */
	@Override
	public List<SwtWidget> getChildren() {
		List<SwtWidget> children = new ArrayList<SwtWidget>();
		if (!clsComposite.isInstance(getObject())) {
			return children;
		}
		try {
			for (Object child : (Object[]) methCompositeGetChildren.invoke(getObject())) {
				children.add(SwtWidgetFactory.wrap(child));
			}
		} catch (Exception e) {
			logger.error(e);
		}
		return children;
	}

}
