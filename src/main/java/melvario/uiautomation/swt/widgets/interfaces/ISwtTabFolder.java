/*
 * A tab folder's tabs and the selection among them.
 */
package melvario.uiautomation.swt.widgets.interfaces;

import java.util.List;

public interface ISwtTabFolder {

	List<ISwtTabItem> getItems();

	/**
	 * Empty when no tab is selected.
	 */
	List<ISwtTabItem> getSelection();

	void setSelection(ISwtTabItem item);

}
