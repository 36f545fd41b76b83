/*
 * Wraps a tree's accessible object so it reports the TREE role and every child it hands out is
 * wrapped as a node reporting LABEL. Each node keeps the wrapper that created it as its accessible
 * parent and wraps its own children the same way, so walking down and back up stays inside these
 * wrappers.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Swing;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleRole;

import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessibleWithComponent;

public class OverridenAccessibleJTree extends OverridableAccessibleWithComponent
{
	@Override
	public AccessibleRole getAccessibleRole()
	{
		return AccessibleRole.TREE;
	}
	
	public class OverridenAccessibleJTreeNode extends  OverridableAccessibleWithComponent
	{
		/**
		 * Returned by getAccessibleParent through a cast to Accessible, so it must be an
		 * Accessible or null, otherwise that call throws ClassCastException.
		 */
		private Object parent;
		public OverridenAccessibleJTreeNode(Object o,Object parent) 
		{
			super(o);
			this.parent=parent;			
		}
		
		@Override
		public AccessibleRole getAccessibleRole()
		{
			return AccessibleRole.LABEL;
		}
		
		@Override
		public Accessible getAccessibleParent() 
		{							
			return (Accessible)parent;
		}
		
		public Accessible getAccessibleChild(int i) 
		{			
			// A new node is built on every call, so two lookups of the same index return distinct
			// objects.
			return new OverridenAccessibleJTreeNode(super.getAccessibleChild(i),this);									
		}
		
	}	

	
	
	
	public OverridenAccessibleJTree(Object o) {
		super(o);		
	}


	@Override
	public Accessible getAccessibleChild(int i) {				
		return new OverridenAccessibleJTreeNode(super.getAccessibleChild(i),this);				
		
	}
	
}
