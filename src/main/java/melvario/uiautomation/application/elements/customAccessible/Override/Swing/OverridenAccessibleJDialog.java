/*
 * Wraps a JDialog and keeps a typed reference to it; everything else comes unchanged from
 * OverridableAccessible.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Swing;

import javax.swing.JDialog;

import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessible;

public class OverridenAccessibleJDialog extends OverridableAccessible
{
	/**
	 * Stays null, and an error is logged, when the wrapped object is not a JDialog.
	 */
	JDialog dialog=null;
	public OverridenAccessibleJDialog(Object anObj)
	{
		super(anObj);
		if (anObj instanceof JDialog)
		{
			dialog=(JDialog) anObj;
		}
		else
			logger.error("OverridenAccessibleJDialog: obj is not javax.swing.JDialog");
	}
}
