/*
 * Exposes a tabbed pane to accessibility clients by reading tab data from the wrapped source
 * through reflection. The name comes from the selected tab's title field, and the description
 * joins the title of every tab. Both paths get their tab data through private helpers that call a
 * method on the source by name, log any exception and turn it into null, so callers see a missing
 * value rather than an error.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Snsoft;

import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessibleWithComponent;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class OverridableAccessibleAppTabbedPane extends OverridableAccessibleWithComponent
{
    public OverridableAccessibleAppTabbedPane(Object source) {
        super(source);
    }

    @Override
    public String getAccessibleName() {
        // Null from the helper covers both a source with no selected tab and a failed reflective
        // call, and either way the name is null.
        Object tabInfo = GetFocusTabInfo();
        if (tabInfo != null) {
            logger.info("OverridableAccessibleAppTabbedPane::getAccessibleName tabInfo is not null");
            String title = (String)  ReflectionHelpers.getDeclaredField(tabInfo, "title");
            logger.info("OverridableAccessibleAppTabbedPane::getAccessibleName title is " + title);
            return title;
        }
        return null;
    }

    @Override
    public String getAccessibleDescription() {
        try {
            Object[] tabInfos = GetTabInfos();
            // A failed or null tab list gives an empty description, while an exception inside the
            // loop below gives null instead.
            if (tabInfos == null) {
                return "";
            } else {
                logger.info("OverridableAccessibleAppTabbedPane::getAccessibleDescription tabInfos is not null");
                StringBuilder description = new StringBuilder();
                for (Object tabInfo : tabInfos) {
                    String title = (String)  ReflectionHelpers.getDeclaredField(tabInfo, "title");
                    logger.info("OverridableAccessibleAppTabbedPane::getAccessibleDescription title is " + title);
                    // Each title is followed by a newline, so tabs titled A and B give A, newline,
                    // B, newline, and a null title is appended as the text null.
                    description.append(title);
                    description.append("\n");
                }
    
                return description.toString();
            }
        } catch (Exception e) {
            logger.info("OverridableAccessibleAppTabbedPane::getAccessibleDescription has exception" + e.getMessage());
            return null;
        }
    }

    // Get info of selected `tab`
    private Object GetFocusTabInfo() {
        try {
            return  ReflectionHelpers.callDeclaredMethod(source, "getSelectedTabInfo");
        } catch (Exception ex) {
            logger.info("OverridableAccessibleAppTabbedPane::GetFocusTabInfo has exception" + ex.getMessage());
            return null;
        }
    }

    private Object[] GetTabInfos() {
        try {
            return (Object[]) ReflectionHelpers.callDeclaredMethod(source,"getTabsInfo");
        } catch (Exception ex) {
            logger.info("OverridableAccessibleAppTabbedPane::GetTabInfos has exception" + ex.getMessage());
            return null;
        }
    }
}
