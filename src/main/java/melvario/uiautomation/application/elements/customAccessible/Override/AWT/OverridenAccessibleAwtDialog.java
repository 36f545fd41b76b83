/*
 * Wraps an AWT Dialog with no overrides, so all accessible behaviour comes from
 * OverridableAccessible; the constructor keeps a typed reference, or logs an error for other
 * objects.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.AWT;

import java.awt.Dialog;

import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessible;

public class OverridenAccessibleAwtDialog extends OverridableAccessible {

    Dialog dialog = null;

    public OverridenAccessibleAwtDialog(Object obj) {
        super(obj);
        if (obj instanceof Dialog) {
            dialog = (Dialog)obj;
        } else {
            logger.error("OverridenAccessibleAWTDialog: obj is not java.awt.Dialog");
        }
    }
}
