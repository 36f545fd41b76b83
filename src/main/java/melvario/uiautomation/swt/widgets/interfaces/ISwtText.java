/*
 * Read access to a widget's text.
 */
package melvario.uiautomation.swt.widgets.interfaces;

public interface ISwtText {

	String getText();

}
