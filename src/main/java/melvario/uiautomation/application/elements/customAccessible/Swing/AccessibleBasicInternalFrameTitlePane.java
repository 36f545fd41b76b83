/*
 * Exposes the icon, maximize and close buttons of an internal frame title pane as accessible
 * children. It reads the source's iconButton, maxButton and closeButton fields through reflection.
 * The child list is rebuilt on every count or child query, so it follows the current field values.
 * Each child that has a context gets this wrapper set as its accessible parent. The index in
 * parent is fixed at construction and never recomputed.
 */
package melvario.uiautomation.application.elements.customAccessible.Swing;

import java.util.Vector;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;

import melvario.uiautomation.application.elements.customAccessible.AccessibleCustomComponent;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class AccessibleBasicInternalFrameTitlePane extends AccessibleCustomComponent {

    private int indexInParent;

    public AccessibleBasicInternalFrameTitlePane(Object source, int indexInParent) {
        super(source);
        this.indexInParent = indexInParent;
    }

    @Override
    public int getAccessibleIndexInParent() {
        return indexInParent;
    }

    @Override
    public Accessible getAccessibleChild(int i) {
        Vector<Accessible> vec = getAccessibleChildren();

        // Indexes follow the rebuilt list, not fixed slots: with maxButton null, index 1 is the
        // close button, and with all three present, index 3 returns null.
        if (i >= 0 && i < vec.size()) {
            Accessible acc = vec.get(i);
            AccessibleContext accContext = acc.getAccessibleContext();
            if (accContext != null) {
                accContext.setAccessibleParent(this);
            }
            return acc;
        } else {
            return null;
        }
    }

    @Override
    public int getAccessibleChildrenCount() {
        // Runs the full reflective rebuild just to count, so a count and a later
        // getAccessibleChild call can disagree if a button field changes between them.
        return getAccessibleChildren().size();
    }

    private Vector<Accessible> getAccessibleChildren() {

        // Order is fixed as icon, maximize, close; null fields are skipped rather than kept as
        // placeholders, which shifts later indexes down.
        Vector<Accessible> vec = new Vector<>();

        //iconButton
        Accessible iconBtn = (Accessible) ReflectionHelpers.getDeclaredField(source, "iconButton");
        if (iconBtn != null) {
            vec.add(iconBtn);
        }

        //maxButton
        Accessible maxBtn = (Accessible) ReflectionHelpers.getDeclaredField(source, "maxButton");
        if (maxBtn != null) {
            vec.add(maxBtn);
        }

        //closeButton
        Accessible closeBtn = (Accessible) ReflectionHelpers.getDeclaredField(source, "closeButton");
        if (closeBtn != null) {
            vec.add(closeBtn);
        }

        addParentInfo(vec);

        return vec;
    }

    private void addParentInfo(Vector<Accessible> vec) {
        for (int i = 0; i < vec.size(); i++) {

            AccessibleContext accContext;

            // Children without an accessible context are left as they are rather than causing a
            // failure.
            if (vec.get(i) instanceof Accessible && (accContext = (vec.get(i)).getAccessibleContext()) != null) {
                accContext.setAccessibleParent(this);
            }
        }
    }

}
