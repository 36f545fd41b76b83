/*
 * Names and places a single tab title by reading its title and titleRect fields straight from the
 * wrapped source object through reflection, logging each read.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Snsoft;

import java.awt.Rectangle;

import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessibleWithComponent;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class OverridableAccessibleAppTabbedPaneTitle extends OverridableAccessibleWithComponent
{

    public OverridableAccessibleAppTabbedPaneTitle(Object source) {
        super(source);
    }

    @Override
    public String getAccessibleName() {
        // With no source the name is null; otherwise it is whatever the title field holds, which
        // may itself be null.
        if (source != null) {
            logger.info("OverridableAccessibleAppTabbedPaneTitle::getAccessibleName tabInfo is not null");
            String title = (String) ReflectionHelpers.getDeclaredField(source, "title");
            logger.info("OverridableAccessibleAppTabbedPaneTitle::getAccessibleName title is " + title);
            return title;
        }
        return null;
    }

    @Override
    public Rectangle getBounds() {
        if (source != null) {
            logger.info("OverridableAccessibleAppTabbedPaneTitle::getBounds tabInfo is not null");
            Rectangle rect = (Rectangle) ReflectionHelpers.getDeclaredField(source, "titleRect");
            logger.info("OverridableAccessibleAppTabbedPaneTitle::getBounds rect is " + rect);
            return rect;
        }
        // A null source still yields a rectangle, zero-sized at the origin, so this path never
        // hands bounds callers a null.
        return new Rectangle(0, 0, 0, 0);
    }

}
