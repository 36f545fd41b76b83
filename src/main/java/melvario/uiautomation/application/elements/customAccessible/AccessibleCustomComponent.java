/*
 * Provides a base accessibility context that describes an arbitrary source object. State, geometry
 * and child navigation are answered from the source when it is an AWT Component or Container, and
 * null, false, 0 or a default is returned otherwise. The same object serves as Accessible,
 * AccessibleContext and AccessibleComponent. Parent and child lookups hand AWT components to
 * CustomTranslator.getAccessible, so navigation returns translated Accessibles rather than raw
 * components. Equality and hashing follow the source, so two wrappers of one source compare equal.
 */
package melvario.uiautomation.application.elements.customAccessible;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.IllegalComponentStateException;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusListener;
import java.io.Serializable;
import java.util.Locale;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleComponent;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleSelection;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleText;
import javax.accessibility.AccessibleValue;

import melvario.uiautomation.Logger;

/**
 * Default implementation of AccessibleContext and AccessibleComponent backed
 * by a source object.  Subclasses that also implement one of
 *  AccessibleAction
 *  AccessibleText
 *  AccessibleValue
 *  AccessibleSelection
 * are returned by the matching getter; otherwise the getter returns null.
 */

public class AccessibleCustomComponent
    extends AccessibleContext
    implements Accessible, Serializable,
               AccessibleComponent, CustomAccessible {

    /**
     * May be any object; Component and Container behaviour comes only through instanceof checks in
     * each method.
     */
    protected Object source;
    protected static Logger logger = new Logger();

    public AccessibleCustomComponent(Object source) {
        // The source is stored before the children are scanned, because InitializeChildrenParent
        // reads it.
        this.source = source;
        InitializeChildrenParent();

    }
    public Object getSource() {
        return this.source;
    }
    /**
     * For each Accessible child component of a Container source, sets this wrapper as the child
     * context's parent only when that context has no parent yet, so a link set elsewhere is kept.
     */
    private void InitializeChildrenParent() {
        Component component = null;
        Accessible accessible = null;
        Container container = source instanceof Container ? (Container) source : null;
        AccessibleContext accessibleContext = null;
        if (container != null) {
            Component[] children = container.getComponents();
            if (children != null) {
                int len = children.length;
                for(int i=0; i<len; i++){
                    component = children[i];
                    if (component instanceof Accessible) {
                        accessible = (Accessible) component;
                        accessibleContext = accessible.getAccessibleContext();
                        if ((accessibleContext !=null) && (accessibleContext.getAccessibleParent() == null) ) {
                            accessibleContext.setAccessibleParent(this);
                        }
                    }
                }
            }
        }
    }

    // AccessibleContext methods
    public AccessibleContext getAccessibleContext() {
        return this;
    }
    public AccessibleComponent getAccessibleComponent() {
         return this;
    }
    public AccessibleText getAccessibleText() {
        return (this instanceof AccessibleText) ? (AccessibleText) this : null;
    }
    public AccessibleValue getAccessibleValue() {
        return (this instanceof AccessibleValue) ? (AccessibleValue) this : null;
    }
    public AccessibleSelection getAccessibleSelection() {
        return (this instanceof AccessibleSelection) ?
                (AccessibleSelection) this : null;
    }
    public AccessibleAction getAccessibleAction() {
        return (this instanceof AccessibleAction) ?
                (AccessibleAction) this : null;
    }

    public AccessibleRole getAccessibleRole() {
        // Every source gets AWT_COMPONENT unless a subclass overrides this.
        return AccessibleRole.AWT_COMPONENT;
    }
    /**
     * States are rebuilt on every call; a source that is not a Component yields an empty set.
     */
    public AccessibleStateSet getAccessibleStateSet() {
        AccessibleStateSet states = new AccessibleStateSet();
        Component component = source instanceof Component ? (Component) source : null;
        Container win = null;
        if (component != null) {
            // FOCUSED if any ancestor window reports the component as its focus owner
            for (win = component.getParent(); win != null; win = win.getParent()) {
                // The loop stops at the first Window that names this component as its focus owner,
                // so FOCUSED is added at most once.
                if (win instanceof Window && ((Window) win).getFocusOwner() == component) {
                    states.add(AccessibleState.FOCUSED);
                    break;
                }
            }
            // ENABLED, VISIBLE and SHOWING each mirror the component's own flag through the
            // methods below.
            if (isEnabled()) {
                states.add(AccessibleState.ENABLED);
            }
            if (isVisible()) {
                states.add(AccessibleState.VISIBLE);
            }
            if (isShowing()) {
                states.add(AccessibleState.SHOWING);
            }
            if (isFocusTraversable() || source instanceof MenuItem) {
                states.add(AccessibleState.FOCUSABLE);
            }
        }
        return states;
    }
    public String getAccessibleName() {
        Component component = source instanceof Component ? (Component) source : null;
        return (component != null) ? component.getName() : null;
    }
    public Locale getLocale() throws IllegalComponentStateException {
        Component component = source instanceof Component ? (Component) source : null;
        // Falls back to the JVM default locale when the source is not a component.
        return component != null ? component.getLocale() : Locale.getDefault();
    }
    // end of AccessibleContext methods

    // AccessibleComponent methods
    public Rectangle getBounds() {
        Component component = source instanceof Component ? (Component) source : null;
        // Bounds and location come from Component and are therefore in the parent's coordinate
        // space.
        return (component != null) ? component.getBounds() : null;
    }
    public Point getLocation() {
        Component component = source instanceof Component ? (Component) source : null;
        return (component != null) ? component.getLocation() : null;
    }
    public Point getLocationOnScreen() {
        Component component = source instanceof Component ? (Component) source : null;
        if (component != null) {
            // Component.getLocationOnScreen throws IllegalComponentStateException for a component
            // that is not showing, so a hidden component yields null instead.
            if (component.isShowing()) {
                return component.getLocationOnScreen();
            }
        }
        return null;
    }
    public Dimension getSize() {
        Component component = source instanceof Component ? (Component) source : null;
        return (component != null) ? component.getSize() : null;
    }
    public boolean isEnabled() {
        Component component = source instanceof Component ? (Component) source : null;
        return (component != null) ? component.isEnabled() : false;
    }
    /**
     * Prefers Component.isFocusable; if that call throws any Error, the answer from
     * isFocusTraversable is used.
     */
    public boolean isFocusTraversable() {
        Component component = source instanceof Component ? (Component) source : null;
        if (component != null) {
            try {
                return component.isFocusable();
            } catch (Error e) {
                return component.isFocusTraversable();
            }
        }
        return false;
    }
    public boolean isShowing() {
        Component component = source instanceof Component ? (Component) source : null;
        return (component != null) ? component.isShowing() : false;
    }
    public boolean isVisible() {
        Component component = source instanceof Component ? (Component) source : null;
        return (component != null) ? component.isVisible() : false;
    }

    public boolean contains(Point p) {
        Component component = source instanceof Component ? (Component) source : null;
        // The point is in the component's own coordinates, so (0,0) is its top-left corner.
        return (component != null) ? component.contains(p) : false;
    }
    public Color getBackground() {
        Component component = source instanceof Component ? (Component) source : null;
        // Background and foreground both default to white when there is no component.
        return (component != null) ? component.getBackground() : Color.WHITE;
    }
    public Cursor getCursor() {
        Component component = source instanceof Component ? (Component) source : null;
        return (component != null) ? component.getCursor() : null;
    }
    public Font getFont() {
        Component component = source instanceof Component ? (Component) source : null;
        return (component != null) ? component.getFont() : null;
    }
    public FontMetrics getFontMetrics(Font font) {
        Component component = source instanceof Component ? (Component) source : null;
        return (component != null) ? component.getFontMetrics(font) : null;
    }
    public Color getForeground() {
        Component component = source instanceof Component ? (Component) source : null;
        return (component != null) ? component.getForeground() : Color.WHITE;
    }

    public void addFocusListener(FocusListener l) {
        throw new UnsupportedOperationException("Not implemented yet");
    }
    public void removeFocusListener(FocusListener l) {
        throw new UnsupportedOperationException("Not implemented yet");
    }
    public void requestFocus() {
        Component component = source instanceof Component ? (Component) source : null;
        // A non-component source makes requestFocus do nothing.
        if (component != null) {
            component.requestFocus();
        }
    }
    public void setBackground(Color c) {
        throw new UnsupportedOperationException("Not implemented yet");
    }
    public void setBounds(Rectangle r) {
        throw new UnsupportedOperationException("Not implemented yet");
    }
    public void setCursor(Cursor cursor) {
        throw new UnsupportedOperationException("Not implemented yet");
    }
    public void setEnabled(boolean b) {
        throw new UnsupportedOperationException("Not implemented yet");
    }
    public void setFont(Font f) {
        throw new UnsupportedOperationException("Not implemented yet");
    }
    public void setForeground(Color c) {
        throw new UnsupportedOperationException("Not implemented yet");
    }
    public void setLocation(Point p) {
        throw new UnsupportedOperationException("Not implemented yet");
    }
    public void setSize(Dimension d) {
        throw new UnsupportedOperationException("Not implemented yet");
    }
    public void setVisible(boolean b) {
        throw new UnsupportedOperationException("Not implemented yet");
    }
    // end of AccessibleComponent methods

    // AccessibleContext navigation methods, resolved through the source hierarchy
    public Accessible getAccessibleAt(Point p) {
        // The point is in the container's coordinates. Container.getComponentAt returns the
        // container itself when it holds the point but no child does, and that result is
        // translated like a child.
        Container container = source instanceof Container ? (Container) source : null;
        Component component = null;
        if (container != null) {
            component = container.getComponentAt(p);
            if (component != null) {
                return CustomTranslator.getAccessible(component);
            }
        }
        return null;
    }
    public Accessible getAccessibleParent() {
        // A parent set explicitly, for example by a wrapping container's constructor, takes
        // priority over the source's AWT parent.
        if (accessibleParent != null) {
            return accessibleParent;
        } else {
            Component component = source instanceof Component ? (Component) source : null;
            Container parent = null;

            if (component != null) {
                parent = component.getParent();
                // Without a parent component, or for a non-component source, the result is null.
                if (parent != null) {
                    return CustomTranslator.getAccessible(parent);
                }
            }
        }
        return null;
    }
    public Accessible getAccessibleChild(int i) {
        Container container = source instanceof Container ? (Container) source : null;
        Component component = null;
        if (container != null) {
            // i must be in 0 to getAccessibleChildrenCount() - 1; Container.getComponent throws
            // ArrayIndexOutOfBoundsException outside that range.
            component = container.getComponent(i);
            if (component != null) {
                return CustomTranslator.getAccessible(component);
            }
          }
        return null;
    }
    /**
     * Counts every AWT component of a Container source, Accessible or not; non-containers have
     * none.
     */
    public int getAccessibleChildrenCount() {
        Container container = source instanceof Container ? (Container) source : null;
        if (container != null) {
            return container.getComponentCount();
        } else {
            return 0;
        }
    }
    /**
     * Finds the position among the parent's components by equals. 0 is returned both for the first
     * child and when there is no parent or no match.
     */
    public int getAccessibleIndexInParent() {
        Component component = source instanceof Component ? (Component) source : null;
        if (component != null && component.getParent() != null) {
            Component[] siblings = component.getParent().getComponents();
            for (int i=0; i < siblings.length; i++) {
                if (siblings[i].equals(source)) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof AccessibleCustomComponent) {
            AccessibleCustomComponent another = (AccessibleCustomComponent) obj;
            // A wrapper whose source is null equals only itself. Otherwise sources are compared by
            // reference, then by equals, so two wrappers built over the same button are equal.
            return (another.source != null) && (another.source == source || another.source.equals(source));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Matches equals: wrappers of equal sources hash alike.
        return source != null ? source.hashCode() : super.hashCode();
    }
}
