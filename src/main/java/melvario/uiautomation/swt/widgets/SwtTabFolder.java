/*
 * Wraps an SWT TabFolder behind ISwtTabFolder: it lists all tab items and the selected ones as
 * ISwtTabItem wrappers, and selects a tab by passing the wrapped item's SWT object back to
 * TabFolder.setSelection. Items are wrapped through SwtWidgetFactory and cast to ISwtTabItem.
 * Failures are logged and leave a shorter or empty list.
 */
package melvario.uiautomation.swt.widgets;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import melvario.uiautomation.Logger;
import melvario.uiautomation.swt.SwtReflection;
import melvario.uiautomation.swt.widgets.interfaces.ISwtTabFolder;
import melvario.uiautomation.swt.widgets.interfaces.ISwtTabItem;

public class SwtTabFolder extends SwtControl implements ISwtTabFolder {

	public static Class<?> clsTabFolder;

	private static Logger logger = new Logger();

	private static Method methTabFolderGetItems;
	private static Method methTabFolderGetSelection;
	private static Method methTabFolderSetSelection;

	static {
		try {
			clsTabFolder = Class.forName("org.eclipse.swt.widgets.TabFolder", true, SwtReflection.Loader);
			// Needed only as the parameter type for the setSelection lookup.
			Class<?> clsTabItem = Class.forName("org.eclipse.swt.widgets.TabItem", true, SwtReflection.Loader);
			methTabFolderGetItems = SwtReflection.GetMethod(clsTabFolder, "getItems");
			methTabFolderGetSelection = SwtReflection.GetMethod(clsTabFolder, "getSelection");
			methTabFolderSetSelection = SwtReflection.GetMethod(clsTabFolder, "setSelection", clsTabItem);
		} catch (Exception e) {
			logger.error(e);
		}
	}

	public SwtTabFolder(Object tabFolder) {
		super(tabFolder);
	}

	@Override
	public List<ISwtTabItem> getItems() {
		List<ISwtTabItem> items = new ArrayList<ISwtTabItem>();
		try {
			for (Object item : (Object[]) methTabFolderGetItems.invoke(getObject())) {
				// If a wrapper is not an ISwtTabItem, the cast fails, the loop ends and the items
				// wrapped so far are returned.
				items.add((ISwtTabItem) SwtWidgetFactory.wrap(item));
			}
		} catch (Exception e) {
			logger.error(e);
		}
		return items;
	}

	/**
	 * TabFolder.getSelection() returns an array of TabItem.
	 */
	@Override
	public List<ISwtTabItem> getSelection() {
		List<ISwtTabItem> items = new ArrayList<ISwtTabItem>();
		try {
			// An empty array means no tab is selected and gives an empty list.
			for (Object item : (Object[]) methTabFolderGetSelection.invoke(getObject())) {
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
			// getUnderlyingObj must return a TabItem from the same loader, or invoke rejects the
			// argument; a null item throws here. Both cases are only logged, and no Selection
			// event is sent.
			methTabFolderSetSelection.invoke(getObject(), item.getUnderlyingObj());
		} catch (Exception e) {
			logger.error(e);
		}
	}

}
