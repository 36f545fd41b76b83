package melvario.uiautomation.application.elements.customAccessible.Override.Amdocs;

import java.awt.Point;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleRole;

import melvario.uiautomation.Utilities;
import melvario.uiautomation.application.elements.customAccessible.Override.Swing.OverridenAccessibleJTable;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

/**
 * Table context that wraps each cell in a search-table cell and returns null for cells whose
 * binding check fails.
 */
public class OverridenAccessibleSearchJTable extends OverridenAccessibleJTable
{
    public OverridenAccessibleSearchJTable(Object obj) {
		super(obj);
	}
    
    protected class OverridenAccessibleSearchJTableCell extends OverridenAccessibleJTableCell
    {
    	private final OverridenAccessibleSearchJTable owner;
    	
        public OverridenAccessibleSearchJTableCell(OverridenAccessibleSearchJTable owner, Accessible a, int row, int column, int index)
        {
            super(owner, a, row, column, index);
            this.owner = owner;
        }
        
        @Override
        public AccessibleRole getAccessibleRole()
        {
            // Tree-rendered cells are reported as labels; every other role passes through.
            AccessibleRole role = super.getAccessibleRole();
            if(role == AccessibleRole.TREE) 
            	return AccessibleRole.LABEL;
            return role;
        }

        @Override
        public Accessible getAccessibleChild(int i)
        {
        	// tree cells are exposed as leaf labels without children
        	if (super.getAccessibleRole() == AccessibleRole.TREE) {
        		return null;
        	}
        	return super.getAccessibleChild(i);
        }
        
        @Override
        public int getAccessibleChildrenCount()
        {
        	// tree cells are exposed as leaf labels without children
        	if (super.getAccessibleRole() == AccessibleRole.TREE) {
        		return 0;
        	}
        	return super.getAccessibleChildrenCount();
        }
        
        @Override
        public String getAccessibleName()
        {
        	// A tree cell with an empty name takes its text from the description, with the HTML
        	// wrapper stripped.
        	if (super.getAccessibleRole() == AccessibleRole.TREE) {
            	String name = super.getAccessibleName();
            	if( name== null || name.length() == 0) {
            		name = super.getAccessibleDescription();
            		name = getTextFromHtml(name);
            	}
        		return name;
        	}
        	return super.getAccessibleName();
        }

        private String getTextFromHtml(String name)
        {
            if (name == null || Utilities.getJavaVersion() < 4)
            {
                // aborting html parsing
                logger.info("getTextFromHtml: aborting html parsing. Is running on java 1.4 or Text: " + name);
            	return name;
            }
        	String[] tags = new String[] {"html", "div"}; // can add new tags for html parsing here 
        	for (int i = 0; i < tags.length; i++) {
        		// The match is non-greedy and has no DOTALL, so the first closing tag ends it and
        		// text spread over several lines is left as is. Example:
        		// "<html><div>Ab&#8203;</div></html>" becomes "<div>Ab&#8203;</div>", then
        		// "Ab&#8203;", then "Ab" after the entity is removed.
        		Pattern p=Pattern.compile("<" + tags[i] + ".*?>(.*?)<\\/" + tags[i] + ">");
                Matcher m=p.matcher(name);
                if(m.find()) {
                	name = m.group(1);
                }
        	}
        	// Only the literal entity text is removed, not an actual zero-width character.
        	String nameWithoutZeroWidthChars = name.replaceAll("&#8203;", "");
        	return nameWithoutZeroWidthChars;
        }
    }

    @Override
    public Accessible getAccessibleAt(int row, int column)
    {
        Accessible a = super.getAccessibleAt(row, column);
        // A null cell passes the binding check, since it is not a table cell, but is still
        // returned as null.
        if (hasCorrectBinding(a) && a != null) {
            return new OverridenAccessibleSearchJTableCell(this, a, row, column, getAccessibleIndex(row, column));
        }
        return null;
    }
    
    @Override
    public Accessible getAccessibleAt(Point p) {
        Accessible a = super.getAccessibleAt(p);
        if (hasCorrectBinding(a) && a != null) {
            int column = super.getColumnAtPoint(p);
            int row = super.getRowAtPoint(p);
            return new OverridenAccessibleSearchJTableCell(this, a, row, column, getAccessibleIndex(row, column));
        }
        return null;
    }


    @Override
    public Accessible getAccessibleChild(int i){
        Accessible a = super.getAccessibleChild(i);
        if (hasCorrectBinding(a) && a != null) {
            return new OverridenAccessibleSearchJTableCell(this, a, super.getAccessibleRowAtIndex(i), super.getAccessibleColumnAtIndex(i), i);
        }
        return null;
        
    }
    
    /**
     * Returns true when the binding cannot be determined and false on any error, so a reflection
     * failure hides the cell.
     */
    private boolean hasCorrectBinding(Accessible a)  {
        try {
            // return true for all cases we can't find out the control
            if(!(a instanceof OverridenAccessibleJTableCell)) {
                return true;
            }
            OverridenAccessibleJTableCell cell = (OverridenAccessibleJTableCell)a;
            Object tc = jTable.getColumnModel().getColumn(cell.getColumn()); //bpTableColumn
            Object col = ReflectionHelpers.callDeclaredMethod(tc, "getSearchGridColumn");
            
            Object grid = ReflectionHelpers.callDeclaredMethod(col, "getGrid");
            Object gridController = ReflectionHelpers.callDeclaredMethod(grid, "getGridController");
            // The grid resolves the column per row, by the search column's name and the cell's
            // row.
            Object gridCol = ReflectionHelpers.callDeclaredMethod(gridController, "getGridColumnByRowAndName", new Object[] {ReflectionHelpers.callDeclaredMethod(col, "getName"), cell.getRow()});
            if (gridController != null) {
                Object rc = getRenderControl(gridCol);
                // card panes are checked through the editing control for the cell value, if it is a card pane too
                if (gridCol != null && ReflectionHelpers.isAssignableFrom(rc, "com.amdocs.uif.widgets.UifCardPane")) {
                    Object uifControl = ReflectionHelpers.callDeclaredMethod(gridCol, "getEditingControl", new Object[] { jTable.getValueAt(cell.getRow(), cell.getColumn())});
                    return checkRenderUifControl(ReflectionHelpers.isAssignableFrom(uifControl, "com.amdocs.uif.widgets.UifCardPane")
                        ? uifControl : getRenderControl(gridCol));
                } else  if (gridCol != null) {
                    // Later lookups use this row-specific column instead of the shared one.
                    col = gridCol;
                }
                
            }
            // check the editing control for the row's data, falling back to the render control
            Object dm = ReflectionHelpers.callDeclaredMethod(jTable.getModel(), "getDMValueAt", new Object[] { cell.getRow() });
            Object uiFControl = ReflectionHelpers.callDeclaredMethod(col, "getEditingControl", new Object[] { dm });
            if (uiFControl == null) {
            	uiFControl  = getRenderControl(col);
            }
            if (uiFControl == null) {
                return true;
            }
            return checkRenderUifControl(uiFControl);
        } catch (Throwable e) { 
            logger.error("hasCorrectBinding exception: ", e);
        }
        return false;
    }

    /**
     * Return the render control of a GridColumn, skipping the call for
     * GridTreeInfra columns whose render control would raise an exception.
     * @param col GridColumn instance
     * @return render control, or null if the call was skipped
     */
    private Object getRenderControl(Object col)  {
    	// Only GridColumn instances get this check; anything else calls getRenderControl directly.
    	if(ReflectionHelpers.isAssignableFrom(col, "com.amdocs.uif.widgets.search.GridColumn")) {
    		Object colCol = ReflectionHelpers.callDeclaredMethod(col, "getColumnControl");
    		Object colRen = ReflectionHelpers.getDeclaredField(col, "renderControl");
    		// If the render control is not created yet, or its class differs from the column
    		// control, getRenderControl on a GridTreeInfra column control would throw. So null is
    		// returned here, which callers treat as unknown and keep the cell.
    		if ((colRen == null && colCol != null) // not initialized
				|| (colRen != null && colCol != null && colCol.getClass() != colRen.getClass())
				) {
    			if (ReflectionHelpers.isAssignableFrom(colCol, "com.amdocs.uif.widgets.search.hierarchy.GridTreeInfra")) {
    				// skip calling getRenderControl
    				logger.info("getRenderControl warning: skipping check since we will run in an exception");
    				return null;
    			}
    		}
    	}
    	return ReflectionHelpers.callDeclaredMethod(col, "getRenderControl");
}

	/**
	 * Check whether the control's property bindings have a key field type.
	 * @param uiFControl the  UIFControl instance
	 * @return true if control is valid for setting values (return true if unable to check).
	 */
	private boolean checkRenderUifControl(Object uiFControl) {
		// Null means there is nothing to check, so the control counts as valid.
		if (uiFControl == null) {
			return true;
		}
		// look for a key field type in the property bindings' value maps
		Object bindings = ReflectionHelpers.callDeclaredMethod(uiFControl, "getBindings");
		Object propertyBindings = ReflectionHelpers.callDeclaredMethod(bindings, "getPropertyBindings");
		if (bindings != null && propertyBindings instanceof Object[]) {
			// Scanning stops at the first binding without a vMap and leaves the result true. The
			// first vMap without a key field type makes it false.
			for (int i = 0 ; (i < ((Object[]) propertyBindings).length); i++) {
				Object vMap = ReflectionHelpers.getDeclaredField(((Object[]) propertyBindings) [i], "vMap");
				if (vMap == null) {
					break;
				}
				Object keyType = ReflectionHelpers.callDeclaredMethod(vMap, "getKeyFieldType");
				if (keyType == null) {
					return false;
				}
			}
		}
		return true;
	}
}
