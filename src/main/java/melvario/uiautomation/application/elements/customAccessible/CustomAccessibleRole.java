/*
 * Adds table-header, row-header, filter, selector, dashboard and chart roles alongside the
 * standard AccessibleRole constants, each identified by a fixed lowercase key.
 */
package melvario.uiautomation.application.elements.customAccessible;

import java.util.Locale;

import javax.accessibility.AccessibleRole;

public class CustomAccessibleRole extends AccessibleRole {

    public static final CustomAccessibleRole TABLE_HEADER = new CustomAccessibleRole("tableheader");
    public static final CustomAccessibleRole HEADER_CELL = new CustomAccessibleRole("headercell");
    public static final CustomAccessibleRole TABLE_ROW_HEADER = new CustomAccessibleRole("tablerowheader");
    public static final CustomAccessibleRole ROW_HEADER_CELL = new CustomAccessibleRole("rowheadercell");
    public static final CustomAccessibleRole TABLE_HEADER_FILTER = new CustomAccessibleRole("tableheaderfilter");
    public static final CustomAccessibleRole TABLE_HEADER_FILTER_CELL = new CustomAccessibleRole("tableheaderfiltercell");
    public static final CustomAccessibleRole TABLE_SELECTOR = new CustomAccessibleRole("tableselector");
    public static final CustomAccessibleRole DASHBOARD = new CustomAccessibleRole("dashboard");
    public static final CustomAccessibleRole CHART = new CustomAccessibleRole("chart");


    /**
     * Protected, so roles come only from these constants or from subclasses; the key is handed to
     * AccessibleRole unchanged.
     */
    protected CustomAccessibleRole(String key) {
        super(key);
    }

    /**
     * Returns the role key itself, independent of the locale.
     * @return key
     */
    @Override
    public String toDisplayString(String key, Locale locale) {
        // Returns the key whatever resource bundle or locale is requested, so display requests for
        // TABLE_HEADER give "tableheader" in any locale.
        return this.key;
    }
}
