/*
 * Wraps an SWT widget held as a plain Object and reads its style through a getStyle Method
 * resolved once, via the SWT class loader, in the static initializer. Equality and hashing
 * delegate to the wrapped object, so two wrappers of one widget compare equal.
 */
package melvario.uiautomation.swt.widgets;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import melvario.uiautomation.Logger;
import melvario.uiautomation.swt.SwtRectangle;
import melvario.uiautomation.swt.SwtReflection;

public class SwtWidget {

	public static Class<?> clsWidget;

	private static Logger logger = new Logger();

	// SWT classes are resolved reflectively through the SWT class loader
	static {
		// If loading fails, the error is only logged and both static fields stay null.
		try {
			clsWidget = Class.forName("org.eclipse.swt.widgets.Widget", true, SwtReflection.Loader);
			methWidgetGetStyle = SwtReflection.GetMethod(clsWidget, "getStyle");
		} catch (Exception e) {
			logger.error(e);
		}
	}

	private Object widget;

	private static Method methWidgetGetStyle;

	public SwtWidget(Object widget) {
		this.widget = widget;
	}

	public SwtRectangle getBounds() {
		return null;
	}

	public List<SwtWidget> getChildren() {
		return new ArrayList<SwtWidget>();
	}

	public boolean isVisible() {
		return false;
	}

	public boolean isEnabled() {
		return false;
	}

	public String getClassName() {
		return widget.getClass().getName();
	}

	public int getStyle() {
		try {
			// The cast unboxes the Integer from invoke; any failure, such as a null method, is
			// logged and yields -1.
			return (int) methWidgetGetStyle.invoke(widget);
		} catch (Exception e) {
			logger.error(e);
		}
		return -1;
	}

	public Object getObject() {
		return widget;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof SwtWidget) {
			return widget.equals(((SwtWidget) o).widget);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return widget.hashCode();
	}

}
