/*
 * The click action shared by clickable SWT wrappers.
 */
package melvario.uiautomation.swt.widgets.interfaces;

public interface ISwtClickable {

	/**
	 * Does what a user's click does: updates the check or radio selection where the widget has
	 * one, then sends the Selection event.
	 */
	void performClickAction();

}
