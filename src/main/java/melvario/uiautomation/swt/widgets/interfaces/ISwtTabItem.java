/*
 * A tab as a tab folder hands it out.
 */
package melvario.uiautomation.swt.widgets.interfaces;

public interface ISwtTabItem {

	/**
	 * The wrapped SWT item.
	 */
	Object getUnderlyingObj();

}
