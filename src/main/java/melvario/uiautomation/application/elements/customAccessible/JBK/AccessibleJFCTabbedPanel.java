/*
 * Exposes a tabbed panel component, held as source, through Java Accessibility, creating a tab
 * wrapper object for each index on request. The tab count and tab row count are read from the
 * source through reflection, calling its length method and its declared calcTabRows method.
 */
package melvario.uiautomation.application.elements.customAccessible.JBK;

import java.awt.Dimension;

import javax.accessibility.Accessible;

import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

/**
 * A JFC Tabbed Panel
 */
public class AccessibleJFCTabbedPanel extends AccessibleJFTabPanel {

    public AccessibleJFCTabbedPanel(Object source) {
        super(source);
    }


    @Override
    public Accessible getAccessibleChild(int idx) {
        // Indices from 0 to count-1 are valid and anything else yields null; each call builds a
        // new tab wrapper rather than reusing one.
        int nChildren = getAccessibleChildrenCount();
        if (idx < 0 || idx >= nChildren) {
            return null;
        }
        return new AccessibleJFCTabbedPanelTab(this, idx);
    }

    @Override
    public Accessible getAccessibleSelection(int idx) {
        // idx is not consulted: the single selected tab is returned, or null when the source
        // reports -1 for no selection.
        int selectedTabIndex = getSelectedIndex();
        if (selectedTabIndex == -1) {
            return null;
        }
        return new AccessibleJFCTabbedPanelTab(this, selectedTabIndex);
    }


    @Override
    protected int calcTabRows() {
        // Without a known dimension the row count is 0; otherwise the current width is passed to
        // the source's declared calcTabRows, e.g. a width of 400 becomes the argument Integer 400.
        Dimension size = getDimension();
        return size == null ? 0 : (Integer) ReflectionHelpers.callDeclaredMethod(source, "calcTabRows",
                new Object[]{Integer.valueOf(size.width)});
    }

    @Override
    protected int getTabCount() {
        return (Integer) ReflectionHelpers.callDeclaredMethod(source, "length", null);
    }

    protected class AccessibleJFCTabbedPanelTab extends AccessibleJFTabPanelTab {

        /**
         * Held as the concrete panel type so that getAccessibleParent returns this panel.
         */
        private final AccessibleJFCTabbedPanel parent;

        public AccessibleJFCTabbedPanelTab(AccessibleJFCTabbedPanel parent, int index) {
            super(parent, index);
            this.parent = parent;
        }

        @Override
        public Accessible getAccessibleParent() {
            return parent;
        }
    }
}
