/*
 * Finds the SWT Display already running in the application and routes calls to it. Init resolves
 * the Display, Control and Rectangle members through SwtReflection.Loader and scans the live
 * threads for the display and its thread. SyncExec runs work on that thread, and the other methods
 * read shells, the focus control and widgets from the display. All state is static and shared, so
 * Init must succeed before any other method is used. map turns SWT Rectangles into SwtRectangle
 * and is the common path the widget wrappers take for getBounds.
 */
package melvario.uiautomation.swt.widgets;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import melvario.uiautomation.Logger;
import melvario.uiautomation.swt.SwtRectangle;
import melvario.uiautomation.swt.SwtReflection;

/**
 * The application's own SWT display. It is looked up among the live threads and never created
 * here, since Display.getDefault() on a foreign thread would create a second display. Apart from
 * Init and SyncExec, every method must run on the display thread.
 */
public class SwtDisplay {

	public static boolean IsAvailable;

	private static Logger logger = new Logger();

	private static Object display;
	/**
	 * Compared with the current thread in SyncExec to choose between running directly and going
	 * through syncExec.
	 */
	private static Thread displayThread;

	private static Method methDisplaySyncExec;
	private static Method methDisplayGetShells;
	private static Method methDisplayGetFocusControl;
	private static Method methDisplayFindWidget;
	private static Method methDisplayMap;
	private static Field fieldRectangleX;
	private static Field fieldRectangleY;
	private static Field fieldRectangleWidth;
	private static Field fieldRectangleHeight;

	/**
	 * Called by SwtReflection.Init once Loader is set. The classes are resolved here rather than in
	 * a static block, so a later Init with another loader resolves them again.
	 */
	public static boolean Init() {
		// Cleared first so that a failed or empty search leaves no display or thread from an
		// earlier Init.
		IsAvailable = false;
		display = null;
		displayThread = null;
		try {
			// The initialize flag is false because these classes are only needed for method and
			// field lookup, so their static initializers are not run here.
			Class<?> clsDisplay = Class.forName("org.eclipse.swt.widgets.Display", false, SwtReflection.Loader);
			Class<?> clsControl = Class.forName("org.eclipse.swt.widgets.Control", false, SwtReflection.Loader);
			Class<?> clsRectangle = Class.forName("org.eclipse.swt.graphics.Rectangle", false, SwtReflection.Loader);

			methDisplaySyncExec = SwtReflection.GetMethod(clsDisplay, "syncExec", Runnable.class);
			methDisplayGetShells = SwtReflection.GetMethod(clsDisplay, "getShells");
			methDisplayGetFocusControl = SwtReflection.GetMethod(clsDisplay, "getFocusControl");
			methDisplayFindWidget = SwtReflection.GetMethod(clsDisplay, "findWidget", long.class);
			methDisplayMap = SwtReflection.GetMethod(clsDisplay, "map", clsControl, clsControl, clsRectangle);
			fieldRectangleX = clsRectangle.getField("x");
			fieldRectangleY = clsRectangle.getField("y");
			fieldRectangleWidth = clsRectangle.getField("width");
			fieldRectangleHeight = clsRectangle.getField("height");

			// Display.findDisplay(Thread) only returns an existing display, so nothing is created.
			Method methDisplayFindDisplay = SwtReflection.GetMethod(clsDisplay, "findDisplay", Thread.class);
			// getAllStackTraces gives a snapshot of live threads in no defined order, so when
			// several threads own a display, the first one met is taken.
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				// findDisplay is static, hence the null target.
				Object found = methDisplayFindDisplay.invoke(null, thread);
				if (found != null) {
					display = found;
					displayThread = thread;
					IsAvailable = true;
					break;
				}
			}
		} catch (Exception e) {
			logger.error(e);
		}
		return IsAvailable;
	}

	/**
	 * Runs the runnable on the display thread and waits for it; on the display thread it runs
	 * directly. What the runnable throws is caught there, so that it never reaches the application's
	 * event loop, and rethrown here wrapped in an InvocationTargetException.
	 */
	public static void SyncExec(final Runnable runnable) throws Exception {
		// A one-element array lets the anonymous runnable hand back what it caught, since a
		// captured local variable cannot be assigned.
		final Throwable[] thrown = new Throwable[1];
		Runnable guarded = new Runnable() {
			@Override
			public void run() {
				try {
					runnable.run();
				} catch (Throwable t) {
					thrown[0] = t;
				}
			}
		};
		if (Thread.currentThread() == displayThread) {
			guarded.run();
		} else {
			// syncExec blocks this thread until the display thread has run guarded; exceptions
			// thrown by syncExec itself come out of invoke wrapped by reflection and propagate to
			// the caller.
			methDisplaySyncExec.invoke(display, guarded);
		}
		// Reached only after the runnable has finished on either path, so the rethrow happens on
		// the caller's thread.
		if (thrown[0] != null) {
			throw new InvocationTargetException(thrown[0]);
		}
	}

	public static List<SwtWidget> getShells() {
		List<SwtWidget> shells = new ArrayList<SwtWidget>();
		try {
			// An empty array gives an empty list; on failure the list holds whatever was wrapped
			// before it.
			Object[] items = (Object[]) methDisplayGetShells.invoke(display);
			for (Object item : items) {
				shells.add(SwtWidgetFactory.wrap(item));
			}
		} catch (Exception e) {
			logger.error(e);
		}
		return shells;
	}

	/**
	 * Null when no control of this display has the focus.
	 */
	public static SwtWidget getFocusControl() {
		try {
			return SwtWidgetFactory.wrap(methDisplayGetFocusControl.invoke(display));
		} catch (Exception e) {
			logger.error(e);
		}
		return null;
	}

	/**
	 * Null when the native handle belongs to no widget of this display.
	 */
	public static SwtWidget findWidget(long handle) {
		try {
			return SwtWidgetFactory.wrap(methDisplayFindWidget.invoke(display, handle));
		} catch (Exception e) {
			logger.error(e);
		}
		return null;
	}

	/**
	 * Maps an SWT Rectangle given in the coordinates of the control from (null for display
	 * coordinates) to display coordinates.
	 */
	static SwtRectangle map(Object from, Object rectangle) throws Exception {
		// A null rectangle, as from a widget that reported no bounds, gives null rather than a
		// zero rectangle.
		if (rectangle == null) {
			return null;
		}
		// The null second argument makes display coordinates the target; a null from means the
		// rectangle is already in display coordinates.
		Object mapped = methDisplayMap.invoke(display, from, null, rectangle);
		SwtRectangle result = new SwtRectangle();
		// The values are copied field by field through reflection, because the SWT Rectangle class
		// is only reached through the loader.
		result.x = fieldRectangleX.getInt(mapped);
		result.y = fieldRectangleY.getInt(mapped);
		result.width = fieldRectangleWidth.getInt(mapped);
		result.height = fieldRectangleHeight.getInt(mapped);
		return result;
	}

}
