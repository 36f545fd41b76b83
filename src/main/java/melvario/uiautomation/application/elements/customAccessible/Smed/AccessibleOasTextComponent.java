/*
 * Wraps a reflected text-holding object as Swing accessible editable text. Reads go through the
 * source's getText method, and setTextContents is the single edit that reaches the source, through
 * its setText method. The text is fetched again on each query, so character count and getAtIndex
 * reflect the current contents. Caret, selection, bounds, attributes and point lookup report fixed
 * zero or null values. The other editing and range operations, along with the before and after
 * index queries, throw UnsupportedOperationException.
 */
package melvario.uiautomation.application.elements.customAccessible.Smed;

import java.awt.Point;
import java.awt.Rectangle;

import javax.accessibility.AccessibleEditableText;
import javax.accessibility.AccessibleText;
import javax.swing.text.AttributeSet;

import melvario.uiautomation.application.elements.AccessibleUtils;
import melvario.uiautomation.application.elements.customAccessible.AccessibleCustomComponent;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class AccessibleOasTextComponent extends AccessibleCustomComponent implements AccessibleEditableText {

    public AccessibleOasTextComponent(Object source) {
        super(source);

    }

    private String getText() {
        return (String) ReflectionHelpers.callMethod(source, "getText");
    }

    private String setText(String text) {
        // The new text goes into a one-element argument array for the reflective call; the return
        // value is cast to String and passed back, though setTextContents discards it.
        return (String) ReflectionHelpers.callMethod(source, "setText", new Object[]{text});
    }

    @Override
    public int getIndexAtPoint(Point p) {
        return 0;
    }

    @Override
    public Rectangle getCharacterBounds(int index) {
        return null;
    }

    @Override
    public int getCharCount() {
        String text = getText();
        // Null text from the source yields a count of zero instead of an exception.
        return text != null ? text.length() : 0;
    }

    @Override
    public int getCaretPosition() {
        // Always reports zero, whatever the length or content of the text.
        return 0;
    }

    @Override
    public String getAtIndex(int part, int index) {
        String text = getText();
        // Guards index against the current text length, so for "ab cd" index 5 gives null, and
        // index 0 with CHARACTER gives "a".
        if (text == null || index < 0 || index >= text.length()) {
            return null;
        } else {
            switch (part) {
                case AccessibleText.CHARACTER:
                    return Character.toString(text.charAt(index));
                // WORD and SENTENCE return the word or sentence that holds index, so "ab cd" at 3
                // yields "cd" for WORD. Any other part value falls through to null.
                case AccessibleText.WORD:
                case AccessibleText.SENTENCE:
                    return AccessibleUtils.getWordOrSentenceAtIndex(text, part, index);
            }
        }
        return null;
    }

    @Override
    public String getAfterIndex(int arg0, int arg1) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public String getBeforeIndex(int arg0, int arg1) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public AttributeSet getCharacterAttribute(int arg0) {
        return null;
    }

    @Override
    public int getSelectionStart() {
        return 0;
    }

    @Override
    public int getSelectionEnd() {
        return 0;
    }

    @Override
    public String getSelectedText() {
        return null;
    }

    @Override
    public void setTextContents(String text) {
        // Replaces the whole text in one reflective call; there is no partial edit path, since
        // insert, delete and replace all throw.
        setText(text);
    }

    @Override
    public void insertTextAtIndex(int arg0, String arg1) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public String getTextRange(int arg0, int arg1) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public void delete(int arg0, int arg1) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public void cut(int arg0, int arg1) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public void paste(int arg0) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public void replaceText(int arg0, int arg1, String arg2) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public void selectText(int arg0, int arg1) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public void setAttributes(int arg0, int arg1, AttributeSet arg2) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

}
