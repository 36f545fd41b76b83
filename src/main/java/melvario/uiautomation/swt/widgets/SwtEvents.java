/*
 * Holds SWT style bits and the Selection event code, read through the loader, and sends a
 * Selection event to a widget by reflection for the click actions of menu and tool items.
 */
package melvario.uiautomation.swt.widgets;

import java.lang.reflect.Method;

import melvario.uiautomation.Logger;
import melvario.uiautomation.swt.SwtReflection;

/**
 * The SWT style constants and the Selection event used by the click actions.
 */
final class SwtEvents {

	/**
	 * Read when the class initializes; if that fails they stay 0, so no item is treated as a CHECK
	 * or RADIO item.
	 */
	static int CHECK;
	static int RADIO;

	private static Logger logger = new Logger();

	private static int SELECTION;
	private static Class<?> clsEvent;
	private static Method methWidgetNotifyListeners;

	static {
		try {
			Class<?> clsSWT = Class.forName("org.eclipse.swt.SWT", true, SwtReflection.Loader);
			CHECK = clsSWT.getField("CHECK").getInt(null);
			RADIO = clsSWT.getField("RADIO").getInt(null);
			SELECTION = clsSWT.getField("Selection").getInt(null);
			clsEvent = Class.forName("org.eclipse.swt.widgets.Event", true, SwtReflection.Loader);
			methWidgetNotifyListeners = SwtReflection.GetMethod(SwtWidget.clsWidget, "notifyListeners", int.class, clsEvent);
		} catch (Exception e) {
			logger.error(e);
		}
	}

	private SwtEvents() {
	}

	/**
	 * Same as widget.notifyListeners(SWT.Selection, new Event()).
	 */
	static void sendSelection(Object widget) throws Exception {
		// notifyListeners only dispatches to the registered listeners and changes no widget state,
		// so callers must set the selection themselves first; each call builds a fresh Event.
		methWidgetNotifyListeners.invoke(widget, SELECTION, clsEvent.getConstructor().newInstance());
	}

}
