/*
 * Wraps a CTabFolder through reflection and exposes its tabs as ISwtTabItem objects built by
 * SwtWidgetFactory.wrap. setSelection turns a wrapped item back into its SWT object through
 * getUnderlyingObj before invoking. Failures are logged, and the lists then come back empty or
 * partly filled.
 */
package melvario.uiautomation.swt.widgets;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import melvario.uiautomation.Logger;
import melvario.uiautomation.swt.SwtReflection;
import melvario.uiautomation.swt.widgets.interfaces.ISwtTabFolder;
import melvario.uiautomation.swt.widgets.interfaces.ISwtTabItem;

public class SwtCTabFolder extends SwtControl implements ISwtTabFolder {

	public static Class<?> clsCTabFolder;

	private static Logger logger = new Logger();

	private static Method methCTabFolderGetItems;
	private static Method methCTabFolderGetSelection;
	private static Method methCTabFolderSetSelection;

	static {
		try {
			clsCTabFolder = Class.forName("org.eclipse.swt.custom.CTabFolder", true, SwtReflection.Loader);
			// CTabItem is loaded so that getMethod can match the setSelection overload that takes
			// a CTabItem. CTabFolder also declares a setSelection that takes an int.
			Class<?> clsCTabItem = Class.forName("org.eclipse.swt.custom.CTabItem", true, SwtReflection.Loader);
			methCTabFolderGetItems = SwtReflection.GetMethod(clsCTabFolder, "getItems");
			methCTabFolderGetSelection = SwtReflection.GetMethod(clsCTabFolder, "getSelection");
			methCTabFolderSetSelection = SwtReflection.GetMethod(clsCTabFolder, "setSelection", clsCTabItem);
		} catch (Exception e) {
			logger.error(e);
		}
	}

	public SwtCTabFolder(Object cTabFolder) {
		super(cTabFolder);
	}

	@Override
	public List<ISwtTabItem> getItems() {
		List<ISwtTabItem> items = new ArrayList<ISwtTabItem>();
		try {
			for (Object item : (Object[]) methCTabFolderGetItems.invoke(getObject())) {
				// The try sits outside the loop, so a failure partway through returns the tabs
				// collected so far; for example, two of three.
				items.add((ISwtTabItem) SwtWidgetFactory.wrap(item));
			}
		} catch (Exception e) {
			logger.error(e);
		}
		return items;
	}

	/**
	 * CTabFolder.getSelection() returns a single CTabItem, or null when no tab is selected.
	 */
	@Override
	public List<ISwtTabItem> getSelection() {
		// The result always holds zero or one item.
		List<ISwtTabItem> items = new ArrayList<ISwtTabItem>();
		try {
			Object item = methCTabFolderGetSelection.invoke(getObject());
			if (item != null) {
				items.add((ISwtTabItem) SwtWidgetFactory.wrap(item));
			}
		} catch (Exception e) {
			logger.error(e);
		}
		return items;
	}

	@Override
	public void setSelection(ISwtTabItem item) {
		try {
			// A null item throws NullPointerException before invoke is reached; it is caught and
			// logged.
			methCTabFolderSetSelection.invoke(getObject(), item.getUnderlyingObj());
		} catch (Exception e) {
			logger.error(e);
		}
	}

}
