/*
 * Presents a reflected multi-line label as an accessible LABEL with read-only text access. Its
 * text comes from the source's getText by reflection on each call. That same string is the
 * accessible name, falling back to the base class's name when the source returns null.
 */
package melvario.uiautomation.application.elements.customAccessible.JBK;

import java.awt.Point;
import java.awt.Rectangle;

import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleText;
import javax.swing.text.AttributeSet;

import melvario.uiautomation.application.elements.AccessibleUtils;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class AccessibleJFMultiLineLabel extends AccessibleJFComponent implements AccessibleText {

    public AccessibleJFMultiLineLabel(Object component) {
        super(component);
    }

    @Override
    public String getAccessibleName() {
        String text = getText();
        return text != null ? text : super.getAccessibleName();
    }

    @Override
    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.LABEL;
    }

    @Override
    public String getAfterIndex(int part, int index) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public String getAtIndex(int part, int index) {
            // Returns one character for CHARACTER and the surrounding word or sentence for WORD
            // and SENTENCE, using the shared helper. Other parts, a null text, or an index outside
            // 0..length-1 give null. For "ab cd" at index 4, CHARACTER gives "d".
            String text = getText();
        if (text == null) {
            return null;
        }
        if (index < 0 || index >= text.length()) {
            // out of range
            return null;
        }
        switch (part) {
            case AccessibleText.CHARACTER:
                return Character.toString(text.charAt(index));
            case AccessibleText.WORD:
            case AccessibleText.SENTENCE:
                return AccessibleUtils.getWordOrSentenceAtIndex(text, part, index);
        }
        return null;
    }

    @Override
    public String getBeforeIndex(int part, int index) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public int getCaretPosition() {
        return 0;
    }

    @Override
    public int getCharCount() {
        // A null text counts as zero characters, matching getAtIndex returning null in that case.
        String text = getText();
        return text != null ? text.length() : 0;
    }


    @Override
    public AttributeSet getCharacterAttribute(int index) {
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

    private String getText() {
        // The single source of text for the name, the character lookup and the count, so all three
        // agree at the moment of each call.
        return (String) ReflectionHelpers.callMethod(source, "getText");
    }

}
