/*
 * Builds the accessible children of a JSpinner from its direct AWT child components, keeping only
 * the ones that are Accessible and have a non-null context. Every child count or child lookup
 * rebuilds this filtered list from the spinner, so indexes follow its current components. Each
 * child is wrapped so its parent is this spinner wrapper and its identity is its index in the
 * filtered list.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Swing;

import java.awt.Component;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.swing.JSpinner;

import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessible;

public class OverridenAccessibleJSpinner extends OverridableAccessible
{
	protected class OverridenJSpinnerChild extends OverridableAccessible
	{
		int indexInParent;

		public OverridenJSpinnerChild(Object anObject, int anIndex)
		{
			super(anObject);
			indexInParent = anIndex;
		}

		public Accessible getAccessibleParent()
		{
			return OverridenAccessibleJSpinner.this;
		}

		public boolean equals(Object obj)
		{
			// Equal only for the exact same class and index; the index alone is used as the hash,
			// which fits this equality.
			return obj != null && getClass() == obj.getClass()
					&& indexInParent == ((OverridenJSpinnerChild) obj).indexInParent;
		}

		public int hashCode()
		{
			return indexInParent;
		}
	}

	public OverridenAccessibleJSpinner(Object anObject)
	{
		super(anObject);
	}

	private Vector<Accessible> getAccessibleChildren()
	{
		// Assumes source is a JSpinner; the list is built fresh on each call, so changes to the
		// components show at once.
		Component[] components = ((JSpinner) source).getComponents();
		Vector<Accessible> vecAccComponents = new Vector<>();
		for (Component component : components)
			if (component instanceof Accessible
					&& component.getAccessibleContext() != null)
				vecAccComponents.add((Accessible) component);
		return vecAccComponents;
	}

	public int getAccessibleChildrenCount()
	{
		int ret = 0;
		Vector<Accessible> children = getAccessibleChildren();
		if (children != null)
			ret = children.size();
		return ret;
	}

	public Accessible getAccessibleChild(int index)
	{
		Accessible ret = null;
		Vector<Accessible> children = getAccessibleChildren();
		// Indexes count only the kept components: with components A (not Accessible), B and C,
		// index 0 is B and index 1 is C; out-of-range indexes give null.
		if (children != null && index >= 0 && index < children.size())
			ret = new OverridenJSpinnerChild(children.get(index), index);
		return ret;
	}
}
