/*
 * Snapshot of one accessible UI element, filled in by its constructor from a JAccessibleElement
 * and from AccessibleUtils helpers, and exposed through public fields. Besides the element's own
 * properties, it records the element's cell position and header texts when its accessible parent
 * is a table. Each table lookup sits in its own try block that ignores exceptions, so a failure
 * only leaves TableRow and TableCol at -1 or the header fields null. The constructor does not set
 * VirtualName, while getElemVirtName and getElemComponentName compute related values on request.
 */
package melvario.uiautomation.application;

import java.awt.Component;
import java.awt.Rectangle;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleTable;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import melvario.uiautomation.Logger;
import melvario.uiautomation.Utilities;
import melvario.uiautomation.application.elements.AccessibleUtils;
import melvario.uiautomation.application.elements.JAccessibleElement;

public class JavaElementInfo {
    private static final Logger logger = new Logger();

    /**
     * A fresh random UUID per instance, so two snapshots of the same element carry different Ids.
     */
    public String Id = Utilities.getRandomUUID();
    public String Role;
    public String Name;
    public String States;
    public String ClassName;
    public Rectangle BoundingRectangle;
    public int ZOrderInParent;
    public int IndexInParent;
    public String Type;
    public JMetadata Metadata;
    public String VirtualName;
    public String Description;
    /**
     * Cell position in the parent table, or -1 when the parent exposes no AccessibleTable or the
     * lookup fails.
     */
    public int TableRow;
    public int TableCol;
    /**
     * Header texts, null unless the parent's role is TABLE and the lookup succeeds.
     */
    public String HeaderRow;
    public String HeaderCol;

    public JavaElementInfo(JAccessibleElement element) {
        AccessibleContext elementContext = element.context;
        // Set before any lookup, so the -1 defaults survive an exception in the table block below.
        TableRow = -1;
        TableCol = -1;

        Role = element.getRole();
        Name = element.getName();
        Description = AccessibleUtils.getAccessibleDescriptionFromContext(elementContext);
        States = element.getStates();
        ClassName = getElemClassName(elementContext);
        IndexInParent = element.getIndexInParent();
        ZOrderInParent = element.getZOrderInParent();
        Type = element.getType();
        Metadata = new JMetadata(element.getFramework());
        BoundingRectangle = element.getBounds();
        Accessible accessibleParentElement = elementContext.getAccessibleParent();

        try {
            AccessibleTable accessibleTableFromContext;
            // Position needs only a parent that exposes an AccessibleTable, whatever its role,
            // while the header block below also requires the parent's role to be TABLE.
            if (accessibleParentElement != null
                    && (accessibleTableFromContext = accessibleParentElement.getAccessibleContext().getAccessibleTable()) != null) {
                TableRow = getElemTableRow(elementContext, accessibleTableFromContext);
                TableCol = getElemTableCol(elementContext, accessibleTableFromContext);
            }
        } catch (Exception e) {
        }

        try {
            if (accessibleParentElement != null && accessibleParentElement.getAccessibleContext().getAccessibleRole() == AccessibleRole.TABLE) {
                HeaderRow = getElemHeaderRow(elementContext, accessibleParentElement.getAccessibleContext());
                HeaderCol = getElemHeaderCol(elementContext, accessibleParentElement.getAccessibleContext());
            }
        } catch (Exception e) {
        }
    }

    public String getElemComponentName(AccessibleContext accessibleContext) {
        String componentName = null;

        Component component = AccessibleUtils.getComponentFromAccessibleContext(accessibleContext);
        if (component != null) {
            componentName = component.getName();
        }

        return componentName;
    }

    public String getElemVirtName(AccessibleContext accessibleContext) {
        String virtualName = null;

        // Check boxes and combo boxes inside a JTable get an empty virtual name
        Accessible parentContext = accessibleContext.getAccessibleParent();
        if (parentContext != null) {
            Component parentComponent = AccessibleUtils.getComponentFromAccessible(parentContext);
            if (parentComponent instanceof JTable) {
                AccessibleRole role = accessibleContext.getAccessibleRole();
                if (role == AccessibleRole.CHECK_BOX || role == AccessibleRole.COMBO_BOX) {
                    virtualName = "";
                }
            }
        }

        // An empty string is non-null, so for those table cells the AccessibleUtils lookup is
        // skipped and "" is returned.
        if (virtualName == null) {
            virtualName = AccessibleUtils.getVirtualName(accessibleContext);
        }

        return virtualName;
    }

    /**
     * Returns the simple class name of the component that represents the context, for example
     * JButton for javax.swing.JButton. It returns null when no class is found or the reported Java
     * version is below 5.
     */
    public String getElemClassName(AccessibleContext accessibleContext) {
        String className = null;
        if (Utilities.getJavaVersion() >= 5) {
            Class componentClass = AccessibleUtils.getRepresentativeComponentClass(accessibleContext);
            if (componentClass != null) className = componentClass.getSimpleName();
        } else {
            return className;
        }

        return className;
    }

    /**
     * The table maps the element's index among its parent's children to a row, and getElemTableCol
     * does the same for the column.
     */
    public int getElemTableRow(AccessibleContext cont, AccessibleTable table) {
        return AccessibleUtils.getAccessibleTableRow(table, cont.getAccessibleIndexInParent());
    }

    public int getElemTableCol(AccessibleContext cont, AccessibleTable table) {
        return AccessibleUtils.getAccessibleTableColumn(table, cont.getAccessibleIndexInParent());
    }

    /**
     * Treats the first cell of the element's row as its row header. Children are taken as laid out
     * row by row, so subtracting the column from the child index finds that cell: index 7 in
     * column 2 points to child 5, whose value is returned.
     */
    public String getElemHeaderRow(AccessibleContext cont, AccessibleContext parentContext) {
        int accessibleIndexInParent = cont.getAccessibleIndexInParent();
        AccessibleTable accessibleTable = parentContext.getAccessibleTable();
        int accessibleTableColumn = AccessibleUtils.getAccessibleTableColumn(accessibleTable, accessibleIndexInParent);
        // Index of the first cell in the element's row
        int firstCellIndex = accessibleIndexInParent - accessibleTableColumn;
        AccessibleContext firstCell = AccessibleUtils.getChildFromContextSafe(parentContext, firstCellIndex);
        return AccessibleUtils.getElementValue(firstCell);
    }

    public String getElemHeaderCol(AccessibleContext cont, AccessibleContext parentContext) {
        String colHeader = null;
        int accessibleIndexInParent = cont.getAccessibleIndexInParent();
        AccessibleTable accessibleTable = parentContext.getAccessibleTable();
        int accessibleTableColumn = AccessibleUtils.getAccessibleTableColumn(accessibleTable, accessibleIndexInParent);
        Component component = AccessibleUtils.getComponentFromAccessibleContext(parentContext);
        // A JTable takes its header text from the Swing column model, while other tables use the
        // accessible column header table.
        if (component instanceof JTable) {
            JTableHeader header = ((JTable) component).getTableHeader();
            if (header != null) {
                TableColumnModel columnModel = header.getColumnModel();
                if (columnModel != null) {
                    // If this throws, the constructor's catch leaves HeaderCol null while
                    // HeaderRow keeps the value already set.
                    TableColumn column = columnModel.getColumn(accessibleTableColumn);
                    if (column != null) {
                        Object value = column.getHeaderValue();
                        colHeader = value.toString();
                    }
                }
            }
        } else {
            AccessibleTable columnAccessibleTable = accessibleTable.getAccessibleColumnHeader();
            if (columnAccessibleTable != null) {
                int rowCount = columnAccessibleTable.getAccessibleRowCount();
                // With several header rows the bottom one is used, so a rowCount of 2 reads row 1,
                // while a rowCount of 0 still reads row 0.
                Accessible labelAccessible = columnAccessibleTable.getAccessibleAt(Math.max(0, rowCount - 1), accessibleTableColumn);
                if (labelAccessible != null) {
                    colHeader = labelAccessible.getAccessibleContext().getAccessibleName();
                }
            }
        }

        return colHeader;
    }
}
