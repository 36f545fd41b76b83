/*
 * Extends the standard accessibility states with a managesDescendents state, which
 * JAccessibleElement adds for lists, tables and trees.
 */
package melvario.uiautomation.application.elements.customAccessible;

import javax.accessibility.AccessibleState;

public class CustomAccessibleState extends AccessibleState {
    public static final CustomAccessibleState MANAGES_DESCENDANTS = new CustomAccessibleState("managesDescendents");

    protected CustomAccessibleState(String key) {
        super(key);
    }
}
