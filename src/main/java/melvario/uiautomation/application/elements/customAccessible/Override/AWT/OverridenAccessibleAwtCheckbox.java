/*
 * Makes an AWT Checkbox usable by accessibility clients as a control with one action and a 0/1
 * value, and this object answers both itself. The action at index 0 toggles the box, and
 * setCurrentAccessibleValue sets it. Both go through setSelected, which requests focus through the
 * inherited context and then sets the state. It then runs the checkbox's protected processEvent by
 * reflection with an ITEM_STATE_CHANGED event, because AWT fires no ItemEvent for setState;
 * registered item listeners therefore react as they would to a click. The accessible name is the
 * checkbox label.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.AWT;

import java.awt.Checkbox;
import java.awt.event.ItemEvent;

import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleComponent;
import javax.accessibility.AccessibleValue;

import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessible;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class OverridenAccessibleAwtCheckbox extends OverridableAccessible implements
        AccessibleAction, AccessibleValue {

    /**
     * Stays null when the constructor gets anything but a Checkbox; the name then reads as null
     * and the state as unchecked.
     */
    Checkbox checkbox = null;

    public OverridenAccessibleAwtCheckbox(Object obj) {
        super(obj);

        if (obj instanceof java.awt.Checkbox) {
            checkbox = (java.awt.Checkbox) obj;
        } else {
            logger.error("OverridenAccessibleAwtCheckbox: obj is not java.awt.Checkbox");
        }
    }

    @Override
    public AccessibleAction getAccessibleAction() {
        return this;
    }

    @Override
    public AccessibleValue getAccessibleValue() {
        return this;
    }

    @Override
    public String getAccessibleName() {
        String text = null;
        if (checkbox != null) {
            text = checkbox.getLabel();
        }
        return text;
    }

    // accessibleAction implementation

    @Override
    public int getAccessibleActionCount() {
        return 1;
    }

    @Override
    public String getAccessibleActionDescription(int i) {
        // Index 0 is the only action; any other index gets a null description, and
        // doAccessibleAction returns false for it.
        if (i == 0) {
            return "click";
        }
        return null;
    }

    @Override
    public boolean doAccessibleAction(int i) {
        if (i == 0) {
            // Flips the current state, so a checked box becomes unchecked and an unchecked one
            // becomes checked.
            setSelected(!isSelected());
            return true;
        }
        return false;
    }

    //AccessibleValue implementation

    @Override
    public Number getCurrentAccessibleValue() {
        return isSelected() ? new Integer(1) : new Integer(0);
    }

    @Override
    public boolean setCurrentAccessibleValue(Number number) {
        if (number == null) {
            return false;
        }
        // Only an intValue of 0 unchecks: 0.7 truncates to 0 and unchecks, while 2 or -1 check the
        // box.
        if (number.intValue() == 0) {
            setSelected(false);
            return true;
        } else {
            setSelected(true);
            return true;
        }
    }

    @Override
    public Number getMinimumAccessibleValue() {
        return new Integer(0);
    }

    @Override
    public Number getMaximumAccessibleValue() {
        return new Integer(1);
    }

    boolean isSelected() {
        boolean res = false;
        if (checkbox != null) {
            res = checkbox.getState();
        }
        return res;
    }

    void setSelected(boolean selected) {
        //request focus
        AccessibleComponent component = baseAccessibleContext.getAccessibleComponent();
        if (component != null) {
            component.requestFocus();
        }
        //set element state as checked / unchecked
        if (checkbox != null) {
            checkbox.setState(selected);
        }
        // notify the checkbox listeners through its protected processEvent
        ReflectionHelpers.callDeclaredMethod(checkbox, "processEvent", new Object[] {new ItemEvent(checkbox, ItemEvent.ITEM_STATE_CHANGED, "", selected ? ItemEvent.SELECTED : ItemEvent.DESELECTED)});
    }
}
