package melvario.uiautomation.application.elements.customAccessible.Override.Oracle;

import java.awt.Component;
import java.util.Objects;

import javax.accessibility.Accessible;

import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessible;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

/**
 * Toolbar adapter whose children are built from the source's private _items array.
 */
public class OverridenToolBar extends OverridableAccessible {
    public OverridenToolBar(Object source) {
        super(source);
    }

    /**
     * Wraps one toolbar item. Its index is fixed when it is created, and its parent is the
     * enclosing toolbar adapter.
     */
    protected class OverridenToolBarItem extends OverridableAccessible {
        int indexInParent;
        private final OverridenToolBar toolBar;

        public OverridenToolBarItem(OverridenToolBar toolBar, Object delegate, int indexInParent) {
            super(delegate);
            this.toolBar = toolBar;
            this.indexInParent = indexInParent;
        }

        @Override
        public String getAccessibleName() {
            String name = super.getAccessibleName();
            if (name == null || name.length() == 0) {
                // Fall back to the item's help text when it has no name
                try {
                    // If this reflective call fails, the error is logged and the possibly empty
                    // name from super is returned.
                    final Object value = ReflectionHelpers.callDeclaredMethod(source, "getHelpText");
                    if (value != null)
                        name = (String) value;
                } catch (Exception e) {
                    logger.error("OverridenToolBarItem getAccessibleName", e);
                }
            }

            return name;
        }

        public int getAccessibleIndexInParent() {
            return indexInParent;
        }

        public Accessible getAccessibleParent() {
            return toolBar;
        }

        public boolean equals(Object obj) {
            // The class, the toolbar and the index are compared, so two wrappers made for the same
            // slot of the same toolbar are equal even though getAccessibleChild builds a new one on
            // each call.
            return obj != null && getClass() == obj.getClass() &&
                    toolBar.equals(((OverridenToolBarItem) obj).toolBar) &&
                    indexInParent == ((OverridenToolBarItem) obj).indexInParent;

        }

        public int hashCode() {
            // The toolbar adapter is equal by its source, so the source is hashed.
            return Objects.hash(toolBar.getSource(), indexInParent);
        }

    }

    /**
     * Find the target field.
     */
    private Object[] getItems() {
        // Returns null when _items is absent or is not an object array, and callers read that as
        // no children.
        final Object field = ReflectionHelpers.getDeclaredField(source, "_items");
        if (field instanceof Object[]) return (Object[]) field;
        return null;
    }

    /**
     * Returns the Accessible child at the given index, if one exists.
     */
    public Accessible getAccessibleChild(int i) {
        final Object toolBarItems[] = getItems();

        // A missing array or an out-of-range index gives null instead of an exception.
        if (toolBarItems == null
                || i < 0
                || i >= toolBarItems.length)
            return null;

        Component comp = null;
        try {
            // If getComponent fails, the error is logged, comp stays null, and the raw item is
            // wrapped instead.
            comp = (Component) ReflectionHelpers.callDeclaredMethod(toolBarItems[i], "getComponent");
        } catch (Exception e) {
            logger.error("OverridenToolBar getAccessibleChild", e);
        }

        if (comp instanceof Accessible) {
            return new OverridenToolBarItem(this, comp, i);
        } else {
            return new OverridenToolBarItem(this, toolBarItems[i], i);
        }
    }

    /**
     * Returns the number of items in the _items array, or 0 when it is missing.
     */
    public int getAccessibleChildrenCount() {
        final Object toolBarItems[] = getItems();
        return toolBarItems == null ? 0 : toolBarItems.length;
    }


}
