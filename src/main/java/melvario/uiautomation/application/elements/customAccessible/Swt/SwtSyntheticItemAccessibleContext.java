/*
 * Presents one string item of an SWT list or combo as an Accessible whose context is itself, so
 * callers can walk it like any other node. The parent supplies the role and index. The constructor
 * writes the protected accessibleName and accessibleParent fields of AccessibleContext directly.
 * Selection is not stored here; it is asked of the parent on every call, so it always follows the
 * widget.
 */
package melvario.uiautomation.application.elements.customAccessible.Swt;

import java.util.Locale;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

/**
 * One item of an SWT list or combo, which SWT exposes as a string rather than a widget. It is
 * named by the item's text and has no children.
 */
public class SwtSyntheticItemAccessibleContext extends AccessibleContext implements Accessible {

	private final SwtAccessibleContext parent;
	private final AccessibleRole role;
	private final int index;

	/**
	 * index must be the item's position in the parent, because it serves both as the index in the
	 * parent and as the key for the selection query.
	 */
	public SwtSyntheticItemAccessibleContext(SwtAccessibleContext parent, AccessibleRole role, String text, int index) {
		this.parent = parent;
		this.role = role;
		this.index = index;
		this.accessibleName = text;
		this.accessibleParent = parent;
	}

	@Override
	public AccessibleContext getAccessibleContext() {
		return this;
	}

	@Override
	public AccessibleRole getAccessibleRole() {
		return role;
	}

	/**
	 * SELECTED when the parent reports this index as selected.
	 */
	@Override
	public AccessibleStateSet getAccessibleStateSet() {
		AccessibleStateSet states = new AccessibleStateSet();
		// With a null parent the item always reports an empty state set.
		if (parent != null && parent.isAccessibleChildSelected(index)) {
			states.add(AccessibleState.SELECTED);
		}
		return states;
	}

	@Override
	public int getAccessibleIndexInParent() {
		return index;
	}

	@Override
	public int getAccessibleChildrenCount() {
		return 0;
	}

	@Override
	public Accessible getAccessibleChild(int i) {
		return null;
	}

	@Override
	public Locale getLocale() {
		return Locale.getDefault();
	}
}
