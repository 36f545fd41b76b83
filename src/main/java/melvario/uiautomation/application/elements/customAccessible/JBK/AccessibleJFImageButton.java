/*
 * Wraps a reflected image button that behaves as a push button or, when the source reports button
 * type 1, as a two-state switch exposed as a check box. Its name prefers the image URL over the
 * inherited name. Its action imitates a click by toggling a switch and then calling the source's
 * action listeners directly.
 */
package melvario.uiautomation.application.elements.customAccessible.JBK;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.accessibility.AccessibleRole;

import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class AccessibleJFImageButton extends AccessibleJFToggleButton {
    /**
     * Also used when the source returns no button type, so any type other than 1 is treated as a
     * push button.
     */
    private final static int PUSH_BUTTON = 0;
    private final static int SWITCH_BUTTON = 1;

    public AccessibleJFImageButton(Object component) {
        super(component);
    }

    @Override
    public AccessibleRole getAccessibleRole() {
        return getButtonType() == SWITCH_BUTTON ? AccessibleRole.CHECK_BOX : AccessibleRole.PUSH_BUTTON;
    }

    @Override
    public String getAccessibleName() {
        URL imageURL = getImageURL();
        if (imageURL != null) {
            return imageURL.toString();
        } else {
            return super.getAccessibleName();
        }
    }


    /**
     * Only action 0 is handled, and it returns true even for a disabled button, where nothing
     * happens. An enabled button is focused and toggled if it is a switch. Then each listener gets
     * one ACTION_PERFORMED event on the calling thread, with the source as the event source and
     * the button text (or "" when null) as the command.
     */
    @Override
    public boolean doAccessibleAction(int i) {
        if (i == 0) {
            if (isEnabled()) {
                requestFocus();
                if (getButtonType() == SWITCH_BUTTON) {
                    // toggle the selection state of a switch button
                    setSelected(!isSelected());
                }
                ActionListener[] actionListeners = getActionListeners();
                String text = getText();
                if (text == null) {
                    text = "";
                }
                ActionEvent actionEvent = new ActionEvent(source, ActionEvent.ACTION_PERFORMED, text);
                for (ActionListener actionListener : actionListeners) {
                    actionListener.actionPerformed(actionEvent);
                }
            }
            return true;
        }
        return false;
    }

    private URL getImageURL() {
        return (URL) ReflectionHelpers.callMethod(source, "getImageURL");
    }

    private int getButtonType() {
        Integer o = (Integer) ReflectionHelpers.callMethod(source, "getButtonType");
        return o != null ? o.intValue() : PUSH_BUTTON;
    }

    private ActionListener[] getActionListeners() {
        return (ActionListener[]) ReflectionHelpers.callMethod(source, "getActionListeners");
    }
}
