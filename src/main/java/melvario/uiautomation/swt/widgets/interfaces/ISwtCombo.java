/*
 * A combo's items, selection index, selection changes and text.
 */
package melvario.uiautomation.swt.widgets.interfaces;

import java.util.List;

public interface ISwtCombo {

	int getSelectionIndex();

	List<String> getItems();

	void select(int index);

	void deselectAll();

	String getText();

}
