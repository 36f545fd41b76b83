/*
 * Wraps an SWT TreeItem by reflection. Its text, expansion, check state, parents, children and
 * screen bounds are each read by calling a TreeItem method resolved once at class load. Since an
 * item has no visibility or enabled state of its own, isVisible and isEnabled walk up through
 * getParentItem and getParent. Every reflective call logs its failure and returns a neutral value
 * (null, 0 or false) in place of throwing, so callers cannot tell a failure from a real empty or
 * false answer.
 */
package melvario.uiautomation.swt.widgets;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import melvario.uiautomation.Logger;
import melvario.uiautomation.swt.SwtRectangle;
import melvario.uiautomation.swt.SwtReflection;

/**
 * SWT offers no visibility or enabled state for a tree item: it is visible when its tree is and
 * every parent item is expanded, and enabled when its tree is.
 */
public class SwtTreeItem extends SwtWidget {

	public static Class<?> clsTreeItem;

	private static Logger logger = new Logger();

	/**
	 * Shared by every instance. Each field stays null if the class lookup or an earlier lookup in
	 * the static block fails, because the first exception ends the block.
	 */
	private static Method methTreeItemGetText;
	private static Method methTreeItemGetItemCount;
	private static Method methTreeItemGetItems;
	private static Method methTreeItemGetExpanded;
	private static Method methTreeItemSetExpanded;
	private static Method methTreeItemGetChecked;
	private static Method methTreeItemGetParentItem;
	private static Method methTreeItemGetParent;
	private static Method methTreeItemGetBounds;

	static {
		try {
			clsTreeItem = Class.forName("org.eclipse.swt.widgets.TreeItem", true, SwtReflection.Loader);
			methTreeItemGetText = SwtReflection.GetMethod(clsTreeItem, "getText");
			methTreeItemGetItemCount = SwtReflection.GetMethod(clsTreeItem, "getItemCount");
			methTreeItemGetItems = SwtReflection.GetMethod(clsTreeItem, "getItems");
			methTreeItemGetExpanded = SwtReflection.GetMethod(clsTreeItem, "getExpanded");
			methTreeItemSetExpanded = SwtReflection.GetMethod(clsTreeItem, "setExpanded", boolean.class);
			methTreeItemGetChecked = SwtReflection.GetMethod(clsTreeItem, "getChecked");
			methTreeItemGetParentItem = SwtReflection.GetMethod(clsTreeItem, "getParentItem");
			methTreeItemGetParent = SwtReflection.GetMethod(clsTreeItem, "getParent");
			methTreeItemGetBounds = SwtReflection.GetMethod(clsTreeItem, "getBounds");
		} catch (Exception e) {
			logger.error(e);
		}
	}

	public SwtTreeItem(Object treeItem) {
		super(treeItem);
	}

	public String getText() {
		try {
			return (String) methTreeItemGetText.invoke(getObject());
		} catch (Exception e) {
			logger.error(e);
		}
		return null;
	}

	public int getItemCount() {
		try {
			// The reflective call returns a boxed Integer, which this cast unboxes.
			return (int) methTreeItemGetItemCount.invoke(getObject());
		} catch (Exception e) {
			logger.error(e);
		}
		// 0 on failure, the same answer as an item with no sub-items.
		return 0;
	}

	public boolean getExpanded() {
		try {
			return (boolean) methTreeItemGetExpanded.invoke(getObject());
		} catch (Exception e) {
			logger.error(e);
		}
		return false;
	}

	/**
	 * Returns whether the item is now in the requested state.
	 */
	public boolean setExpanded(boolean expanded) {
		// Reads the state back after setting it, so false means either a failed call or an item
		// that did not take the state, such as a leaf that cannot expand.
		try {
			methTreeItemSetExpanded.invoke(getObject(), expanded);
			return getExpanded() == expanded;
		} catch (Exception e) {
			logger.error(e);
		}
		return false;
	}

	/**
	 * False when the tree has no CHECK style.
	 */
	public boolean getChecked() {
		try {
			return (boolean) methTreeItemGetChecked.invoke(getObject());
		} catch (Exception e) {
			logger.error(e);
		}
		return false;
	}

	/**
	 * Null for a top-level item.
	 */
	public SwtTreeItem getParentItem() {
		try {
			// The cast holds because the factory tests for TreeItem before its plain SwtWidget
			// fallback. A null parent item is wrapped as null.
			return (SwtTreeItem) SwtWidgetFactory.wrap(methTreeItemGetParentItem.invoke(getObject()));
		} catch (Exception e) {
			logger.error(e);
		}
		return null;
	}

	/**
	 * The tree.
	 */
	public SwtWidget getParent() {
		try {
			return SwtWidgetFactory.wrap(methTreeItemGetParent.invoke(getObject()));
		} catch (Exception e) {
			logger.error(e);
		}
		return null;
	}

	/**
	 * The sub-items.
	 */
	@Override
	public List<SwtWidget> getChildren() {
		List<SwtWidget> children = new ArrayList<SwtWidget>();
		try {
			for (Object item : (Object[]) methTreeItemGetItems.invoke(getObject())) {
				children.add(SwtWidgetFactory.wrap(item));
			}
		} catch (Exception e) {
			logger.error(e);
		}
		return children;
	}

	/**
	 * TreeItem bounds are relative to the tree.
	 */
	@Override
	public SwtRectangle getBounds() {
		try {
			// The item's bounds are passed together with its tree to SwtDisplay.map, which turns
			// the tree-relative rectangle into the returned one.
			return SwtDisplay.map(methTreeItemGetParent.invoke(getObject()), methTreeItemGetBounds.invoke(getObject()));
		} catch (Exception e) {
			logger.error(e);
		}
		return null;
	}

	@Override
	public boolean isVisible() {
		// Recurses up one level per ancestor. For an item under A under B, the item is visible
		// only if A and B are both expanded and the tree is visible.
		SwtTreeItem parentItem = getParentItem();
		if (parentItem != null) {
			return parentItem.getExpanded() && parentItem.isVisible();
		}
		// Only a top-level item gets here; its visibility is its tree's.
		SwtWidget tree = getParent();
		return tree != null && tree.isVisible();
	}

	@Override
	public boolean isEnabled() {
		// A null tree, including a failed getParent call, counts as disabled.
		SwtWidget tree = getParent();
		return tree != null && tree.isEnabled();
	}

}
