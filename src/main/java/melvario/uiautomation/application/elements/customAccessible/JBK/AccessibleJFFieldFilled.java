/*
 * Exposes a reflected filled-field component to the Java accessibility API as an editable text
 * element. Every text query reads the source's combined text by reflection at call time, so
 * nothing is cached and answers follow the live component. Writing text first checks it against
 * the source's pattern. When the source's own parser rejects the text, it is reshaped to fit
 * before being stored through the source's setter. The editable state is recomputed from the
 * source on each state-set request.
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

public class AccessibleJFFieldFilled extends AccessibleJFComponent implements AccessibleEditableText {
    public AccessibleJFFieldFilled(Object component) {
        super(component);
    }

    @Override
    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.TEXT;
    }


    @Override
    public String getAfterIndex(int part, int index) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    /**
     * Returns a one-character string for CHARACTER and the enclosing word or sentence for WORD and
     * SENTENCE, using the shared helper. It returns null for any other part, for a null text, or
     * for an index outside 0..length-1. For text "ab cd" at index 3, CHARACTER gives "c".
     */
    @Override
    public String getAtIndex(int part, int index) {
        String text = (String) ReflectionHelpers.callMethod(source, "getCombinedText");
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

    /**
     * A missing text counts as zero characters, which matches getAtIndex returning null for every
     * index in that case.
     */
    @Override
    public int getCharCount() {
        String text = (String) ReflectionHelpers.callMethod(source, "getCombinedText");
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

    /**
     * When the source has a pattern and its parseText returns null, the text is rewritten by
     * tryMatchPattern. Any non-null array means the text is stored unchanged. Without a pattern,
     * the text goes straight to setCombinedText.
     */
    @Override
    public void setTextContents(String text) {
        String pattern = (String) ReflectionHelpers.callMethod(source, "getPattern", null);
        if (pattern != null) {
            // parse
            String[] parts = (String[]) ReflectionHelpers.callDeclaredMethod(source, "parseText", new Object[]{text});
            if (parts == null) {
                // text is not matching pattern
                text = tryMatchPattern(text, pattern);
            }
        }
        ReflectionHelpers.callMethod(source, "setCombinedText", new Object[]{text});
    }

    @Override
    public void cut(int startIndex, int endIndex) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public void delete(int startIndex, int endIndex) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public String getTextRange(int startIndex, int endIndex) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public void insertTextAtIndex(int index, String string) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public void paste(int startIndex) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public void replaceText(int startIndex, int endIndex, String string) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public void selectText(int startIndex, int endIndex) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public void setAttributes(int startIndex, int endIndex, AttributeSet attributeSet) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    /**
     * Walks the pattern once, copying each literal character and putting the next unused text
     * character in place of each 'X'. With pattern "XX-XX", text "1234" gives "12-34". Text "12"
     * gives "12-", because placeholders with no text left are dropped. Text "123456" gives
     * "12-34", because surplus text is discarded. A null text or pattern returns the text as
     * given.
     */
    private String tryMatchPattern(String text, String pattern) {
        // fill the pattern's 'X' placeholders with the text's characters
        if (text == null || pattern == null) {
            return text;
        }
        int iText = 0;
        int iPattern = 0;
        StringBuffer sb = new StringBuffer();
        while (iPattern < pattern.length()) {
            if (pattern.charAt(iPattern) == 'X') {
                if (iText < text.length()) {
                    sb.append(text.charAt(iText));
                    iText++;
                }
                iPattern++;
            } else {
                sb.append(pattern.charAt(iPattern));
                iPattern++;
            }
        }

        return sb.toString();
    }

    /**
     * A null reflective result is read as false, so the field is then reported as not editable.
     */
    private boolean isEditable() {
        Object o = ReflectionHelpers.callMethod(source, "isEditable", new Object[0]);
        if (o != null) {
            return (Boolean) o;
        }
        return false;
    }

    /**
     * After this call the inherited set contains EDITABLE exactly when the source currently
     * reports itself editable.
     */
    @Override
    public AccessibleStateSet getAccessibleStateSet() {
        AccessibleStateSet ss = super.getAccessibleStateSet();
        if (isEditable()) {
            ss.add(AccessibleState.EDITABLE);
        } else if (ss.contains(AccessibleState.EDITABLE)) {
            ss.remove(AccessibleState.EDITABLE);
        }
        return ss;
    }
}
