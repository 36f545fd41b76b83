/*
 * Exposes a wrapped SWT widget through the Java Accessibility API, so code that walks
 * AccessibleContext trees can read roles, states, names, bounds, children and selection, and can
 * trigger actions. One object serves as context, component, action, selection and text at once.
 * The facet getters return this only when the widget's type supports that facet. Parents and
 * children are built lazily through SwtAccessibleFactory, with children cached once built, and a
 * parent handed in by the creator takes precedence over one derived from the widget. Bounds start
 * as the widget's screen rectangle and become parent-relative by subtracting the parent's screen
 * location.
 */
package melvario.uiautomation.application.elements.customAccessible.Swt;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleComponent;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleSelection;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleText;
import javax.swing.text.AttributeSet;

import melvario.uiautomation.application.elements.customAccessible.CustomAccessible;
import melvario.uiautomation.application.elements.customAccessible.CustomRenderedObject;
import melvario.uiautomation.swt.SwtRectangle;
import melvario.uiautomation.swt.widgets.SwtButton;
import melvario.uiautomation.swt.widgets.SwtCCombo;
import melvario.uiautomation.swt.widgets.SwtCTabFolder;
import melvario.uiautomation.swt.widgets.SwtCTabItem;
import melvario.uiautomation.swt.widgets.SwtCombo;
import melvario.uiautomation.swt.widgets.SwtControl;
import melvario.uiautomation.swt.widgets.SwtDisplay;
import melvario.uiautomation.swt.widgets.SwtList;
import melvario.uiautomation.swt.widgets.SwtMenu;
import melvario.uiautomation.swt.widgets.SwtMenuItem;
import melvario.uiautomation.swt.widgets.SwtShell;
import melvario.uiautomation.swt.widgets.SwtStyledText;
import melvario.uiautomation.swt.widgets.SwtTabFolder;
import melvario.uiautomation.swt.widgets.SwtTabItem;
import melvario.uiautomation.swt.widgets.SwtTable;
import melvario.uiautomation.swt.widgets.SwtTableItem;
import melvario.uiautomation.swt.widgets.SwtText;
import melvario.uiautomation.swt.widgets.SwtToolBar;
import melvario.uiautomation.swt.widgets.SwtToolItem;
import melvario.uiautomation.swt.widgets.SwtTree;
import melvario.uiautomation.swt.widgets.SwtTreeItem;
import melvario.uiautomation.swt.widgets.SwtWidget;
import melvario.uiautomation.swt.widgets.interfaces.ISwtClickable;
import melvario.uiautomation.swt.widgets.interfaces.ISwtCombo;
import melvario.uiautomation.swt.widgets.interfaces.ISwtTabFolder;
import melvario.uiautomation.swt.widgets.interfaces.ISwtTabItem;
import melvario.uiautomation.swt.widgets.interfaces.ISwtText;

/**
 * Wraps one SwtWidget, possibly null, and answers every accessibility query by branching on the
 * widget's runtime type; equality and hashing follow the wrapped source object, so separately
 * created wrappers of one widget compare equal.
 */
public class SwtAccessibleContext extends AccessibleContext implements
		Accessible,
		AccessibleComponent,
		AccessibleAction,
		AccessibleSelection,
		AccessibleText,
		CustomAccessible,
		CustomRenderedObject {

	/**
	 * May be null; every type test below is then false, so such a context reports UNKNOWN role, no
	 * text, no state and no children.
	 */
	private final SwtWidget widget;
	/**
	 * Parent supplied at construction, consulted first by deriveParent.
	 */
	private final SwtAccessibleContext explicitParent;
	/**
	 * Null until the first getChildren call, then kept for this context's lifetime, so items added
	 * to the widget afterwards do not appear here.
	 */
	private List<Accessible> cachedChildren;

	/**
	 * Seeds the inherited accessibleParent field as well, so a non-null parent is returned by
	 * getAccessibleParent without any derivation.
	 */
	SwtAccessibleContext(SwtWidget widget, SwtAccessibleContext parent) {
		this.widget = widget;
		this.explicitParent = parent;
		this.accessibleParent = parent;
	}

	@Override
	public Object getSource() {
		return widget == null ? null : widget.getObject();
	}

	@Override
	public Class getRendererClass() {
		Object source = getSource();
		return source == null ? null : source.getClass();
	}

	@Override
	public AccessibleContext getAccessibleContext() {
		return this;
	}

	/**
	 * Tests run in order and the first match wins, so a widget matching several types gets the
	 * earliest role; SwtControl is tested last among the known types and yields PANEL. Tree and
	 * table items are reported as LABEL.
	 */
	@Override
	public AccessibleRole getAccessibleRole() {
		if (widget instanceof SwtShell) {
			return AccessibleRole.FRAME;
		}
		if (widget instanceof SwtMenu) {
			return AccessibleRole.MENU;
		}
		if (widget instanceof SwtMenuItem) {
			return AccessibleRole.MENU_ITEM;
		}
		if (widget instanceof SwtToolBar) {
			return AccessibleRole.TOOL_BAR;
		}
		if (widget instanceof SwtTabFolder || widget instanceof SwtCTabFolder) {
			return AccessibleRole.PAGE_TAB_LIST;
		}
		if (widget instanceof SwtTabItem || widget instanceof SwtCTabItem) {
			return AccessibleRole.PAGE_TAB;
		}
		if (widget instanceof SwtTree) {
			return AccessibleRole.TREE;
		}
		if (widget instanceof SwtTreeItem) {
			return AccessibleRole.LABEL;
		}
		if (widget instanceof SwtTable) {
			return AccessibleRole.TABLE;
		}
		if (widget instanceof SwtTableItem) {
			return AccessibleRole.LABEL;
		}
		if (widget instanceof SwtList) {
			return AccessibleRole.LIST;
		}
		if (widget instanceof SwtCombo || widget instanceof SwtCCombo) {
			return AccessibleRole.COMBO_BOX;
		}
		if (widget instanceof SwtText || widget instanceof SwtStyledText) {
			return AccessibleRole.TEXT;
		}
		if (widget instanceof SwtButton || widget instanceof SwtToolItem) {
			return AccessibleRole.PUSH_BUTTON;
		}
		if (widget instanceof SwtControl) {
			return AccessibleRole.PANEL;
		}
		return AccessibleRole.UNKNOWN;
	}

	/**
	 * Visibility sets both VISIBLE and SHOWING, and focus sets both FOCUSED and ACTIVE. Tree items
	 * get exactly one of EXPANDED or COLLAPSED. The SELECTED check asks the parent, which may
	 * derive the parent and build its children.
	 */
	@Override
	public AccessibleStateSet getAccessibleStateSet() {
		AccessibleStateSet states = new AccessibleStateSet();
		if (widget != null && widget.isEnabled()) {
			states.add(AccessibleState.ENABLED);
		}
		if (widget != null && widget.isVisible()) {
			states.add(AccessibleState.VISIBLE);
			states.add(AccessibleState.SHOWING);
		}
		if (supportsFocus()) {
			states.add(AccessibleState.FOCUSABLE);
		}
		if (isFocused()) {
			states.add(AccessibleState.FOCUSED);
			states.add(AccessibleState.ACTIVE);
		}
		if (isChecked()) {
			states.add(AccessibleState.CHECKED);
		}
		if (isSelected()) {
			states.add(AccessibleState.SELECTED);
		}
		if (widget instanceof SwtTreeItem) {
			states.add(((SwtTreeItem) widget).getExpanded() ? AccessibleState.EXPANDED : AccessibleState.COLLAPSED);
		}
		return states;
	}

	/**
	 * Empty text is normalized to null, and widget types without text give null.
	 */
	@Override
	public String getAccessibleName() {
		return getTextValue();
	}

	/**
	 * Menu and tool items without a tooltip give null instead of falling back to the class name
	 * used for other widgets.
	 */
	@Override
	public String getAccessibleDescription() {
		if (widget instanceof SwtMenuItem) {
			return normalize(((SwtMenuItem) widget).getToolTipText());
		}
		if (widget instanceof SwtToolItem) {
			return normalize(((SwtToolItem) widget).getToolTipText());
		}
		return widget == null ? null : widget.getClassName();
	}

	/**
	 * A derived parent is stored in accessibleParent; when derivation yields null it is retried on
	 * every call.
	 */
	@Override
	public Accessible getAccessibleParent() {
		if (this.accessibleParent != null) {
			return this.accessibleParent;
		}

		this.accessibleParent = deriveParent();
		return this.accessibleParent;
	}

	/**
	 * Linear search through the parent's children using the source-based equals, so a separately
	 * created wrapper of this widget still matches. Having no parent and not being found both give
	 * 0.
	 */
	@Override
	public int getAccessibleIndexInParent() {
		Accessible parent = getAccessibleParent();
		if (parent == null) {
			return 0;
		}

		AccessibleContext parentContext = parent.getAccessibleContext();
		int count = parentContext.getAccessibleChildrenCount();
		for (int i = 0; i < count; i++) {
			if (this.equals(parentContext.getAccessibleChild(i))) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public int getAccessibleChildrenCount() {
		return getChildren().size();
	}

	/**
	 * Out-of-range indices give null instead of throwing.
	 */
	@Override
	public Accessible getAccessibleChild(int i) {
		List<Accessible> children = getChildren();
		return i >= 0 && i < children.size() ? children.get(i) : null;
	}

	@Override
	public Locale getLocale() {
		return Locale.getDefault();
	}

	@Override
	public AccessibleComponent getAccessibleComponent() {
		return this;
	}

	/**
	 * Only clickable widgets and tree items expose the action facet.
	 */
	@Override
	public AccessibleAction getAccessibleAction() {
		return supportsAction() ? this : null;
	}

	@Override
	public AccessibleSelection getAccessibleSelection() {
		return supportsSelection() ? this : null;
	}

	/**
	 * Depends on the current text, so a widget whose text becomes empty stops exposing
	 * AccessibleText.
	 */
	@Override
	public AccessibleText getAccessibleText() {
		return supportsText() ? this : null;
	}

	/**
	 * Colors are fixed, and the matching setters ignore their argument.
	 */
	@Override
	public Color getBackground() {
		return Color.WHITE;
	}

	@Override
	public void setBackground(Color c) {
	}

	@Override
	public Color getForeground() {
		return Color.BLACK;
	}

	@Override
	public void setForeground(Color c) {
	}

	@Override
	public Cursor getCursor() {
		return null;
	}

	@Override
	public void setCursor(Cursor cursor) {
	}

	@Override
	public Font getFont() {
		return null;
	}

	@Override
	public void setFont(Font f) {
	}

	@Override
	public FontMetrics getFontMetrics(Font f) {
		return null;
	}

	@Override
	public boolean isEnabled() {
		return widget != null && widget.isEnabled();
	}

	@Override
	public void setEnabled(boolean b) {
	}

	@Override
	public boolean isVisible() {
		return widget != null && widget.isVisible();
	}

	@Override
	public void setVisible(boolean b) {
	}

	@Override
	public boolean isShowing() {
		return isVisible();
	}

	@Override
	public boolean contains(Point p) {
		// Example: bounds (40,20,100,30) become a 100x30 rectangle at the origin, so (99,29) is
		// inside and (100,0) is not.
		Rectangle bounds = getBounds();
		// p is relative to this component, so only the size counts.
		return bounds != null && new Rectangle(bounds.getSize()).contains(p);
	}

	/**
	 * Taken from the widget's screen rectangle, not from the parent-relative bounds of getBounds.
	 */
	@Override
	public Point getLocationOnScreen() {
		Rectangle bounds = getScreenBounds();
		return bounds == null ? null : new Point(bounds.x, bounds.y);
	}

	@Override
	public Point getLocation() {
		Rectangle bounds = getBounds();
		return bounds == null ? null : bounds.getLocation();
	}

	@Override
	public void setLocation(Point p) {
	}

	/**
	 * Parent-relative; a copy is returned so callers can change it without affecting later
	 * results.
	 */
	@Override
	public Rectangle getBounds() {
		Rectangle bounds = getLocalBounds();
		return bounds == null ? null : new Rectangle(bounds);
	}

	@Override
	public void setBounds(Rectangle r) {
	}

	@Override
	public Dimension getSize() {
		Rectangle bounds = getBounds();
		return bounds == null ? null : bounds.getSize();
	}

	@Override
	public void setSize(Dimension d) {
	}

	/**
	 * Example: this context at screen (100,200) and p=(10,5) give screen point (110,205). A child
	 * at screen (105,200) sized 20x10 contains it, and the search recurses with local point (5,5).
	 * The first containing child in child order wins.
	 */
	@Override
	public Accessible getAccessibleAt(Point p) {
		Point locationOnScreen = getLocationOnScreen();
		if (locationOnScreen == null) {
			return null;
		}

		// p is relative to this component; convert it to screen coordinates
		Point screenPoint = new Point(p);
		screenPoint.translate(locationOnScreen.x, locationOnScreen.y);

		for (Accessible child : getChildren()) {
			AccessibleContext childContext = child.getAccessibleContext();
			if (childContext == null || childContext.getAccessibleComponent() == null) {
				continue;
			}

			AccessibleComponent childComponent = childContext.getAccessibleComponent();
			Point childLocationOnScreen = childComponent.getLocationOnScreen();
			Dimension childSize = childComponent.getSize();
			if (childLocationOnScreen == null || childSize == null) {
				continue;
			}

			Rectangle childBoundsOnScreen = new Rectangle(
					childLocationOnScreen.x,
					childLocationOnScreen.y,
					childSize.width,
					childSize.height);
			if (!childBoundsOnScreen.contains(screenPoint)) {
				continue;
			}

			Point childLocalPoint = new Point(screenPoint);
			childLocalPoint.translate(-childLocationOnScreen.x, -childLocationOnScreen.y);
			Accessible nestedChild = childComponent.getAccessibleAt(childLocalPoint);
			// A deeper hit is preferred, but when the child answers with itself or nothing, the
			// child is the result.
			if (nestedChild != null && !nestedChild.equals(child)) {
				return nestedChild;
			}
			return child;
		}
		return null;
	}

	@Override
	public boolean isFocusTraversable() {
		return supportsFocus();
	}

	/**
	 * Controls take focus directly. Other widgets ask their parent to select them by index, which
	 * has an effect only when the parent wraps a list, combo or tab folder.
	 */
	@Override
	public void requestFocus() {
		if (widget instanceof SwtControl) {
			((SwtControl) widget).forceFocus();
			return;
		}

		// items cannot take focus themselves; select them in their parent instead
		Accessible parent = getAccessibleParent();
		if (parent instanceof SwtAccessibleContext) {
			((SwtAccessibleContext) parent).selectChild(getAccessibleIndexInParent());
		}
	}

	@Override
	public void addFocusListener(FocusListener l) {
	}

	@Override
	public void removeFocusListener(FocusListener l) {
	}

	/**
	 * At most one action is exposed, always at index 0.
	 */
	@Override
	public int getAccessibleActionCount() {
		return supportsAction() ? 1 : 0;
	}

	@Override
	public String getAccessibleActionDescription(int i) {
		if (i == 0 && supportsAction()) {
			// Tree items with children describe expansion, and all others describe a click.
			if (widget instanceof SwtTreeItem && ((SwtTreeItem) widget).getItemCount() > 0) {
				return "toggleexpand";
			}
			return "click";
		}
		return null;
	}

	@Override
	public boolean doAccessibleAction(int i) {
		if (i != 0 || !supportsAction()) {
			return false;
		}

		// For a tree item with children, expansion is toggled and the result of setExpanded is
		// returned. A leaf tree item falls through and acts only if it is also clickable.
		if (widget instanceof SwtTreeItem) {
			SwtTreeItem treeItem = (SwtTreeItem) widget;
			if (treeItem.getItemCount() > 0) {
				return treeItem.setExpanded(!treeItem.getExpanded());
			}
		}

		if (widget instanceof ISwtClickable) {
			((ISwtClickable) widget).performClickAction();
			return true;
		}

		return false;
	}

	/**
	 * Single-selection model: lists and combos count a non-negative selection index, and tab
	 * folders count a non-empty selection, so the result is 0 or 1.
	 */
	@Override
	public int getAccessibleSelectionCount() {
		if (widget instanceof SwtList) {
			return ((SwtList) widget).getSelectionIndex() >= 0 ? 1 : 0;
		}
		if (widget instanceof ISwtCombo) {
			return ((ISwtCombo) widget).getSelectionIndex() >= 0 ? 1 : 0;
		}
		if (widget instanceof ISwtTabFolder) {
			return ((ISwtTabFolder) widget).getSelection().isEmpty() ? 0 : 1;
		}
		return 0;
	}

	/**
	 * Only index 0 is meaningful. It maps the widget's selected index to the child at that
	 * position, giving null when nothing is selected.
	 */
	@Override
	public Accessible getAccessibleSelection(int i) {
		if (i != 0) {
			return null;
		}

		int selectedIndex = getSelectedIndex();
		return selectedIndex < 0 ? null : getAccessibleChild(selectedIndex);
	}

	@Override
	public boolean isAccessibleChildSelected(int i) {
		// Widgets that do not support selection give -1 from getSelectedIndex.
		return i == getSelectedIndex();
	}

	@Override
	public void addAccessibleSelection(int i) {
		selectChild(i);
	}

	/**
	 * The index is ignored and the whole selection is cleared; only combos react to clearing.
	 */
	@Override
	public void removeAccessibleSelection(int i) {
		clearAccessibleSelection();
	}

	@Override
	public void clearAccessibleSelection() {
		if (widget instanceof ISwtCombo) {
			((ISwtCombo) widget).deselectAll();
		}
	}

	@Override
	public void selectAllAccessibleSelection() {
	}

	/**
	 * The text facet treats the widget's text as a single unit: any point maps to index 0 when
	 * text exists, and to -1 when it does not.
	 */
	@Override
	public int getIndexAtPoint(Point p) {
		String text = getTextValue();
		return text == null || text.isEmpty() ? -1 : 0;
	}

	@Override
	public Rectangle getCharacterBounds(int i) {
		// Every character reports the widget's whole parent-relative bounds.
		return getBounds();
	}

	@Override
	public int getCharCount() {
		String text = getTextValue();
		return text == null ? 0 : text.length();
	}

	@Override
	public int getCaretPosition() {
		// The caret is reported just past the last character.
		return getCharCount();
	}

	/**
	 * The part argument is ignored and a single character is always returned. Example: for "OK",
	 * index 1 gives "K", while indices 2 and -1 give null.
	 */
	@Override
	public String getAtIndex(int part, int index) {
		String text = getTextValue();
		if (text == null || index < 0 || index >= text.length()) {
			return null;
		}
		return String.valueOf(text.charAt(index));
	}

	/**
	 * Example: for "OK", getAfterIndex(part, 0) gives "K" and getAfterIndex(part, 1) gives null.
	 */
	@Override
	public String getAfterIndex(int part, int index) {
		return getAtIndex(part, index + 1);
	}

	@Override
	public String getBeforeIndex(int part, int index) {
		return getAtIndex(part, index - 1);
	}

	@Override
	public AttributeSet getCharacterAttribute(int i) {
		return null;
	}

	/**
	 * The reported selection spans the whole text, from 0 to getCharCount.
	 */
	@Override
	public int getSelectionStart() {
		return 0;
	}

	@Override
	public int getSelectionEnd() {
		return getCharCount();
	}

	@Override
	public String getSelectedText() {
		return getTextValue();
	}

	/**
	 * Two contexts with null sources are equal; hashCode uses the same source, so both stay
	 * consistent.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof SwtAccessibleContext)) {
			return false;
		}
		return Objects.equals(getSource(), ((SwtAccessibleContext) obj).getSource());
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(getSource());
	}

	/**
	 * Used by a child's requestFocus. List and combo indices pass straight to the widget, while
	 * tab folders range-check against their items and ignore indices outside that range.
	 */
	void selectChild(int index) {
		if (widget instanceof SwtList) {
			((SwtList) widget).setSelection(index);
			return;
		}
		if (widget instanceof ISwtCombo) {
			((ISwtCombo) widget).select(index);
			return;
		}
		if (widget instanceof ISwtTabFolder) {
			List<ISwtTabItem> items = ((ISwtTabFolder) widget).getItems();
			if (index >= 0 && index < items.size()) {
				((ISwtTabFolder) widget).setSelection(items.get(index));
			}
		}
	}

	/**
	 * Without an explicit parent, the parent widget is wrapped afresh by the factory according to
	 * the widget type. A nested tree item's parent is its parent item, and a top-level item's
	 * parent is the tree. Other types give null.
	 */
	private Accessible deriveParent() {
		if (explicitParent != null) {
			return explicitParent;
		}
		if (widget instanceof SwtControl) {
			return SwtAccessibleFactory.create(((SwtControl) widget).getParent());
		}
		if (widget instanceof SwtMenuItem) {
			return SwtAccessibleFactory.create(((SwtMenuItem) widget).getParent());
		}
		if (widget instanceof SwtTreeItem) {
			SwtTreeItem treeItem = (SwtTreeItem) widget;
			SwtTreeItem parentItem = treeItem.getParentItem();
			return parentItem != null
					? SwtAccessibleFactory.create(parentItem)
					: SwtAccessibleFactory.create(treeItem.getParent());
		}
		if (widget instanceof SwtToolItem) {
			return SwtAccessibleFactory.create(((SwtToolItem) widget).getParent());
		}
		return null;
	}

	// children are built once and cached for the lifetime of this context
	private List<Accessible> getChildren() {
		if (cachedChildren != null) {
			return cachedChildren;
		}

		List<Accessible> children = new ArrayList<Accessible>();

		// List and combo entries are plain strings, so each becomes a synthetic LABEL context that
		// carries its string and its position.
		if (widget instanceof SwtList) {
			List<String> items = ((SwtList) widget).getItems();
			for (int i = 0; i < items.size(); i++) {
				children.add(new SwtSyntheticItemAccessibleContext(this, AccessibleRole.LABEL, items.get(i), i));
			}
		} else if (widget instanceof ISwtCombo) {
			List<String> items = ((ISwtCombo) widget).getItems();
			for (int i = 0; i < items.size(); i++) {
				children.add(new SwtSyntheticItemAccessibleContext(this, AccessibleRole.LABEL, items.get(i), i));
			}
		} else if (widget instanceof ISwtTabFolder) {
			List<ISwtTabItem> items = ((ISwtTabFolder) widget).getItems();
			for (ISwtTabItem item : items) {
				if (item instanceof SwtWidget) {
					children.add(SwtAccessibleFactory.create((SwtWidget) item, this));
				}
			}
			appendWrappedChildren(children, widget.getChildren());
		} else if (widget instanceof SwtTable) {
			for (SwtTableItem item : ((SwtTable) widget).getItems()) {
				children.add(SwtAccessibleFactory.create(item, this));
			}
		} else if (widget instanceof SwtMenuItem) {
			// A menu item's only possible child is its submenu.
			SwtMenu subMenu = ((SwtMenuItem) widget).getMenu();
			if (subMenu != null) {
				children.add(SwtAccessibleFactory.create(subMenu, this));
			}
		} else if (widget instanceof SwtTabItem) {
			// A tab item's child is the control it shows, when one is set.
			SwtWidget control = ((SwtTabItem) widget).getControl();
			if (control != null) {
				children.add(SwtAccessibleFactory.create(control, this));
			}
		} else if (widget instanceof SwtCTabItem) {
			SwtWidget control = ((SwtCTabItem) widget).getControl();
			if (control != null) {
				children.add(SwtAccessibleFactory.create(control, this));
			}
		} else {
			// Any other widget exposes its own child widgets, and a null widget gives none.
			appendWrappedChildren(children, widget == null ? Collections.emptyList() : widget.getChildren());
		}

		// An empty list is cached too, so a childless widget is not queried again.
		cachedChildren = children;
		return cachedChildren;
	}

	/**
	 * Null entries are skipped, and each wrapper receives this context as its explicit parent.
	 */
	private void appendWrappedChildren(List<Accessible> children, List<SwtWidget> widgets) {
		for (SwtWidget child : widgets) {
			if (child == null) {
				continue;
			}
			children.add(SwtAccessibleFactory.create(child, this));
		}
	}

	/**
	 * Converts the widget's SwtRectangle into an AWT Rectangle in the coordinates the widget
	 * reports, which this class treats as screen coordinates.
	 */
	private Rectangle getScreenBounds() {
		if (widget == null) {
			return null;
		}
		SwtRectangle bounds = widget.getBounds();
		return bounds == null ? null : new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);
	}

	// bounds relative to the parent's screen location
	private Rectangle getLocalBounds() {
		Rectangle bounds = getScreenBounds();
		if (bounds == null) {
			return null;
		}

		// Example: screen bounds (150,80,60,20) with the parent at screen (100,50) give
		// (50,30,60,20). Without a parent the rectangle is moved to the origin, and a parent
		// without a component or location leaves the screen bounds unchanged.
		Accessible parent = getAccessibleParent();
		if (parent == null) {
			return new Rectangle(0, 0, bounds.width, bounds.height);
		}

		AccessibleContext parentContext = parent.getAccessibleContext();
		if (parentContext == null || parentContext.getAccessibleComponent() == null) {
			return new Rectangle(bounds);
		}

		Point parentLocationOnScreen = parentContext.getAccessibleComponent().getLocationOnScreen();
		if (parentLocationOnScreen == null) {
			return new Rectangle(bounds);
		}
		return new Rectangle(
				bounds.x - parentLocationOnScreen.x,
				bounds.y - parentLocationOnScreen.y,
				bounds.width,
				bounds.height);
	}

	/**
	 * Controls and the item types that requestFocus can route through a parent count as focusable.
	 */
	private boolean supportsFocus() {
		return widget instanceof SwtControl
				|| widget instanceof SwtTreeItem
				|| widget instanceof SwtToolItem
				|| widget instanceof SwtMenuItem;
	}

	private boolean supportsAction() {
		return widget instanceof ISwtClickable || widget instanceof SwtTreeItem;
	}

	/**
	 * Matches the widget types that getAccessibleSelectionCount, getSelectedIndex and selectChild
	 * handle.
	 */
	private boolean supportsSelection() {
		return widget instanceof SwtList
				|| widget instanceof ISwtCombo
				|| widget instanceof ISwtTabFolder;
	}

	private boolean supportsText() {
		return getTextValue() != null;
	}

	/**
	 * The first matching type wins, and ISwtText is checked before the others. Tool items fall
	 * back to their tooltip when their text is empty, and table items use column 0.
	 */
	private String getTextValue() {
		if (widget instanceof ISwtText) {
			return normalize(((ISwtText) widget).getText());
		}
		if (widget instanceof ISwtCombo) {
			return normalize(((ISwtCombo) widget).getText());
		}
		if (widget instanceof SwtButton) {
			return normalize(((SwtButton) widget).getText());
		}
		if (widget instanceof SwtMenuItem) {
			return normalize(((SwtMenuItem) widget).getText());
		}
		if (widget instanceof SwtToolItem) {
			String text = normalize(((SwtToolItem) widget).getText());
			return text != null ? text : normalize(((SwtToolItem) widget).getToolTipText());
		}
		if (widget instanceof SwtTreeItem) {
			return normalize(((SwtTreeItem) widget).getText());
		}
		if (widget instanceof SwtTableItem) {
			return normalize(((SwtTableItem) widget).getText(0));
		}
		if (widget instanceof SwtTabItem) {
			return normalize(((SwtTabItem) widget).getText());
		}
		if (widget instanceof SwtCTabItem) {
			return normalize(((SwtCTabItem) widget).getText());
		}
		return null;
	}

	private boolean isFocused() {
		// Only controls can be focused, and the display must be available before it is asked for
		// the focus control.
		if (!(widget instanceof SwtControl) || !SwtDisplay.IsAvailable) {
			return false;
		}

		SwtWidget focused = SwtDisplay.getFocusControl();
		return focused != null && focused.equals(widget);
	}

	private boolean isSelected() {
		// Selection is judged by the parent, so each call may derive the parent and search its
		// children for this context's index.
		Accessible parent = getAccessibleParent();
		return parent instanceof SwtAccessibleContext
				&& ((SwtAccessibleContext) parent).isAccessibleChildSelected(getAccessibleIndexInParent());
	}

	private boolean isChecked() {
		// Buttons, menu items and tool items report their selection flag, and tree items report
		// their check box.
		if (widget instanceof SwtButton) {
			return ((SwtButton) widget).getSelection();
		}
		if (widget instanceof SwtMenuItem) {
			return ((SwtMenuItem) widget).getSelection();
		}
		if (widget instanceof SwtToolItem) {
			return ((SwtToolItem) widget).getSelection();
		}
		if (widget instanceof SwtTreeItem) {
			return ((SwtTreeItem) widget).getChecked();
		}
		return false;
	}

	/**
	 * Lists and combos report the widget's own index directly, which is then used as a child
	 * position.
	 */
	private int getSelectedIndex() {
		if (widget instanceof SwtList) {
			return ((SwtList) widget).getSelectionIndex();
		}
		if (widget instanceof ISwtCombo) {
			return ((ISwtCombo) widget).getSelectionIndex();
		}
		if (widget instanceof ISwtTabFolder) {
			List<ISwtTabItem> selectedItems = ((ISwtTabFolder) widget).getSelection();
			if (selectedItems.isEmpty()) {
				return -1;
			}

			// The first selected tab is matched to a child by comparing its getUnderlyingObj with
			// each child's source. Nothing matching gives -1.
			Object selectedSource = selectedItems.get(0).getUnderlyingObj();
			List<Accessible> children = getChildren();
			for (int i = 0; i < children.size(); i++) {
				Accessible child = children.get(i);
				if (child instanceof SwtAccessibleContext) {
					if (Objects.equals(((SwtAccessibleContext) child).getSource(), selectedSource)) {
						return i;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Folds empty strings into null so callers test one "no text" case. Example: a tool item with
	 * text "" and a tooltip falls back to the tooltip.
	 */
	private static String normalize(String value) {
		return value == null || value.isEmpty() ? null : value;
	}
}
