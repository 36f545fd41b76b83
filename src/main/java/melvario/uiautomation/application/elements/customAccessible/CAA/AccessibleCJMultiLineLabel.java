package melvario.uiautomation.application.elements.customAccessible.CAA;

import java.awt.Point;
import java.awt.Rectangle;

import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleText;
import javax.swing.text.AttributeSet;

import melvario.uiautomation.application.elements.AccessibleUtils;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

/*
 * Accessibility support for a CJMultiLineLabel.
 */
public class AccessibleCJMultiLineLabel extends AccessibleCJComponent implements AccessibleText {
    /**
     * Construct a custom accessible multi line label from a multi line label reference.
     *
     * @param label
     *            Reference to the label being accessed.
     */
    public AccessibleCJMultiLineLabel(Object label) {
        super(label);
    }

    /**
     * @return The value of the text label as a String.
     */
    @Override
    public String getAccessibleName() {
        // If the label has no text, the name from AccessibleCJComponent is used instead.
        String text = getText();

        return text != null ? text : super.getAccessibleName();
    }

    /**
     * Get the accessible role of this component.
     *
     * @return LABEL.
     */
    @Override
    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.LABEL;
    }

    /**
     * Gets the text after index.
     *
     * @param part
     * @param index How much higher the index is.
     * @return Part of text after the index.
     */
    @Override
    public String getAfterIndex(int part, int index) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    /**
     * Gets the text at index.
     *
     * @param part
     * @param index The index in the text.
     * @return Part of text at the index.
     */
    @Override
    public String getAtIndex(int part, int index) {
        // The text is fetched from the source on every call, so results track the label's current
        // text.
        String text = getText();

        if (text == null) {
            return null;
        }

        if ((index < 0) || (index >= text.length())) {
            return null;
        }

        switch (part) {
            case AccessibleText.CHARACTER:
                return Character.toString(text.charAt(index));
            case AccessibleText.WORD:
            case AccessibleText.SENTENCE:
                // WORD and SENTENCE return the word or sentence that holds index. "one two" at
                // index 4 gives "two" for WORD.
                return AccessibleUtils.getWordOrSentenceAtIndex(text, part, index);
            default:
                return null;
        }
    }

    /**
     * Gets the text before index.
     *
     * @param part
     * @param index How much higher the index is.
     * @return Part of text before the index.
     */
    @Override
    public String getBeforeIndex(int part, int index) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    /**
     * Returns the zero-based offset of the caret.
     *
     * @return 0.
     */
    @Override
    public int getCaretPosition() {
        // The caret is always reported at offset 0.
        return 0;
    }

    /**
     * Returns the length of the text.
     *
     * @return The length of the text.
     */
    @Override
    public int getCharCount() {
        // A null text counts as length 0.
        String text = getText();

        if (text != null) {
            return text.length();
        }

        return 0;
    }

    /**
     * Not implemented yet.
     *
     * @param index
     *            The indexed character.
     * @return null.
     */
    @Override
    public AttributeSet getCharacterAttribute(int index) {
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

    /**
     * @return In this case defaults to 0.
     */
    @Override
    public int getSelectionEnd() {
        // Start and end are both 0, which reports an empty selection at the start.
        return 0;
    }

    /**
     * @return In this case defaults to 0.
     */
    @Override
    public int getSelectionStart() {
        return 0;
    }

    private String getText() {
        // The text is read through reflection and may be null.
        return (String) ReflectionHelpers.callMethod(source, "getText");
    }
}
