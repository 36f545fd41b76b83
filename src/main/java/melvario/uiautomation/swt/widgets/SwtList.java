/*
 * Wraps an SWT List widget: it reads the item strings and the single selection index and sets the
 * selected index by reflection, logging failures and returning defaults.
 */
package melvario.uiautomation.swt.widgets;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import melvario.uiautomation.Logger;
import melvario.uiautomation.swt.SwtReflection;

public class SwtList extends SwtControl {

	public static Class<?> clsList;

	private static Logger logger = new Logger();

	private static Method methListGetItems;
	private static Method methListGetSelectionIndex;
	private static Method methListSetSelection;

	static {
		try {
			clsList = Class.forName("org.eclipse.swt.widgets.List", true, SwtReflection.Loader);
			methListGetItems = SwtReflection.GetMethod(clsList, "getItems");
			methListGetSelectionIndex = SwtReflection.GetMethod(clsList, "getSelectionIndex");
			methListSetSelection = SwtReflection.GetMethod(clsList, "setSelection", int.class);
		} catch (Exception e) {
			logger.error(e);
		}
	}

	public SwtList(Object list) {
		super(list);
	}

	public List<String> getItems() {
		try {
			// Arrays.asList gives a fixed-size view of the array, so adding or removing throws;
			// the failure path returns a modifiable empty list instead.
			return Arrays.asList((String[]) methListGetItems.invoke(getObject()));
		} catch (Exception e) {
			logger.error(e);
		}
		return new ArrayList<String>();
	}

	/**
	 * -1 when no item is selected.
	 */
	public int getSelectionIndex() {
		try {
			return (int) methListGetSelectionIndex.invoke(getObject());
		} catch (Exception e) {
			logger.error(e);
		}
		// A failure also gives -1, the same value as no selection.
		return -1;
	}

	public void setSelection(int index) {
		try {
			// Only the selection changes; no Selection event is sent, unlike the click actions of
			// menu and tool items.
			methListSetSelection.invoke(getObject(), index);
		} catch (Exception e) {
			logger.error(e);
		}
	}

}
