/*
 * Exposes a JCheckBox's selection as a numeric accessible value ranging from 0 to 1, where 1 means
 * selected. Reads and writes go straight to the check box held in the field, which stays null if
 * the wrapped object is of another type.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Swing;

import javax.accessibility.AccessibleValue;
import javax.swing.JCheckBox;

import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessible;

public class OverridenAccessibleJCheckBox extends OverridableAccessible implements AccessibleValue
{
    JCheckBox checkBox;

    public OverridenAccessibleJCheckBox(Object anObject)
    {
        super(anObject);
        if (anObject instanceof JCheckBox)
        {
            checkBox = (JCheckBox) anObject;
        }
        else
        {
            logger.error("OverridenAccessibleJCheckBox: obj is not a JCheckBox");
        }
    }

    @Override
    public Number getCurrentAccessibleValue()
    {
        // Reads isSelected on each call, so the value always reflects the current state rather
        // than a cached one.
        return checkBox.isSelected() ? new Integer(1) : new Integer(0);
    }

    @Override
    public boolean setCurrentAccessibleValue(Number arg0)
    {
        // Only the integer part is used: 1.7 becomes 1 and selects the box, while values such as 2
        // or -1 match no case, change nothing and still return true.
        switch (arg0.intValue())
        {
            case 0:
            {
                checkBox.setSelected(false);
                // Repaints at once so the new state is visible without waiting for another
                // repaint.
                checkBox.repaint();
                break;
            }
            case 1:
            {
                checkBox.setSelected(true);
                checkBox.repaint();
                break;
            }
        }

        return true;
    }

    @Override
    public Number getMinimumAccessibleValue()
    {
        return new Integer(0);
    }

    @Override
    public Number getMaximumAccessibleValue()
    {
        return new Integer(1);
    }

}
