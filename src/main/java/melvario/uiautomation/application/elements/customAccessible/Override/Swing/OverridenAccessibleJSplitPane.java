/*
 * Sets a JSplitPane's accessible children to its left and right components, in that order, each
 * translated through CustomTranslator into an Accessible. The count comes from which side
 * components are present, while lookup builds an array of the non-null translations. With both
 * sides present, index 0 is the left component and index 1 the right.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Swing;

import java.awt.Component;
import java.util.ArrayList;

import javax.accessibility.Accessible;
import javax.swing.JSplitPane;

import melvario.uiautomation.application.elements.customAccessible.CustomTranslator;
import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessible;

public class OverridenAccessibleJSplitPane extends OverridableAccessible
{
    /**
     * Stays null, with an error logged, when the wrapped object is not a JSplitPane.
     */
    private JSplitPane jSplitPane;

    public OverridenAccessibleJSplitPane(Object anObject)
    {
        super(anObject);
        if (anObject instanceof JSplitPane)
        {
            jSplitPane = (JSplitPane) anObject;
        }
        else
        {
            logger.error("OverridenAccessibleJCheckBox: obj is not a JCheckBox");
        }
    }

    private Accessible getAccessibleLeftComponent()
    {
        Accessible res = null;
        Component comp = jSplitPane.getLeftComponent();
        if (comp != null)
        {
            // Children come from the translator rather than directly from the components, so they
            // may be custom wrappers.
            res = CustomTranslator.getAccessible(comp);
        }
        return res;
    }

    private Accessible getAccessibleRightComponent()
    {
        Accessible res = null;
        Component comp = jSplitPane.getRightComponent();
        if (comp != null)
        {
            res = CustomTranslator.getAccessible(comp);
        }
        return res;
    }

    private boolean hasLeftComponent()
    {
        return jSplitPane.getLeftComponent() != null;
    }

    private boolean hasRightComponent()
    {
        return jSplitPane.getRightComponent() != null;
    }

    private Accessible[] getAccessibleChildren()
    {
        Accessible left = getAccessibleLeftComponent();
        Accessible right = getAccessibleRightComponent();
        ArrayList children = new ArrayList();
        if (left != null)
            children.add(left);
        if (right != null)
            children.add(right);
        // Null translations are dropped, so indexes close up: with no left component, index 0 is
        // the right one.
        return (Accessible[]) children
                .toArray(new Accessible[children.size()]);
    }

    public int getAccessibleChildrenCount()
    {
        int res = 0;
        // Counts components that are present, whether or not their translation succeeds.
        if (hasLeftComponent())
            res++;
        if (hasRightComponent())
            res++;
        return res;
    }

    public Accessible getAccessibleChild(int i)
    {
        Accessible res = null;
        Accessible[] children = getAccessibleChildren();
        int childrenCount = children.length;
        // Indexes outside the array built above, including negative ones, give null.
        if (i >= 0 && i < childrenCount)
        {
            res = children[i];
        }

        return res;
    }
}
