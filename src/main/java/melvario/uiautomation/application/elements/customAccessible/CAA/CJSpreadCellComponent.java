/*
 * Lets an implementer receive a cell object through one setter.
 */
package melvario.uiautomation.application.elements.customAccessible.CAA;

public interface CJSpreadCellComponent {
    public void setCell(Object cell);
}
