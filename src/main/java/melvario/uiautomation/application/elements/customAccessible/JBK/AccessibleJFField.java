/*
 * Presents a field component, held as source, as accessible editable text with a small working
 * subset. The text, its length, setting the whole text and the editable flag are reached through
 * reflection on the source. Caret, selection, point and attribute queries return fixed values of 0
 * or null, and the other editing and range operations throw UnsupportedOperationException. Editing
 * the content is therefore done only by replacing all of it through setTextContents.
 */
package melvario.uiautomation.application.elements.customAccessible.JBK;

import java.awt.Point;
import java.awt.Rectangle;

import javax.accessibility.AccessibleEditableText;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleText;
import javax.swing.text.AttributeSet;

import melvario.uiautomation.application.elements.AccessibleUtils;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

/**
 * A UI Field
 */
public class AccessibleJFField extends AccessibleJFComponent implements AccessibleEditableText {

    public AccessibleJFField(Object source) {
        super(source);
    }

    @Override
    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.TEXT;
    }


    // --- AccessibleEditableText methods

    @Override
    public String getAfterIndex(int part, int i) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public String getAtIndex(int part, int i) {
        // The text is fetched anew on each call; null text or an index outside 0 to length-1
        // yields null.
        String text = (String) ReflectionHelpers.callMethod(source, "getText");
        if (text != null && i >= 0 && i < text.length()) {
            switch (part) {
                case AccessibleText.WORD:
                case AccessibleText.SENTENCE:
                    // words and sentences yield the word or sentence that holds i
                    return AccessibleUtils.getWordOrSentenceAtIndex(text, part, i);
                case AccessibleText.CHARACTER:
                    // One character is returned as a string, e.g. text "abc" with i = 1 gives "b".
                    return Character.toString(text.charAt(i));
                default:
                    // Other part values such as unknown constants give null.
                    return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public String getBeforeIndex(int part, int i) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public int getCaretPosition() {
        // Caret and selection are not tracked and always report 0.
        return 0;
    }

    @Override
    public int getCharCount() {
        // The count comes from the source's getLength, not from the text, and is 0 when the call
        // yields null.
        Integer result = (Integer) ReflectionHelpers.callMethod(source, "getLength");
        return result != null ? result.intValue() : 0;
    }

    @Override
    public AttributeSet getCharacterAttribute(int offset) {
        return null;
    }

    @Override
    public Rectangle getCharacterBounds(int index) {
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
        return 0;
    }

    @Override
    public int getSelectionStart() {
        return 0;
    }

    @Override
    public void setTextContents(String text) {
        // Replaces the whole text through the source's setText, passing the argument as given,
        // null included.
        ReflectionHelpers.callMethod(source, "setText", new Object[]{text});
    }

    @Override
    public void cut(int offset, int startIndex) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public void delete(int offset, int startIndex) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public String getTextRange(int startIndex, int endIndex) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public void insertTextAtIndex(int index, String text) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public void paste(int index) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public void replaceText(int startIndex, int endIndex, String text) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public void selectText(int startIndex, int endIndex) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public void setAttributes(int offset, int length, AttributeSet attributes) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    // --- Custom methods

    private boolean isEditable() {
        Object result = ReflectionHelpers.callMethod(source, "isEditable", new Object[0]);
        // A null reply counts as not editable.
        return result != null ? (Boolean) result : false;
    }

    @Override
    public AccessibleStateSet getAccessibleStateSet() {
        AccessibleStateSet states = super.getAccessibleStateSet();
        // EDITABLE is added or removed on each call so that it follows the source's current
        // editable flag.
        if (isEditable()) {
            states.add(AccessibleState.EDITABLE);
        } else {
            if (states.contains(AccessibleState.EDITABLE)) {
                states.remove(AccessibleState.EDITABLE);
            }
        }
        return states;
    }
}
