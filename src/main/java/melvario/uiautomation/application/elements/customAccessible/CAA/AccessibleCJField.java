/*
 * Text field variant that reads content through the source's getText and getLength and writes it
 * through setText, in place of the combined-text methods of the parent field component.
 */
package melvario.uiautomation.application.elements.customAccessible.CAA;


import javax.accessibility.AccessibleText;

import melvario.uiautomation.application.elements.AccessibleUtils;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class AccessibleCJField extends AccessibleCJFieldComponent {
    public AccessibleCJField(Object source)
    {
        super(source);
    }


    @Override
    public String getAtIndex(int part, int index) {
        // Character, word and sentence lookups use getText, and a null text or an out-of-range
        // index gives null.
        String text = (String) ReflectionHelpers.callMethod(source, "getText");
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
    public int getCharCount() {
        // The count comes from getLength, while getAtIndex checks its range against the length of
        // getText; a null result counts as 0.
        Integer length = (Integer) ReflectionHelpers.callMethod(source, "getLength");
        if (length != null) {
            return length.intValue();
        }
        return 0;
    }

    @Override
    public void setTextContents(String s) {
        // Replaces the whole content through the source's setText.
        ReflectionHelpers.callMethod(source, "setText", new Object[]{s});
    }

}
