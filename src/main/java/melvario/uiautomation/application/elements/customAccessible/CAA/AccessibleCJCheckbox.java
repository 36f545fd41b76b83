/*
 * Presents a source object as a check box, reading its label and state through reflective getLabel
 * and getState calls and writing state through setState. The state shows three ways, all built on
 * isChecked: the CHECKED flag in the state set, an accessible value of 0 or 1, and the single
 * click action that flips it. The protected helpers isChecked, setState, getText and
 * processActionEvent are the points a subclass overrides to take state from another object. The
 * text view is read-only: caret and selection report -1, and the before and after lookups throw.
 */
package melvario.uiautomation.application.elements.customAccessible.CAA;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleText;
import javax.accessibility.AccessibleValue;
import javax.swing.text.AttributeSet;

import melvario.uiautomation.application.elements.AccessibleUtils;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class AccessibleCJCheckbox extends AccessibleCJComponent implements AccessibleAction, AccessibleValue, AccessibleText {
    public AccessibleCJCheckbox(Object source)
    {
        super(source);
    }

    @Override
    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.CHECK_BOX;
    }

    @Override
    public String getAccessibleName()
    {
        return getText();
    }

    @Override
    public AccessibleStateSet getAccessibleStateSet() {
        // CHECKED is added only when isChecked is true; nothing is removed for an unchecked box.
        AccessibleStateSet ass = super.getAccessibleStateSet();
        if (isChecked()) {
            ass.add(AccessibleState.CHECKED);
        }
        return ass;
    }

    @Override
    public boolean doAccessibleAction(int accessibleAction)
    {
        // Action 0 reads the current state, writes the inverse, then fires the event, so the event
        // is processed after the state has changed. A disabled source is left alone but still
        // returns true, and other indexes return false.
        if (accessibleAction == 0) {
            if (isEnabled()) {
                requestFocus();
                setState(!isChecked());
                // The action event is sent with an empty command.
                processActionEvent(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, ""));
                return true;
            }
            return true;
        }
        return false;
    }

    @Override
    public int getAccessibleActionCount() {
        return 1;
    }

    @Override
    public String getAccessibleActionDescription(int i) {
        if (i == 0)
            return "click";
        return null;
    }

    @Override
    public Number getCurrentAccessibleValue()
    {
        // Maps the check state to 1 or 0, inside the 0 to 1 range given by the minimum and maximum
        // below.
        return isChecked() ? new Integer(1) : new Integer(0);
    }

    @Override
    public Number getMaximumAccessibleValue()
    {
        return new Integer(1);
    }

    @Override
    public Number getMinimumAccessibleValue()
    {
        return new Integer(0);
    }

    @Override
    public boolean setCurrentAccessibleValue(Number accessibleNumber)
    {
        // A null number is rejected with false. Only a value whose intValue is 0 clears the box;
        // any other, for example 2 or -1, checks it. Since intValue truncates, 0.5 counts as 0 and
        // clears.
        if (accessibleNumber == null)
            return false;
        if (accessibleNumber.intValue() == 0) {
            setState(false);
            return true;
        }
        setState(true);
        return true;
    }

    @Override
    public String getAfterIndex(int part, int index) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public String getAtIndex(int part, int index) {
        // Same rules as the button: WORD and SENTENCE return the word or sentence that holds the
        // index, and anything out of range gives null.
        String text = getText();
        if (text != null && index >= 0 && index < text.length()) {
            switch (part) {
                case AccessibleText.CHARACTER:
                    return Character.toString(text.charAt(index));
                case AccessibleText.WORD:
                case AccessibleText.SENTENCE:
                    return AccessibleUtils.getWordOrSentenceAtIndex(text, part, index);
            }
        }
        return null;
    }

    @Override
    public String getBeforeIndex(int part, int index) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public int getCaretPosition() {
        return -1;
    }

    @Override
    public int getCharCount() {
        // Uses the same label as getText, so this count matches the bounds getAtIndex checks; a
        // null label counts as 0.
        String text = getText();
        if (text != null)
            return text.length();
        return 0;
    }

    @Override
    public AttributeSet getCharacterAttribute(int i) {
        return null;
    }

    @Override
    public Rectangle getCharacterBounds(int i) {
        return null;
    }

    @Override
    public int getIndexAtPoint(Point point) {
        return 0;
    }

    @Override
    public String getSelectedText() {
        return null;
    }

    @Override
    public int getSelectionEnd() {
        return -1;
    }

    @Override
    public int getSelectionStart() {
        return -1;
    }

    /**
     * Reads the source's getLabel; this value serves both as the accessible name and as the text
     * content.
     */
    protected String getText()
    {
        return (String) ReflectionHelpers.callMethod(source, "getLabel");
    }

    /**
     * The cell subclass does not override this, so its action events still go to the source.
     */
    protected void processActionEvent(ActionEvent actionEvent) {
        ReflectionHelpers.callDeclaredMethod(source, "processActionEvent", new Object[]{actionEvent});
    }

    /**
     * A null reflective result is treated as unchecked, and each read is logged at info level.
     */
    protected boolean isChecked() {
        Boolean b = (Boolean) ReflectionHelpers.callMethod(source, "getState");
        if (b != null) {
            logger.info("AccessibleCJCheckbox getState = " + b);
            return b.booleanValue();
        }
        logger.info("AccessibleCJCheckbox getState false, null res");
        return false;
    }

    /**
     * Overridden by the cell subclass so that writes go to the cell instead of the source.
     */
    protected void setState(boolean state) {
        ReflectionHelpers.callMethod(source, "setState", new Object[]{Boolean.valueOf(state)});
    }
}
