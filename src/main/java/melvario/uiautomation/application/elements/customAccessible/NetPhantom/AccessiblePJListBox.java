/*
 * Wraps a list-box object as an accessible table whose columns, cells and optional header are read
 * from the wrapped object through ReflectionHelpers. The column vector is fetched once in the
 * constructor. Row count, header presence and every cell are looked up again on each call, so
 * results follow the wrapped object's current contents. Children are numbered row by row as row *
 * columnCount + column, and the inner header table and cell classes use the same numbering.
 * Selection, captions, summaries and descriptions are not tracked: getters return false, empty
 * arrays or null, and setters do nothing.
 */
package melvario.uiautomation.application.elements.customAccessible.NetPhantom;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleComponent;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleTable;

import melvario.uiautomation.application.elements.customAccessible.AccessibleCustomComponent;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

/**
 * Serves as its own AccessibleTable, so getAccessibleTable returns this and the table queries
 * below drive child enumeration.
 */
public class AccessiblePJListBox  extends AccessibleCustomComponent implements AccessibleTable{

    /**
     * Raw Vector of the wrapped object's column objects; the methods below read each element's
     * cells and head fields and call its getCell method reflectively.
     */
    private Vector pjListBoxColumns; 

    // Получаем доступ к приватному полю columns исходного списка
  public AccessiblePJListBox(Object obj){
        super(obj);
        try {
            // Any failure here, including a ClassCastException when the field is not a Vector,
            // leaves an empty vector, so column, row and child counts all become 0 instead of the
            // constructor throwing.
            pjListBoxColumns =(Vector)ReflectionHelpers.getDeclaredField(source, "columns"); 
        } catch (Exception e){
         pjListBoxColumns = new Vector();  
        }
    }

    @Override
    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.TABLE;
    }

    @Override
    public AccessibleTable getAccessibleTable() {
            return this;
    }

    @Override
    public Accessible getAccessibleChild(int index) {
        // Bounds come from the table size, so out-of-range indices return null before any
        // reflective lookup.
        if (index < 0 || index >= getAccessibleChildrenCount()) {
            return null;
        } else {
            // Splits the flat index into row and column; with 3 columns, index 7 gives row 2 and
            // column 1.
            int row = getAccessibleRowAtIndex(index);
            int column = getAccessibleColumnAtIndex(index);
	    return this.getAccessibleAt(row, column);
        }
    }
    
    @Override
    public int getAccessibleChildrenCount(){
        // Each cell counts as one child, e.g. 3 columns by 4 rows gives 12 children; header cells
        // are not included.
        return getAccessibleColumnCount() * getAccessibleRowCount();    
    }

    @Override
    public int getAccessibleColumnExtentAt(int row, int column) {
        return 1;
    }

    @Override
    public AccessibleTable getAccessibleColumnHeader() {
      // A new header wrapper is built on each call; it has no source object of its own and reads
      // heads from this table's columns.
      return new AccessiblePJListBoxTableHeader(this, null);
    }

    @Override
    public void setAccessibleColumnHeader(AccessibleTable table) { 
      }
    
    @Override
    public Accessible getAccessibleColumnDescription(int column) {
        return null;
    }

    @Override
    public void setAccessibleColumnDescription(int column, Accessible accessible) {
      }
    
     @Override
    public int getAccessibleRowExtentAt(int row, int column) {
        return 1;
    }
    @Override
    public AccessibleTable getAccessibleRowHeader() {
        return null;
    }

    @Override
    public void setAccessibleRowHeader(AccessibleTable table) {
    }
    
    @Override
    public Accessible getAccessibleRowDescription(int row) {
        return null;
    }

    @Override
    public void setAccessibleRowDescription(int row, Accessible accessible) {
        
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

    @Override
    public int[] getSelectedAccessibleRows() {
        return new int[0];
    }

    @Override
    public int[] getSelectedAccessibleColumns() {
        return new int[0];
    }

    @Override
    public Accessible getAccessibleCaption() {
        return null;
    }        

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
    
    @Override
    public int getAccessibleColumnCount() {
     return pjListBoxColumns.size();
    }

    @Override
    public int getAccessibleRowCount() {
      if(pjListBoxColumns.size() > 0){
         // Only the first column's cells vector is measured, so all columns are taken to have that
         // many rows.
         Object cells = ReflectionHelpers.getDeclaredField(pjListBoxColumns.get(0), "cells"); 
         return ((Vector)cells).size();
      }else{
         return 0;
      }
    }
    
    public int getHeaderRows(){
    // Header row count is 0 or 1: it is 1 when there is at least one column and the first column's
    // head field is non-null.
    return pjListBoxColumns.size() > 0  && ReflectionHelpers.getDeclaredField(pjListBoxColumns.get(0), "head") != null ? 1 : 0;
    }
    
    public int getHeaderColumns(){
      // Every column counts as a header column, even one whose head is null; the header's
      // getAccessibleAt returns null for such a column.
      return pjListBoxColumns.size();  
    }
        
    @Override
    public Accessible getAccessibleAt(int row, int column) {
      // Negative row or column indices are not filtered here.
      if(row < getAccessibleRowCount() && column < getAccessibleColumnCount()){
        Object obj = pjListBoxColumns.get(column);
        if(obj != null){
           // The cell's source is whatever the column's getCell returns for this row with 0 as the
           // second argument. Its index uses the same row-major rule as getAccessibleChild.
           return new AccessiblePJListBoxCell(this, ReflectionHelpers.callDeclaredMethod(obj, "getCell", new Object[] {row, 0}), row, column, getAccessibleIndexAt(row, column));
        }else
            return null;
          
      }else 
         return null;
         
    }

    public int getAccessibleIndexAt(int row, int column)
    {
	// Row-major index: row 2, column 1 in a 3-column table gives 2 * 3 + 1 = 7, the inverse of
	// getAccessibleRowAtIndex and getAccessibleColumnAtIndex.
	return row * getAccessibleColumnCount() + column;
    }

    public int getAccessibleRowAtIndex(int index) {
        int columnCount = getAccessibleColumnCount();
	// With no columns there is nothing to divide by, so -1 is returned instead of an
	// ArithmeticException.
	if (columnCount == 0) {
	    return -1;
	} else {
	    return index / columnCount;
	}
    }
    
    public int getAccessibleColumnAtIndex(int index) {
	int columnCount = getAccessibleColumnCount();
	if (columnCount == 0) {
	  return -1;
      } else {
	    return index % columnCount;
	  }
    }
    
    
    /**
     * Header table built over the parent's columns: it has at most one row, yields a cell for each
     * column whose head is non-null, and derives its geometry from those cells' bounds.
     */
    public class AccessiblePJListBoxTableHeader extends AccessibleCustomComponent implements AccessibleTable{

        private final AccessiblePJListBox listBox;
        public AccessiblePJListBoxTableHeader(AccessiblePJListBox parentListBox, Object obj) {
            super(obj);
            listBox = parentListBox;
        }

        @Override
        public AccessibleTable getAccessibleTable() {
            return this;    
        }

        @Override
        public AccessibleComponent getAccessibleComponent(){
            return this;
        }
        
        @Override
        public Rectangle getBounds(){
            // Stays null when the header has no rows or columns, and getLocation and getSize pass
            // that on as null.
            Rectangle rect = null;
            int rows = this.getAccessibleRowCount();
            int cols = this.getAccessibleColumnCount();
            
            if(rows > 0 && cols > 0){
               rect = new Rectangle();
            
               // Both extremes start at the first header cell. The loop then moves them to the
               // cell furthest right-and-down and the one furthest left-and-up.
               Rectangle maxRect = ((AccessiblePJListBoxHeaderCell)this.getAccessibleAt(0, 0)).getBounds();
               Rectangle minRect = ((AccessiblePJListBoxHeaderCell)this.getAccessibleAt(0, 0)).getBounds();
               for (int irow = 0; irow < rows; irow++){
                  for(int icol=0; icol < cols; icol++){
                    AccessiblePJListBoxHeaderCell headerCell = (AccessiblePJListBoxHeaderCell)this.getAccessibleAt(irow, icol);
                    // A column without a head has no header cell and is skipped.
                    if (headerCell == null)
                        continue;
                    Rectangle cellRect = headerCell.getBounds();
                  if (cellRect.x >= maxRect.x && cellRect.y >= maxRect.y){
                    maxRect = cellRect;   
                   }

                   if (cellRect.x <= minRect.x && cellRect.y <= minRect.y){
                    minRect = cellRect;
                    }    
                  }
               }
               // Size spans from the top-left of minRect to the bottom-right of maxRect. Cells at
               // (0,0,50,20) and (50,0,60,20) give width 50 + 60 - 0 = 110 and height 0 + 20 - 0 =
               // 20; rect's x and y stay at 0.
               rect.height = maxRect.y + maxRect.height - minRect.y;
               rect.width = maxRect.x +maxRect.width - minRect.x;
            }    
            return rect;      
            }
        @Override
        public Point getLocation(){
          Rectangle rect = getBounds();
          return rect != null ? rect.getLocation() : null;      
        }
        
        @Override
        public Point getLocationOnScreen(){
           // Screen position is the list box's screen point shifted by the header's location. It
           // is null when the list box is not showing or either point is null.
           if (listBox.isShowing()){
          Point scrParentPoint =  listBox.getLocationOnScreen();
          Point location = this.getLocation();
          if (scrParentPoint != null && location != null){
              scrParentPoint.translate(location.x, location.y);
              return scrParentPoint;
          }else 
              return null;
        } else{
               return null;
           }
          
        }
        
        @Override
        public Dimension getSize(){
           Rectangle rect = getBounds();
           return rect != null ? rect.getSize() : null ;
        }

        @Override
        public int getAccessibleRowCount() {
            return listBox.getHeaderRows();
        }

        @Override
        public int getAccessibleColumnCount() {
            return listBox.getHeaderColumns();
        }

        @Override
        public Accessible getAccessibleAt(int r, int c) {
            if(r >= 0 && r < this.getAccessibleRowCount() && c >= 0 && c < this.getAccessibleColumnCount()){
                Object obj = listBox.pjListBoxColumns.get(c);
                // The column's head object becomes the header cell's source; a column without a
                // head yields null.
                if((obj = ReflectionHelpers.getDeclaredField(obj, "head")) != null){
                    return new AccessiblePJListBoxHeaderCell(listBox, obj, r, c, getAccessibleIndexAt(r,c), this);
                }else
                   return null;
            }else 
                return null;
        }
            
        public int getAccessibleIndexAt(int r, int c){
           return r * this.getAccessibleColumnCount() + c;
        }
        
        @Override
        public int getAccessibleChildrenCount(){
           return getAccessibleRowCount() * getAccessibleColumnCount();
        }
        
        @Override
        public Accessible getAccessibleChild(int index){
          if(index >= 0 && index < getAccessibleChildrenCount()){
                int row = getAccessibleRowAtIndex(index);
                int col = getAccessibleColumnAtIndex(index);
                // Builds the header cell from the column's head field, the same source
                // getAccessibleAt uses, with the flat index passed through unchanged.
                return new AccessiblePJListBoxHeaderCell(listBox, ReflectionHelpers.getDeclaredField(listBox.pjListBoxColumns.get(col), "head"), row, col, index, this);
          }else    
            return null;      
        }
        
        public int getAccessibleRowAtIndex(int index){
            int columnCount = getAccessibleColumnCount();
            if(columnCount == 0){
             return -1;   
            }else{
              return index / columnCount;
            }  
        }
        
        public int getAccessibleColumnAtIndex(int index){
            int columnCount = getAccessibleColumnCount();
            if(columnCount == 0){
              return -1;   
            }else{
                return index % columnCount;
            }  
        }
        
        @Override
        public Accessible getAccessibleParent(){
            // Reports the list box's parent, so the header sits beside the list box in the tree
            // rather than under it.
            return listBox.getAccessibleParent();
        }
        
        @Override
        public int getAccessibleColumnExtentAt(int row, int column) {
            return 1;
        }

        @Override
        public AccessibleTable getAccessibleColumnHeader() {
            return null;
        }

        @Override
        public void setAccessibleColumnHeader(AccessibleTable table) { 
              }

        @Override
        public Accessible getAccessibleColumnDescription(int column) {
            return null;
        }

        @Override
        public void setAccessibleColumnDescription(int column, Accessible accessible) {
              }

        @Override
        public int getAccessibleRowExtentAt(int row, int column) {
           return 1;
        }

        @Override
        public AccessibleTable getAccessibleRowHeader() {
            return null;
        }

        @Override
        public void setAccessibleRowHeader(AccessibleTable table) {
              }

        @Override
        public Accessible getAccessibleRowDescription(int row) {
            return null;
        }

        @Override
        public void setAccessibleRowDescription(int row, Accessible accessible) {
            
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

        @Override
        public int[] getSelectedAccessibleRows() {
            return new int[0];
        }

        @Override
        public int[] getSelectedAccessibleColumns() {
            return new int[0];
        }

        @Override
        public Accessible getAccessibleCaption() {
            return null;
        }        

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
    }
    
     
      
    /**
     * Header cell: it behaves like a data cell, but its parent is the header table and its name
     * comes from the head object's text field.
     */
    public class AccessiblePJListBoxHeaderCell extends AccessiblePJListBoxCell{

        private AccessiblePJListBoxTableHeader parent;
        private final AccessiblePJListBox listBox;
        public AccessiblePJListBoxHeaderCell(AccessiblePJListBox listBox, Object source, int r, int c, int index, AccessiblePJListBoxTableHeader head){
          super(listBox, source, r, c, index);
          this.listBox = listBox;
          parent = head;
        }
        
        @Override
        public Accessible getAccessibleParent(){
           return parent;
        }
        
        @Override
        public String getAccessibleName(){
            try {
                // Any exception from the reflective read or from the String cast gives a null
                // name.
                return (String)ReflectionHelpers.getDeclaredField(source, "text");
            } catch (Exception e){
                return null;
            }
        }
    }

    
    /**
     * A single data cell; its row, column and index are fixed at construction and are not
     * refreshed when the list changes.
     */
    public  class AccessiblePJListBoxCell extends AccessibleCustomComponent{
        private int row;
        private int column;
        private int index;
        
        
        private final AccessiblePJListBox listBox;
        public AccessiblePJListBoxCell(AccessiblePJListBox parent, Object source, int r, int c, int i){
          super(source);
          listBox = parent;
          row = r;
          column = c;
          index = i;
          
        }
        @Override
        public String getAccessibleName(){
            try {
                // The name is the source object's g field, read reflectively; any exception from
                // the read or from the String cast yields null.
                return (String)ReflectionHelpers.getDeclaredField(source, "g");
            } catch (Exception e){
                return null;
            }
        } 
        
        @Override
        public AccessibleRole getAccessibleRole(){
           return AccessibleRole.LABEL; 
        }
        
        @Override
        public int getAccessibleIndexInParent(){
           // Returns the row-major index supplied by the creator, not a position recomputed from
           // the table.
           return index;    
        }
        
        @Override
        public Accessible getAccessibleParent(){
           return listBox;    
        }    
     }   
    
}
