/*
 * Exposes a tabbed pane through a replacement accessible context and page wrappers. The
 * constructor writes this object into the pane's accessibleContext field by reflection, so later
 * lookups of the pane's context reach these overrides. Each in-range child index is wrapped as a
 * page that carries its tab title. The pane's name comes from a field of the base context, then a
 * client property, then the selected page.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Esprit;

import java.awt.Point;
import java.awt.Rectangle;
import java.lang.reflect.Field;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleStateSet;

import melvario.uiautomation.application.elements.customAccessible.Override.Swing.OverridenAccessibleJTabbedPane;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

/**
 * Accessible context override for the Esprit FsTabbedPane.
 */
public class OverridenFsTabbedPane extends OverridenAccessibleJTabbedPane
{
    public class OverridenFsTabbedPanePage extends OverridenAccessiblePage {

    	private final OverridenFsTabbedPane owner;
    	
		@Override
		public int getAccessibleChildrenCount() {
			return super.getAccessibleChildrenCount();
		}
		
		@Override
		public Accessible getAccessibleChild(int i) {
			return super.getAccessibleChild(i);
		}

		@Override
		public Accessible getAccessibleAt(Point p) {
			return super.getAccessibleAt(p);
		}
		
		@Override
		public Point getLocationOnScreen() {
			return super.getLocationOnScreen();
		}
		
		@Override
		public Point getLocation() {
			return super.getLocation();
		}

		@Override
		public Rectangle getBounds() {
			return super.getBounds();
		}
		
		@Override
		public AccessibleStateSet getAccessibleStateSet() {
			return super.getAccessibleStateSet();
		}
		
		@Override
		public int getAccessibleIndexInParent() {
			return super.getAccessibleIndexInParent();
		}

		@Override
		public Accessible getAccessibleParent() {
			return super.getAccessibleParent();
		}
		// overriden methods end. 
    	public OverridenFsTabbedPanePage(OverridenFsTabbedPane owner, Object accessibleObject, String title, int index)
        {
            super(owner, accessibleObject, title, index);
            this.owner = owner;
        }
        
        @Override
        public String getAccessibleName()
        {
        	// Reads the source's private accessibleName field directly; any non-String value, null
        	// included, falls back to the tab title given at construction.
        	Object accName  = ReflectionHelpers.getDeclaredField(source, "accessibleName");
        	if (accName instanceof String) {
        		return (String)accName;
        	}
        	return  title;
            
        }
    }

	public OverridenFsTabbedPane(Object fsTabbedPane) throws IllegalAccessException, IllegalArgumentException
	{
	    super(fsTabbedPane);
        // install this object as the pane's accessible context
	    
	   try {
	        // The field is found on the source's class and made accessible before the write. Any
	        // exception is caught and logged, which leaves the object built but not installed as
	        // the pane's context.
	        Field accObjField = ReflectionHelpers.getFieldObjectInternal(source.getClass(),
				true, "accessibleContext");
	        accObjField.setAccessible(true);
	        accObjField.set(jTabbedPane, this);
	    } catch(Exception e) {
	            logger.error("OverridenFsTabbedPane: failed to set the accObj", e);
		}
        
	}
	
	@Override
	public Accessible getAccessibleChild(int i)
	{
	    // A negative index, such as -1 from getSelectedIndex when no tab is selected, returns null
	    // here instead of a page.
	    int count = this.getAccessibleChildrenCount();
	    if(i >= 0 && i < count)
	    {
	        Accessible a = baseAccessibleContext.getAccessibleChild(i);
	        
	        // A new wrapper is built on every call, so two calls for the same index give distinct
	        // page objects.
	        return new OverridenFsTabbedPanePage(this, a, jTabbedPane.getTitleAt(i), i);
	    }
	    else
	        return null;
	}
	
    @Override
    public String getAccessibleName() {
        Accessible acc;
        AccessibleContext accContext;
        try {
            // A non-null field value is cast to String, so a value of another type throws
            // ClassCastException, which is caught below and yields null.
            Object accName = ReflectionHelpers.getDeclaredField(baseAccessibleContext, "accessibleName") ;
            if (accName != null) {                
                return (String)accName;
            }
            String name = (String)jTabbedPane.getClientProperty("AccessibleName");
            if (name != null){
                return name;
            }
            // Last fallback is the selected page's name, which itself prefers its source's
            // accessibleName field over the tab title.
            acc = getAccessibleChild(jTabbedPane.getSelectedIndex());
            if (acc != null && (accContext = acc.getAccessibleContext()) != null) {
                return accContext.getAccessibleName();
            } 
        } catch (Exception e) {
            logger.error("OverridenFsTabbedPane: getAccessibleName exception", e);
        }
        return null;
    }	
}
