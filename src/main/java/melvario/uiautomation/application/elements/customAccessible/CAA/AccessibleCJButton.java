/*
 * Presents a source object as a push button, reading its label and action command by reflective
 * calls on the source. The label serves as the accessible name and as the read-only text given
 * through AccessibleText. The single action, index 0, focuses the control and fires an
 * ACTION_PERFORMED event through the source's processActionEvent, reached with callDeclaredMethod.
 * Caret and selection queries report -1, and character attribute, bounds and point lookups return
 * null or 0. The before and after text lookups throw UnsupportedOperationException.
 */
package melvario.uiautomation.application.elements.customAccessible.CAA;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleText;
import javax.swing.text.AttributeSet;

import melvario.uiautomation.application.elements.AccessibleUtils;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class AccessibleCJButton extends AccessibleCJComponent implements AccessibleAction, AccessibleText {
    public AccessibleCJButton(Object source)
    {
        super(source);
    }

    @Override
    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.PUSH_BUTTON;
    }

    @Override
    public String getAccessibleName()
    {
        return getLabel();
    }

    @Override
    public AccessibleStateSet getAccessibleStateSet() {
        return super.getAccessibleStateSet();
    }

    @Override
    public boolean doAccessibleAction(int accessibleAction) {
        if (accessibleAction == 0) {
            if (isEnabled()) {
                requestFocus();
                String actionCommand = getActionCommand();
                // A null command is replaced with an empty string, so the event always carries a
                // non-null command.
                if (actionCommand == null)
                    actionCommand = "";
                // Focus is requested before the event is dispatched.
                processActionEvent(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, actionCommand));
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
    public String getAfterIndex(int part, int index) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    /**
     * CHARACTER returns one character. WORD and SENTENCE return the word or sentence that holds
     * the index, for example "Save file" at index 5 gives "file" for WORD. Other parts, a null
     * label or an out-of-range index give null.
     */
    @Override
    public String getAtIndex(int part, int index) {
        String text = getLabel();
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
        String text = getLabel();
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
     * Reads the label with a reflective call to the source's getLabel and casts the result to
     * String.
     */
    private String getLabel() {
        return (String) ReflectionHelpers.callMethod(source, "getLabel");
    }

    private String getActionCommand() {
        return (String) ReflectionHelpers.callMethod(source, "getActionCommand");
    }

    /**
     * Uses callDeclaredMethod rather than the callMethod used by the other helpers;
     * doAccessibleAction delivers the click through it.
     */
    private void processActionEvent(ActionEvent actionEvent) {
        ReflectionHelpers.callDeclaredMethod(source, "processActionEvent", new Object[]{actionEvent});
    }

    /**
     * Passes the flag, boxed as a Boolean, to the source's setState.
     */
    private void setState(boolean state) {
        ReflectionHelpers.callMethod(source, "setState", new Object[]{Boolean.valueOf(state)});
    }
}
