/*
 * Exposes each tab of a Swing JTabbedPane to accessibility clients as a page object with its tab
 * index, tab bounds and selection state, and the tab's content as its single child.
 * getAccessibleChild asks the base context for child i and wraps it in an OverridenAccessiblePage
 * that holds the owning wrapper. The page reads the owner's jTabbedPane on every call, so bounds
 * and selection reflect the pane's current state. The page reaches the tab's content by reading
 * the wrapped child's "component" field through reflection and falls back to the superclass when
 * that fails.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Swing;

import java.awt.Point;
import java.awt.Rectangle;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.swing.JTabbedPane;

import melvario.uiautomation.application.elements.customAccessible.CustomTranslator;
import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessibleWithComponent;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;


public class OverridenAccessibleJTabbedPane extends OverridableAccessibleWithComponent {

    /**
     * Set only when the constructor receives a JTabbedPane; for any other object it stays null and
     * only an error is logged.
     */
    protected JTabbedPane jTabbedPane;

    public class OverridenAccessiblePage extends OverridableAccessibleWithComponent {

        protected String title;
        protected int indexInParent;
        private final OverridenAccessibleJTabbedPane owner;

        public OverridenAccessiblePage(OverridenAccessibleJTabbedPane owner, Object obj, String title, int indexInParent) {
            super(obj);
            this.owner = owner;
            this.indexInParent = indexInParent;
            this.title = title;
        }

        public Accessible getAccessibleParent() {
            return owner;
        }

        public int getAccessibleIndexInParent() {
            return indexInParent;
        }

        /**
         * Starts from the owner's state set, then adds SELECTABLE, and adds SELECTED only when
         * this page's index equals the pane's selected index; for example, the page at index 2
         * while tab 2 is showing is reported SELECTED.
         */
        public AccessibleStateSet getAccessibleStateSet() {
            AccessibleStateSet retval;

            retval = owner.getAccessibleStateSet();

            retval.add(AccessibleState.SELECTABLE);

            if (indexInParent == owner.jTabbedPane.getSelectedIndex()) {
                retval.add(AccessibleState.SELECTED);
            }

            return retval;
        }

        public Rectangle getBounds() {

            // The pane's UI delegate computes the rectangle, so the result is relative to the
            // tabbed pane rather than to the screen.
            return owner.jTabbedPane.getUI().getTabBounds(owner.jTabbedPane, indexInParent);
        }

        @Override
        public Point getLocation() {
            
            Rectangle r = getBounds();
            return new Point(r.x, r.y);
        }

        /**
         * Adds the owner's screen origin to the tab's offset inside the pane; a pane at (100, 50)
         * with a tab at (10, 0) gives (110, 50).
         */
        @Override
        public Point getLocationOnScreen() {
            Point p = owner.getLocationOnScreen();
            Point q = getLocation();
            q.translate(p.x, p.y);
            return q;
        }

        /**
         * Reads the non-public "component" field of the wrapped page object and converts it with
         * CustomTranslator; any exception is logged and gives null, which makes the callers below
         * fall back to the superclass.
         */
        private Accessible getAccessiblePageComponent() {
            try {

                Object component;

                component = ReflectionHelpers.getDeclaredField(source, "component");
                return CustomTranslator.getAccessible(component);
            } catch (Exception ex) {
                logger.error("OverridenAccessiblePage: exception", ex);
            }

            return null;
        }

        /**
         * When the content can be reached it is returned for any point p, without testing whether
         * p lies inside it.
         */
        @Override
        public Accessible getAccessibleAt(Point p) {
            Accessible accessible;

            accessible = getAccessiblePageComponent();

            if (accessible != null) {
                return accessible;
            } else {
                return super.getAccessibleAt(p);
            }
        }

        @Override
        public Accessible getAccessibleChild(int i) {
            Accessible accessible;

            // A page has at most one child here, the tab content at index 0.
            if (i != 0) {
                return null;
            }

            accessible = getAccessiblePageComponent();

            if (accessible != null) {
                return accessible;
            } else {
                return super.getAccessibleChild(i);
            }
        }

        /**
         * Returns 1 under the same condition that makes getAccessibleChild(0) return the content,
         * so count and lookup agree.
         */
        public int getAccessibleChildrenCount() {
            if (getAccessiblePageComponent() != null) {
                return 1;
            } else {
                return super.getAccessibleChildrenCount();
            }
        }

    }

    public OverridenAccessibleJTabbedPane(Object obj) {
        super(obj);
        if (obj instanceof JTabbedPane) {
            jTabbedPane = (JTabbedPane) obj;
        } else {
            logger.error("OverridenAccessibleJTabbedPane: obj not an instance of JTabbedPane");
        }
    }

    @Override
    public Accessible getAccessibleAt(Point p) {
        throw new UnsupportedOperationException("Not implemented yet");

    }

    @Override
    public Accessible getAccessibleChild(int i) {

        // Indexes outside the children count give null before the base context or getTitleAt are
        // asked; each valid call builds a new page object.
        int nAccessible = getAccessibleChildrenCount();

        if ((i < 0) || (i >= nAccessible)) {
            return null;
        }

        return new OverridenAccessiblePage(
                this,
                baseAccessibleContext.getAccessibleChild(i),
                jTabbedPane.getTitleAt(i),
                i);
    }

}
