/*
 * Wraps a component object, passed to AccessibleCustomComponent, and also answers the standard
 * AccessibleTable queries for it with fixed values: null for caption, summary, cells, headers and
 * descriptions, zero for counts and extents, false for selection tests and empty arrays for
 * selections. The setters keep nothing, so each getter returns the same value before and after any
 * set call, and callers see a table with no cells.
 */
package melvario.uiautomation.application.elements.customAccessible.Helpers;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleTable;

import melvario.uiautomation.application.elements.customAccessible.AccessibleCustomComponent;

public class AccessibleCustomComponentWithTable extends AccessibleCustomComponent implements AccessibleTable {

    /**
     * The argument goes to the superclass unchanged; this class adds no fields of its own.
     */
    public AccessibleCustomComponentWithTable(Object javaAWTComponent) {
        super(javaAWTComponent);
    }

    @Override
    public Accessible getAccessibleCaption() {
        return null;
    }

    /**
     * Nothing is stored here, so getAccessibleCaption still returns null after this call.
     */
    @Override
    public void setAccessibleCaption(Accessible accessible) {

    }

    @Override
    public Accessible getAccessibleSummary() {
        return null;
    }

    @Override
    public void setAccessibleSummary(Accessible accessible) {

    }

    /**
     * With zero rows and zero columns, no (row, column) pair is in range, which agrees with
     * getAccessibleAt returning null for any indices.
     */
    @Override
    public int getAccessibleRowCount() {
        return 0;
    }

    @Override
    public int getAccessibleColumnCount() {
        return 0;
    }

    @Override
    public Accessible getAccessibleAt(int row, int column) {
        return null;
    }

    @Override
    public int getAccessibleRowExtentAt(int row, int column) {
        return 0;
    }

    @Override
    public int getAccessibleColumnExtentAt(int row, int column) {
        return 0;
    }

    @Override
    public AccessibleTable getAccessibleRowHeader() {
        return null;
    }

    @Override
    public void setAccessibleRowHeader(AccessibleTable accessibleTable) {

    }

    @Override
    public AccessibleTable getAccessibleColumnHeader() {
        return null;
    }

    @Override
    public void setAccessibleColumnHeader(AccessibleTable accessibleTable) {

    }

    @Override
    public Accessible getAccessibleRowDescription(int row) {
        return null;
    }

    @Override
    public void setAccessibleRowDescription(int row, Accessible accessible) {

    }

    @Override
    public Accessible getAccessibleColumnDescription(int column) {
        return null;
    }

    @Override
    public void setAccessibleColumnDescription(int column, Accessible accessible) {

    }

    @Override
    public boolean isAccessibleSelected(int row, int column) {
        return false;
    }

    @Override
    public boolean isAccessibleRowSelected(int row) {
        return false;
    }

    @Override
    public boolean isAccessibleColumnSelected(int column) {
        return false;
    }

    /**
     * Returns a new zero-length array rather than null, so callers can loop over the result
     * without a null check.
     */
    @Override
    public int[] getSelectedAccessibleRows() {
        return new int[0];
    }

    @Override
    public int[] getSelectedAccessibleColumns() {
        return new int[0];
    }
}
