/*
 * Wraps a frame-like container and adds its title-bar component as one extra, last accessible
 * child. Base children whose role is INTERNAL_FRAME are wrapped recursively as frames, with this
 * wrapper set as their parent. All other children, and the title bar, are wrapped so that they
 * report this wrapper as parent and their position here as index. Requesting focus also makes the
 * source active through a reflective setActive call.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Oracle;

import java.awt.Component;
import java.awt.Container;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleRole;

import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessible;
import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessibleWithComponent;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class OverridenExtendedFrame extends OverridableAccessibleWithComponent {
    private static final String TITLE_BAR_SIMPLE_CLASS_NAME = "TitleBar";

    /**
     * Overrides only the parent and index; everything else goes to the delegate.
     */
    protected class OverridenExtendedFrameChild extends OverridableAccessible {
        int index;

        public OverridenExtendedFrameChild(Object frame, Object delegate, int i) {
            super(delegate);
            index = i;
        }

        @Override
        public Accessible getAccessibleParent() {
            return OverridenExtendedFrame.this;
        }

        @Override
        public int getAccessibleIndexInParent() {
            return index;
        }
    }

    public OverridenExtendedFrame(Object delegate) {
        super(delegate);
    }

    private Accessible getAccessibleTitleBar() {
        if (source instanceof Container) {
            Component[] children = ((Container) source).getComponents();
            for (int i = 0; i < children.length; i++)
                if (children[i] != null) {
                    String className = children[i].getClass().getName();
                    // The match is a substring test on the fully qualified class name, and the
                    // first accessible child that matches is used.
                    if (children[i] instanceof javax.accessibility.Accessible && className.indexOf(TITLE_BAR_SIMPLE_CLASS_NAME) >= 0)
                        return (Accessible) children[i];
                }
        }

        return null;
    }

    @Override
    public int getAccessibleChildrenCount() {
        // The title bar is searched again on every call. For example, 3 base children plus a title
        // bar give a count of 4.
        if (getAccessibleTitleBar() != null)
            return super.getAccessibleChildrenCount() + 1;

        return super.getAccessibleChildrenCount();
    }

    @Override
    public Accessible getAccessibleChild(int i) {
        // With the example of 3 base children plus a title bar, indexes 0 to 2 come from the base
        // and index 3 is the title bar.
        if (i < 0 || i >= getAccessibleChildrenCount())
            return null;
        else if (i < super.getAccessibleChildrenCount()) {
            Accessible result = super.getAccessibleChild(i);
            AccessibleRole ar;
            // The role is only compared when it is non-null, so a child with no role is wrapped as
            // a plain child.
            if (result != null && (ar = result.getAccessibleContext().getAccessibleRole()) != null && ar.equals(AccessibleRole.INTERNAL_FRAME)) {
                OverridenExtendedFrame frame = new OverridenExtendedFrame(result);
                // The nested frame's parent is set explicitly so that navigation upward returns to
                // this wrapper.
                frame.getAccessibleContext().setAccessibleParent(this);
                return frame;
            }
            return new OverridenExtendedFrameChild(this, super.getAccessibleChild(i), i);
        } else
            // the title bar is exposed as the last child
            return new OverridenExtendedFrameChild(this, getAccessibleTitleBar(), i);
    }
    
    @Override
    public void requestFocus() {
    	super.requestFocus();
    	// Runs after the inherited focus request.
    	ReflectionHelpers.callDeclaredMethod(source, "setActive", Boolean.TRUE);
    }
}
