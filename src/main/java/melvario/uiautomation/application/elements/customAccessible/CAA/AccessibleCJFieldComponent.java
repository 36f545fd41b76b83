/*
 * Presents a source object as an editable text field whose whole content is read through
 * getCombinedText and replaced through setCombinedText, both by reflection. Reading supports
 * character, word and sentence lookup and a character count. The only write is a full replacement
 * through setTextContents; cut, delete, insert, paste, replace, select, text range, attribute and
 * before or after lookups throw UnsupportedOperationException. Caret and selection positions
 * report 0, and the EDITABLE state follows the source's isEditable on every state-set request.
 */
package melvario.uiautomation.application.elements.customAccessible.CAA;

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

public class AccessibleCJFieldComponent extends AccessibleCJComponent implements AccessibleEditableText {
    public AccessibleCJFieldComponent(Object source) {
        super(source);
    }

    @Override
    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.TEXT;
    }

    @Override
    public String getAfterIndex(int i, int j) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public String getAtIndex(int part, int index) {
        // WORD and SENTENCE return the word or sentence that holds the index. A null text or an
        // out-of-range index gives null.
        String text = getCombinedText();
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
    public String getBeforeIndex(int i, int j) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public int getCaretPosition() {
        return 0;
    }

    @Override
    public int getCharCount() {
        // Counted from the same combined text as getAtIndex, so valid indexes run from 0 to count
        // minus 1; for example "ab c" gives 4. A null text counts as 0.
        String text = getCombinedText();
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
        return 0;
    }

    @Override
    public int getSelectionStart() {
        return 0;
    }

    @Override
    public void setTextContents(String s) {
        setCombinedText(s);
    }

    @Override
    public void cut(int i, int j) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public void delete(int i, int j) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public String getTextRange(int i, int j) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public void insertTextAtIndex(int i, String s) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public void paste(int i) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public void replaceText(int i, int j, String s) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public void selectText(int i, int j) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public void setAttributes(int i, int j, AttributeSet attributeset) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    private String getCombinedText() {
        // Shared by getAtIndex and getCharCount; the reflective result is cast to String.
        return (String) ReflectionHelpers.callMethod(source, "getCombinedText");
    }

    private void setCombinedText(String text) {
        ReflectionHelpers.callMethod(source, "setCombinedText", new Object[]{text});
    }

    @Override
    public AccessibleStateSet getAccessibleStateSet() {
        AccessibleStateSet accessibleStateSet = super.getAccessibleStateSet();
        // Adding or removing EDITABLE on each call keeps the flag in line with the source, even
        // when the parent set already holds it.
        if (isEditable()) {
            accessibleStateSet.add(AccessibleState.EDITABLE);
        } else if (accessibleStateSet.contains(AccessibleState.EDITABLE)) {
            accessibleStateSet.remove(AccessibleState.EDITABLE);
        }
        return accessibleStateSet;
    }

    private boolean isEditable() {
        // A null reflective result reads as not editable; a result that is not a Boolean fails the
        // cast.
        Object b = ReflectionHelpers.callMethod(source, "isEditable", new Object[0]);
        if (b != null) {
            return ((Boolean) b).booleanValue();
        }
        return false;
    }
}
