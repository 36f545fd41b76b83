/*
 * Chooses the wrapper class for any SWT object by testing it against each wrapper's reflected SWT
 * class, in a fixed order, and builds that wrapper. Tree and tree-item wrappers call it for every
 * child and parent they return, so the order here decides which wrapper every navigation step
 * yields.
 */
package melvario.uiautomation.swt.widgets;

/**
 * The one place where an SWT object gets its wrapper.
 */
final class SwtWidgetFactory {

	/**
	 * Only the static wrap is used, so no instances are made.
	 */
	private SwtWidgetFactory() {
	}

	/**
	 * Wraps the SWT object in its most specific wrapper, so subclasses are tested before their
	 * superclasses (Shell, StyledText, CCombo and the other Composites before Control). Null gives
	 * null; a widget with no specific wrapper gets a plain SwtWidget.
	 */
	static SwtWidget wrap(Object widget) {
		// Lets callers pass a missing parent or item straight through, as getParentItem does for a
		// top-level item.
		if (widget == null) {
			return null;
		}
		if (SwtShell.clsShell.isInstance(widget)) {
			return new SwtShell(widget);
		}
		if (SwtStyledText.clsStyledText.isInstance(widget)) {
			return new SwtStyledText(widget);
		}
		if (SwtCCombo.clsCCombo.isInstance(widget)) {
			return new SwtCCombo(widget);
		}
		if (SwtCTabFolder.clsCTabFolder.isInstance(widget)) {
			return new SwtCTabFolder(widget);
		}
		if (SwtTabFolder.clsTabFolder.isInstance(widget)) {
			return new SwtTabFolder(widget);
		}
		if (SwtTree.clsTree.isInstance(widget)) {
			return new SwtTree(widget);
		}
		if (SwtTable.clsTable.isInstance(widget)) {
			return new SwtTable(widget);
		}
		if (SwtToolBar.clsToolBar.isInstance(widget)) {
			return new SwtToolBar(widget);
		}
		if (SwtCombo.clsCombo.isInstance(widget)) {
			return new SwtCombo(widget);
		}
		if (SwtText.clsText.isInstance(widget)) {
			return new SwtText(widget);
		}
		if (SwtList.clsList.isInstance(widget)) {
			return new SwtList(widget);
		}
		if (SwtButton.clsButton.isInstance(widget)) {
			return new SwtButton(widget);
		}
		// Tested after every specific control so that, for example, a Tree gets SwtTree and not a
		// plain SwtControl.
		if (SwtControl.clsControl.isInstance(widget)) {
			return new SwtControl(widget);
		}
		// The item and menu kinds come after Control. A match here is only reached by objects that
		// none of the control tests above accepted.
		if (SwtTreeItem.clsTreeItem.isInstance(widget)) {
			return new SwtTreeItem(widget);
		}
		if (SwtTableItem.clsTableItem.isInstance(widget)) {
			return new SwtTableItem(widget);
		}
		if (SwtTabItem.clsTabItem.isInstance(widget)) {
			return new SwtTabItem(widget);
		}
		if (SwtCTabItem.clsCTabItem.isInstance(widget)) {
			return new SwtCTabItem(widget);
		}
		if (SwtToolItem.clsToolItem.isInstance(widget)) {
			return new SwtToolItem(widget);
		}
		if (SwtMenuItem.clsMenuItem.isInstance(widget)) {
			return new SwtMenuItem(widget);
		}
		if (SwtMenu.clsMenu.isInstance(widget)) {
			return new SwtMenu(widget);
		}
		// Anything else still gets a wrapper, so wrap never returns null for a non-null object.
		return new SwtWidget(widget);
	}

}
