/*
 * Gives a rich label an editable text interface on top of its existing accessible text. The base
 * text captured at construction answers every read query. Setting the text contents calls the
 * source's setText through reflection. The other editing operations and getTextRange throw
 * UnsupportedOperationException.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Nexaweb;

import java.awt.Point;
import java.awt.Rectangle;

import javax.accessibility.AccessibleEditableText;
import javax.accessibility.AccessibleText;
import javax.swing.text.AttributeSet;

import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessible;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class OverridenAccessibleNRichLabel extends OverridableAccessible implements AccessibleEditableText {

    private AccessibleText baseAccessibleText;

    public OverridenAccessibleNRichLabel(Object source) {
        super(source);
        // Taken through super so the captured object is the base text. This class's
        // getAccessibleText returns this object, which would make every delegating method call
        // itself.
        baseAccessibleText = super.getAccessibleText();
    }

    @Override
    public AccessibleText getAccessibleText() {

        // Returning null when no base text exists keeps callers of either getter away from the
        // delegating methods, which use baseAccessibleText without a null check.
        if (baseAccessibleText != null)
            return this;
        else
            return null;
    }

    @Override
    public AccessibleEditableText getAccessibleEditableText() {

        if (baseAccessibleText != null)
            return this;
        else
            return null;
    }

    /**
     * As in AccessibleText, i is the part constant (CHARACTER, WORD or SENTENCE) and i1 is the
     * character index. The same holds for getAtIndex and getBeforeIndex.
     */
    @Override
    public String getAfterIndex(int i, int i1) {
        return baseAccessibleText.getAfterIndex(i, i1);
    }

    @Override
    public String getAtIndex(int i, int i1) {
        return baseAccessibleText.getAtIndex(i, i1);
    }

    @Override
    public String getBeforeIndex(int i, int i1) {
        return baseAccessibleText.getBeforeIndex(i, i1);
    }

    @Override
    public int getCaretPosition() {
        return baseAccessibleText.getCaretPosition();
    }

    @Override
    public int getCharCount() {
        return baseAccessibleText.getCharCount();
    }

    @Override
    public AttributeSet getCharacterAttribute(int i) {
        return baseAccessibleText.getCharacterAttribute(i);
    }

    @Override
    public Rectangle getCharacterBounds(int i) {
        return baseAccessibleText.getCharacterBounds(i);
    }

    @Override
    public int getIndexAtPoint(Point point) {
        return baseAccessibleText.getIndexAtPoint(point);
    }

    @Override
    public String getSelectedText() {
        return baseAccessibleText.getSelectedText();
    }

    @Override
    public int getSelectionEnd() {
        return baseAccessibleText.getSelectionEnd();
    }

    @Override
    public int getSelectionStart() {
        return baseAccessibleText.getSelectionStart();
    }

    @Override
    public void setTextContents(String s) {
        // The string goes to the source component itself, passed as the single element of the
        // argument array for setText.
        ReflectionHelpers.callDeclaredMethod(source, "setText", new Object[]{s});
    }

    /**
     * Any change to the label must go through setTextContents. Cutting, deleting, inserting,
     * pasting, replacing, selecting or restyling a range fails at once.
     */
    @Override
    public void cut(int i, int i1) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public void delete(int i, int i1) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public String getTextRange(int i, int i1) {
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
    public void replaceText(int i, int i1, String s) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public void selectText(int i, int i1) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public void setAttributes(int i, int i1, AttributeSet attributeSet) {
        throw new UnsupportedOperationException("Not implemented yet");
    }
}
