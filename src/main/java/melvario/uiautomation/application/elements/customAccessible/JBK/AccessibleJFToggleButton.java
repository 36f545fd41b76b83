/*
 * Presents a wrapped source object to Java accessibility as a two-state toggle, either a radio
 * button or a check box. Every read and write of the label, state and group goes through
 * ReflectionHelpers calls on the source object. The toggle state is exposed three ways: the
 * CHECKED state flag, a numeric value from 0 to 1, and a single "click" action that flips it. The
 * label text also serves as the accessible name and backs the read-only text queries.
 */
package melvario.uiautomation.application.elements.customAccessible.JBK;


import javax.swing.text.AttributeSet;

import melvario.uiautomation.application.elements.AccessibleUtils;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class AccessibleJFToggleButton extends AccessibleJFComponent implements javax.accessibility.AccessibleAction, javax.accessibility.AccessibleValue, javax.accessibility.AccessibleText
{
    public AccessibleJFToggleButton(Object source)
    {
        super(source);
    }

    @Override
    public javax.accessibility.AccessibleRole getAccessibleRole()
    {
        // The role depends only on whether getButtonGroup returns an object; a null group gives
        // CHECK_BOX.
        return getButtonGroup() != null ? javax.accessibility.AccessibleRole.RADIO_BUTTON: javax.accessibility.AccessibleRole.CHECK_BOX;
    }

    @Override
    public String getAccessibleName()
    {
        return getText();
    }

    @Override
    public javax.accessibility.AccessibleStateSet getAccessibleStateSet()
    {
        javax.accessibility.AccessibleStateSet states = super.getAccessibleStateSet();
        // CHECKED is only added, never removed, so an unselected toggle keeps the superclass's set
        // as it is.
        if (isSelected())
        {
            states.add(javax.accessibility.AccessibleState.CHECKED);
        }
        return states;
    }

    @Override
    public boolean doAccessibleAction(int accessibleActionIndex)
    {
        // Index 0 is the only action. Focus is requested before the state is flipped, and a
        // disabled component still returns true with its state left unchanged.
        if (accessibleActionIndex == 0)
        {
            if (isEnabled())
            {
                requestFocus();
                setSelected(!isSelected());
                return true;
            }
            return true;
        }
        return false;
    }

    @Override
    public int getAccessibleActionCount()
    {
        return 1;
    }

    @Override
    public String getAccessibleActionDescription(int accessibleActionIndex)
    {
        if (accessibleActionIndex == 0)
        {
            return "click";
        }
        return null;
    }

    @Override
    public Number getCurrentAccessibleValue()
    {
        // Selected maps to 1 and unselected to 0, which matches the 0..1 range given by the
        // minimum and maximum.
        return isSelected() ? new Integer(1) : new Integer(0);
    }

    @Override
    public Number getMaximumAccessibleValue()
    {
        return new Integer(1);
    }

    @Override
    public Number getMinimumAccessibleValue()
    {
        return new Integer(0);
    }

    @Override
    public boolean setCurrentAccessibleValue(Number n)
    {
        if (n == null)
        {
            return false;
        }
        // intValue truncates, so 0.7 becomes 0 and deselects, while any nonzero value, such as 5
        // or -1, selects.
        if (n.intValue() == 0)
        {
            setSelected(false);
            return true;
        }
        else
        {
            setSelected(true);
            return true;
        }
    }

    @Override
    public String getAfterIndex(int i, int j)
    {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public String getAtIndex(int part, int index)
    {
        String text = getText();
        // For a label "OK" of length 2, index 2 is out of range and returns null.
        if (text == null || index < 0 || index >= text.length()) {
            return null;
        }

        switch (part) {
            case javax.accessibility.AccessibleText.CHARACTER:
                return Character.toString(text.charAt(index));
            case javax.accessibility.AccessibleText.WORD:
            case javax.accessibility.AccessibleText.SENTENCE:
                // Word and sentence extraction is handed to AccessibleUtils with the same part and
                // index.
                return AccessibleUtils.getWordOrSentenceAtIndex(text, part, index);
            default:
                return null;
        }
    }

    @Override
    public String getBeforeIndex(int part, int index)
    {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public int getCaretPosition()
    {
        // A value of -1 here and in the selection getters reports that there is no caret or
        // selection.
        return -1;
    }

    @Override
    public int getCharCount()
    {
        String text = getText();
        // A null label counts as zero characters, so it stays consistent with getAtIndex returning
        // null.
        return text == null ? 0 : text.length();
    }

    @Override
    public AttributeSet getCharacterAttribute(int i)
    {
        return null;
    }

    @Override
    public java.awt.Rectangle getCharacterBounds(int i)
    {
        return null;
    }

    @Override
    public int getIndexAtPoint(java.awt.Point point)
    {
        return 0;
    }

    @Override
    public String getSelectedText()
    {
        return null;
    }

    @Override
    public int getSelectionEnd()
    {
        return -1;
    }

    @Override
    public int getSelectionStart()
    {
        return -1;
    }

    public String getText()
    {
        return (String) ReflectionHelpers.callMethod(source, "getLabel");
    }

    public boolean isSelected()
    {
        // A null result from the reflective getState call is treated as unselected.
        Boolean state = (Boolean) ReflectionHelpers.callMethod(source, "getState");

        if (state != null)
        {
            return state;
        }
        return false;
    }

    public void setSelected(boolean b)
    {
        // The boolean is autoboxed into the argument array passed to the reflective setState call.
        ReflectionHelpers.callMethod(source, "setState", new Object[] { b });
    }

    private Object getButtonGroup()
    {
        return ReflectionHelpers.callMethod(source, "getButtonGroup");
    }
}
