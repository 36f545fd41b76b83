/*
 * Exposes a reflected UI object as a Swing accessible component with read-only text. The
 * accessible name and all character data come from the source object's getText method, and a true
 * result from its isState method adds the CHECKED state. Character count and index lookups fetch
 * the text again on each call, so they follow the current text. Caret, selection, bounds,
 * attributes and point lookup return fixed zero or null values, and the before and after index
 * queries throw.
 */
package melvario.uiautomation.application.elements.customAccessible.Smed;

import java.awt.Point;
import java.awt.Rectangle;

import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleText;
import javax.swing.text.AttributeSet;

import melvario.uiautomation.application.elements.AccessibleUtils;
import melvario.uiautomation.application.elements.customAccessible.AccessibleCustomComponent;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class AccessibleOasSelectableContainer extends AccessibleCustomComponent implements AccessibleText {

    public AccessibleOasSelectableContainer(Object source) {
        super(source);

    }

    @Override
    public String getAccessibleName() {
        // Uses callDeclaredMethod, unlike the private getText helper, which uses callMethod; the
        // result is cast to String, so a non-String return would throw ClassCastException.
        return (String) ReflectionHelpers.callDeclaredMethod(source, "getText");
    }

    @Override
    public AccessibleStateSet getAccessibleStateSet() {
        AccessibleStateSet states = super.getAccessibleStateSet();
        // The null check runs before the unboxing cast, because unboxing null would throw
        // NullPointerException; a null or false result leaves the inherited states unchanged.
        Object isState = ReflectionHelpers.callMethod(source, "isState");

        if (isState != null && (boolean) isState) {
            states.add(AccessibleState.CHECKED);
        }

        return states;
    }

    private String getText() {
        return (String) ReflectionHelpers.callMethod(source, "getText");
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
        // Null text from the source counts as zero characters rather than failing.
        return text != null ? text.length() : 0;
    }

    @Override
    public int getCaretPosition() {
        return 0;
    }

    @Override
    public String getAtIndex(int part, int index) {
        String text = getText();
        // Out-of-range indexes give null instead of throwing: for text "ab", index 2 or -1 gives
        // null, while index 1 with CHARACTER gives "b".
        if (text == null || index < 0 || index >= text.length()) {
            return null;
        } else {
            switch (part) {
                case AccessibleText.CHARACTER:
                    return Character.toString(text.charAt(index));
                // WORD and SENTENCE return the word or sentence that holds index: "hello world" at 6
                // gives "world" for WORD. Any other part falls through to null.
                case AccessibleText.WORD:
                case AccessibleText.SENTENCE:
                    return AccessibleUtils.getWordOrSentenceAtIndex(text, part, index);
            }
        }
        return null;
    }

    @Override
    public String getAfterIndex(int arg0, int arg1) {
        // Every call throws UnsupportedOperationException, so callers get an exception rather than
        // a string.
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

}
