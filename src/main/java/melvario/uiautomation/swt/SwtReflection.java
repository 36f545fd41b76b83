/*
 * Holds the static state of the SWT layer. Loader is what every wrapper loads SWT classes through;
 * IsAvailable records whether setup succeeded; AttLoader is only stored. Init first checks that
 * every listed class resolves, then hands over to SwtDisplay.Init. Any exception on the way leaves
 * IsAvailable false. GetMethod is the lookup that the wrappers' static blocks use.
 */
package melvario.uiautomation.swt;

import java.lang.reflect.Method;

import melvario.uiautomation.Logger;
import melvario.uiautomation.swt.widgets.SwtDisplay;

/**
 * Entry point of the SWT layer. SWT is never a compile-time dependency: every SWT class is loaded
 * through Loader, the class loader of the application's SWT.
 */
public class SwtReflection {

	public static boolean IsAvailable;

	public static ClassLoader Loader;

	public static ClassLoader AttLoader;

	private static Logger logger = new Logger();

	// the SWT classes the wrappers in melvario.uiautomation.swt.widgets are built on
	private static final String[] SWT_CLASSES = {
			"org.eclipse.swt.SWT",
			"org.eclipse.swt.graphics.Rectangle",
			"org.eclipse.swt.widgets.Event",
			"org.eclipse.swt.widgets.Display",
			"org.eclipse.swt.widgets.Widget",
			"org.eclipse.swt.widgets.Control",
			"org.eclipse.swt.widgets.Composite",
			"org.eclipse.swt.widgets.Shell",
			"org.eclipse.swt.widgets.Button",
			"org.eclipse.swt.widgets.Text",
			"org.eclipse.swt.widgets.Combo",
			"org.eclipse.swt.widgets.List",
			"org.eclipse.swt.widgets.TabFolder",
			"org.eclipse.swt.widgets.TabItem",
			"org.eclipse.swt.widgets.Table",
			"org.eclipse.swt.widgets.TableItem",
			"org.eclipse.swt.widgets.Tree",
			"org.eclipse.swt.widgets.TreeItem",
			"org.eclipse.swt.widgets.Menu",
			"org.eclipse.swt.widgets.MenuItem",
			"org.eclipse.swt.widgets.ToolBar",
			"org.eclipse.swt.widgets.ToolItem",
			"org.eclipse.swt.custom.StyledText",
			"org.eclipse.swt.custom.CCombo",
			"org.eclipse.swt.custom.CTabFolder",
			"org.eclipse.swt.custom.CTabItem" };

	/**
	 * Must run before any wrapper class is initialised, since the wrappers load their SWT classes
	 * through Loader in their static blocks. Returns true when the classes load and the
	 * application's display is found.
	 */
	public static boolean Init(ClassLoader loader) {
		Loader = loader;
		// IsAvailable is reset first, so a later Init that fails reports false instead of keeping
		// an earlier true.
		IsAvailable = false;
		try {
			for (String className : SWT_CLASSES) {
				// Passing false loads each class without running its static initialiser, so no SWT
				// code runs yet. A missing class throws ClassNotFoundException, which is caught
				// below.
				Class.forName(className, false, loader);
			}
			// Reached only after every class in the list has loaded.
			IsAvailable = SwtDisplay.Init();
		} catch (Exception e) {
			logger.error(e);
		}
		return IsAvailable;
	}

	public static void SetAttClassLoader(ClassLoader loader) {
		AttLoader = loader;
	}

	/**
	 * Returns the public method, or null when it cannot be found. Null parameterTypes means no
	 * parameters.
	 */
	public static Method GetMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
		try {
			// getMethod finds public methods, inherited ones included, matching the exact
			// parameter types. On a miss the wrappers keep a null Method, and their later invoke
			// throws a NullPointerException that their own catch logs.
			return cls.getMethod(name, parameterTypes);
		} catch (Exception e) {
			logger.error(e);
		}
		return null;
	}

}
