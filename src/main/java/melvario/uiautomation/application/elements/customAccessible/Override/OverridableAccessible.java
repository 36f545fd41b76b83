/*
 * Wraps any object as an AccessibleContext that also serves as its own Accessible, forwarding each
 * context call to the source's own context when the source is Accessible. The constructor stores
 * the source and resolves baseAccessibleContext once. Then, unless a subclass opts out through
 * shouldInitializeChildrenParent, it points each child context's parent at this wrapper. Every
 * forwarding method checks baseAccessibleContext for null first and returns a neutral value (null,
 * 0, -1 or nothing) when the source supplied no context. Two wrappers are equal when they wrap the
 * same or equal source.
 */
package melvario.uiautomation.application.elements.customAccessible.Override;

import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Locale;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleComponent;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleEditableText;
import javax.accessibility.AccessibleIcon;
import javax.accessibility.AccessibleRelationSet;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleSelection;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleTable;
import javax.accessibility.AccessibleText;
import javax.accessibility.AccessibleValue;

import melvario.uiautomation.Logger;
import melvario.uiautomation.application.elements.customAccessible.CustomAccessible;

public class OverridableAccessible extends AccessibleContext implements Accessible, Serializable, CustomAccessible {
	/**
	 * The object exactly as passed in, kept even when it is not Accessible; equals and hashCode
	 * are based on it.
	 */
	protected Object source = null;
	protected Accessible baseAccessible;
	/**
	 * Set once in the constructor and null when the source is not Accessible or returns no
	 * context, which sends every delegate below to its fallback value.
	 */
	protected AccessibleContext baseAccessibleContext;
	protected Logger logger = new Logger();


	public OverridableAccessible(Object source) {
		this.source = source;
		// A source that is not Accessible leaves baseAccessible null, so the wrapper still exists
		// but answers every call with defaults.
		if(source instanceof Accessible)
			this.baseAccessible = (Accessible)source;
		
		if(baseAccessible!=null) {
			this.baseAccessibleContext = baseAccessible.getAccessibleContext();
		}
		
		// This runs inside the superclass constructor, so a subclass override of
		// shouldInitializeChildrenParent executes before that subclass's own fields are assigned;
		// overrides must not depend on those fields.
		if (shouldInitializeChildrenParent()) {
			InitializeChildrenParent();
		}
	}
	
	
	private void InitializeChildrenParent()
	{
		try 
		{
			// initilize child accessible context parent to current accessibleContext
			if(baseAccessibleContext !=null)
			{
				// The count is read once, and each child is fetched by index and skipped if it or
				// its context is null; for a base with 3 children, indices 0, 1 and 2 each get
				// this wrapper as parent.
				int count = baseAccessibleContext.getAccessibleChildrenCount();
				for(int i=0 ; i<count;i++) {
					Accessible acc = baseAccessibleContext.getAccessibleChild(i);
					if(acc != null) {
						AccessibleContext accContext = acc.getAccessibleContext();
						if(accContext != null) {
							// Afterwards a child's getAccessibleParent reports this wrapper
							// instead of the original source, so walking upward from a child comes
							// back through the wrapper.
							accContext.setAccessibleParent((Accessible)this);
						}
					}
				}
			}
		}
		catch (java.lang.NullPointerException npe) {
			// A NullPointerException anywhere in the walk ends it silently: children already
			// visited keep the new parent and later ones keep their old one.
			;
		}
	}
	
    /**
     * Hook read once, from the constructor; returning false leaves every child's parent unchanged.
     */
    protected boolean shouldInitializeChildrenParent() {
		return true;
	}


	@Override
	public Object getSource() {
		return source;
	}

	@Override
	public AccessibleContext getAccessibleContext() {
		// The wrapper is its own context, so code that asks for the context keeps calling the
		// overrides here instead of reaching the base context directly.
		return this;
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		if(baseAccessibleContext ==null) return;
		baseAccessibleContext.addPropertyChangeListener(listener);
	}

	@Override
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		if(baseAccessibleContext ==null) return;
		baseAccessibleContext.firePropertyChange(propertyName, oldValue, newValue);
	}

	@Override
	public AccessibleAction getAccessibleAction() {
		if(baseAccessibleContext ==null) return null;
		return baseAccessibleContext.getAccessibleAction();
	}

	@Override
	public Accessible getAccessibleChild(int i) {
		if(baseAccessibleContext ==null) return null;
		return baseAccessibleContext.getAccessibleChild(i);
	}

	@Override
	public int getAccessibleChildrenCount() {
		if(baseAccessibleContext ==null) return 0;
		return baseAccessibleContext.getAccessibleChildrenCount();
	}

	@Override
	public AccessibleComponent getAccessibleComponent() {
		if(baseAccessibleContext ==null) return null;
		return baseAccessibleContext.getAccessibleComponent();
	}

	@Override
	public String getAccessibleDescription() {
		if(baseAccessibleContext ==null) return null;
		return baseAccessibleContext.getAccessibleDescription();
	}

	@Override
	public AccessibleEditableText getAccessibleEditableText() {
		if(baseAccessibleContext ==null) return null;
		return baseAccessibleContext.getAccessibleEditableText();
	}

	@Override
	public AccessibleIcon[] getAccessibleIcon() {
		if(baseAccessibleContext ==null) return null;
		return baseAccessibleContext.getAccessibleIcon();
	}

	@Override
	public int getAccessibleIndexInParent() {
		// -1 is the fallback index when there is no base context to ask.
		if(baseAccessibleContext ==null) return -1;
		return baseAccessibleContext.getAccessibleIndexInParent();
	}

	@Override
	public String getAccessibleName() {
		if(baseAccessibleContext ==null) return null;
		return baseAccessibleContext.getAccessibleName();
	}

	@Override
	public Accessible getAccessibleParent() {
		if(baseAccessibleContext ==null) return null;
		// Forwards to the base context, so the wrapper reports the source's parent;
		// setAccessibleParent below also writes to the base context, not to the wrapper.
		return baseAccessibleContext.getAccessibleParent();
	}

	@Override
	public AccessibleRelationSet getAccessibleRelationSet() {
		if(baseAccessibleContext ==null) return null;
		return baseAccessibleContext.getAccessibleRelationSet();
	}

	@Override
	public AccessibleRole getAccessibleRole() {
		if(baseAccessibleContext ==null) return null;
		return baseAccessibleContext.getAccessibleRole();
	}

	@Override
	public AccessibleSelection getAccessibleSelection() {
		if(baseAccessibleContext ==null) return null;
		return baseAccessibleContext.getAccessibleSelection();
	}

	@Override
	public AccessibleStateSet getAccessibleStateSet() {
		if(baseAccessibleContext ==null) return null;
		return baseAccessibleContext.getAccessibleStateSet();
	}

	@Override
	public AccessibleTable getAccessibleTable() {
		if(baseAccessibleContext ==null) return null;
		return baseAccessibleContext.getAccessibleTable();
	}

	@Override
	public AccessibleText getAccessibleText() {
		if(baseAccessibleContext ==null) return null;
		return baseAccessibleContext.getAccessibleText();
	}

	@Override
	public AccessibleValue getAccessibleValue() {
		if(baseAccessibleContext ==null) return null;
		return baseAccessibleContext.getAccessibleValue();
	}

	@Override
	public Locale getLocale() {
		if(baseAccessibleContext ==null) return null;
		return baseAccessibleContext.getLocale();
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		if(baseAccessibleContext ==null) return;
		baseAccessibleContext.removePropertyChangeListener(listener);
	}

	@Override
	public void setAccessibleDescription(String s) {
		if(baseAccessibleContext ==null) return;
		baseAccessibleContext.setAccessibleDescription(s);
	}

	@Override
	public void setAccessibleName(String s) {
		if(baseAccessibleContext ==null) return;
		baseAccessibleContext.setAccessibleName(s);
	}

	@Override
	public void setAccessibleParent(Accessible accessible) {
		if(baseAccessibleContext ==null) return;
		baseAccessibleContext.setAccessibleParent(accessible);
	}
	
    @Override
    public boolean equals(Object obj) {
        
        if ( obj == this) {  
        	return true;
	    }
        if (obj instanceof OverridableAccessible) {
        	OverridableAccessible objElement = (OverridableAccessible)obj;
		        // Another wrapper matches only if its source is non-null and is the same object
		        // as, or equal to, this source, with == tried first as a shortcut; a wrapper whose
		        // own source is null is in practice matched only by the identity check above.
		        return (objElement.source!= null)
		        && ((objElement.source == this.source) || objElement.source.equals(this.source));
		}
		
		return false;
    }

    @Override
    public int hashCode() {
        // Matches equals: wrappers of equal sources hash alike.
        return source != null ? source.hashCode() : super.hashCode();
    }

}
