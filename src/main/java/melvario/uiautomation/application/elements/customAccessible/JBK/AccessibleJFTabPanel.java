/*
 * Presents a tab panel source object, read through reflection of its fields and methods, as an
 * accessible page-tab list with single selection. Each child index yields a new
 * AccessibleJFTabPanelTab that holds the panel and its tab index. The tab gets its name, page
 * content and selection state from the panel. It rebuilds its bounds from the panel's insets,
 * size, font metrics, row layout and per-tab widths. The selected tab is read from the source's
 * nowIndex field and changed by calling its show method.
 */
package melvario.uiautomation.application.elements.customAccessible.JBK;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleSelection;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

import melvario.uiautomation.application.elements.customAccessible.CustomTranslator;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class AccessibleJFTabPanel extends AccessibleJFContainer implements AccessibleSelection
{
	/**
	 * One tab of the panel; it has no source of its own and delegates to tabPanel with its index.
	 */
	protected class AccessibleJFTabPanelTab extends AccessibleJFComponent
	{
		protected int indexInParent;
		private final AccessibleJFTabPanel tabPanel;

		public AccessibleJFTabPanelTab(AccessibleJFTabPanel tabPanel, int indexInParent)
		{
			super(null);

			this.tabPanel = tabPanel;
			this.indexInParent = indexInParent;
		}

		@Override
		public String getAccessibleName()
		{
			return tabPanel.getName(indexInParent);
		}

		@Override
		public Accessible getAccessibleParent()
		{
			return tabPanel;
		}

		@Override
		public Accessible getAccessibleChild(int i)
		{
			// The tab's single child is the accessible form of the page component at this tab's
			// index; the argument i is not consulted.
			Component paneCnt = tabPanel.getComponent(indexInParent);
			if (paneCnt != null)
				return CustomTranslator.getAccessible(paneCnt);
			return null;
		}

		@Override
		public int getAccessibleChildrenCount()
		{
			return 1;
		}

		@Override
		public int getAccessibleIndexInParent()
		{
			return indexInParent;
		}

		@Override
		public AccessibleRole getAccessibleRole()
		{
			return AccessibleRole.PAGE_TAB;
		}

		@Override
		public AccessibleStateSet getAccessibleStateSet()
		{
			// Every tab is SELECTABLE; SELECTED is added only when the panel's nowIndex equals
			// this tab's index.
			AccessibleStateSet state = super.getAccessibleStateSet();
			state.add(AccessibleState.SELECTABLE);
			if (tabPanel.getSelectedIndex() == indexInParent)
				state.add(AccessibleState.SELECTED);
			return state;
		}

		/**
		 * Position codes compared with the source's tabPosition field; any other value leaves the
		 * tab without bounds.
		 */
		protected static final int TOP    = 8;
		protected static final int BOTTOM = 16;

		@Override
		public Rectangle getBounds()
		{
			Insets ins = tabPanel.getInsets();
			Dimension panelDim = tabPanel.getDimension();
			Font font = tabPanel.getFont();

			// Bounds for every tab are computed on each call and only this tab's entry is
			// returned; a missing inset, size, font or metrics gives null.
			if (ins != null && panelDim != null && font != null)
			{
				FontMetrics metrics = tabPanel.getFontMetrics(font);
				if (metrics != null)
				{
					int height = metrics.getHeight();
					int tabPos = tabPanel.getTabPosition();

					// tab rows
					int rowsCount = tabPanel.calcTabRows();
					int[] trueTopIdxArr = new int[rowsCount];
					for (int row = 0; row < rowsCount; row++)
					{
						trueTopIdxArr[row] = tabPanel.calcTrueTopIndex(row);
					}

					int tabsCount = tabPanel.getTabCount();
					Rectangle[] tabRecs = new Rectangle[tabsCount];
					int tabWidth = tabPanel.calcTabWidth();
					int borderWidth = tabPanel.getBorderWidth();
					int spaceWidth = tabPanel.getSpaceWidth();
					Rectangle rectangle;
					int actualTabWidth;
					for (int row = 0; row < rowsCount; row++)
					{
						int xval = 0;
						// A row runs from its top index until it reaches a tab that begins another
						// row. Example: 7 tabs with row top indexes 0, 3 and 5 give rows 0-2, 3-4
						// and 5-6.
						for (int col = trueTopIdxArr[row]; col < tabsCount; col++)
						{
							// stop when the tab starts another row
							int i;
							boolean startsOtherRow = false;
							for (i = 0; i < rowsCount; i++)
							{
								if (row != i && trueTopIdxArr[i] == col)
									startsOtherRow = true;
							}
							if (startsOtherRow)
								break;

							// Each tab is borderWidth + 2 * spaceWidth + font height tall, and x
							// advances by each tab's width, starting at 1 in each row.
							actualTabWidth = tabPanel.calcTabWidth(col, tabWidth);

							if (tabPos == TOP)
							{
								rectangle = new Rectangle();
								rectangle.x = xval + 1;
								// Top tabs stack upward from the inset edge. Example: top inset
								// 30, border 2, space 3 and font height 14 give a tab height of
								// 22, so row 0 sits at y = 30 - (5 + 22) + 1 = 4 and row 1 at -18.
								rectangle.y = ins.top - (borderWidth + spaceWidth + (borderWidth + spaceWidth * 2 + height) * (row + 1)) + 1;
								rectangle.height = borderWidth + spaceWidth * 2 + height;
								rectangle.width = actualTabWidth;
								tabRecs[col] = rectangle;
							}
							else if (tabPos == BOTTOM)
							{
								Rectangle rect;
								rect = new Rectangle();
								rect.x = xval + 1;
								// Bottom tabs stack downward below the inner area. Example: panel
								// height 200, bottom inset 30, border 2, space 3 and tab height 22
								// give y = 175 for row 0 and 197 for row 1.
								rect.y = panelDim.height - ins.bottom + borderWidth + spaceWidth + (borderWidth + spaceWidth * 2 + height) * row;

								rect.height = borderWidth + spaceWidth * 2 + height;
								rect.width = actualTabWidth;
								tabRecs[col] = rect;
							}
							xval += actualTabWidth;
						}
					}
					// With a tab position other than TOP or BOTTOM no entry is filled, so this
					// returns null.
					return tabRecs[indexInParent];
				}
			}
			return null;
		}

		@Override
		public Point getLocationOnScreen()
		{
			Rectangle rec = getBounds();
			Point tabPanelLocation = tabPanel.getAccessibleComponent().getLocationOnScreen();
			// Without tab bounds or a panel on screen there is no location.
			if (rec == null || tabPanelLocation == null)
				return null;
			int tabPanelLocationX = tabPanelLocation.x;
			int tabPanelLocationY = tabPanelLocation.y;
			Point point = new Point();
			// Tab bounds are relative to the panel, so the panel's screen origin is added.
			point.x = tabPanelLocationX + rec.x;
			point.y = tabPanelLocationY + rec.y;

			return point;
		}
	}

	public AccessibleJFTabPanel(Object source)
	{
		super(source);
	}

	@Override
	public AccessibleRole getAccessibleRole()
	{
		return AccessibleRole.PAGE_TAB_LIST;
	}

	@Override
	public Accessible getAccessibleChild(int i)
	{
		// Valid indexes run from 0 to the size of the source's componentList minus one; each call
		// makes a new tab object.
		int cCount = getAccessibleChildrenCount();
		if (i < 0 || i >= cCount)
			return null;
		else
			return new AccessibleJFTabPanelTab(this, i);
	}

	@Override
	public int getAccessibleChildrenCount()
	{
		return getTabCount();
	}

	/*
	 * AccessibleSelection Interface Methods
	 */
	@Override
	public void addAccessibleSelection(int i)
	{
		setSelectedIndex(i);
	}

	@Override
	public void clearAccessibleSelection()
	{

	}

	@Override
	public Accessible getAccessibleSelection(int i)
	{
		// Whatever i is, the result is a new tab object for the selected index, or null when no
		// tab is selected.
		int selectIdx = getSelectedIndex();

		if (selectIdx == -1)
			return null;
		else
			return new AccessibleJFTabPanelTab(this, selectIdx);
	}

	@Override
	public int getAccessibleSelectionCount()
	{
		// One tab at most; none when nowIndex gives -1.
		return getSelectedIndex() == -1 ? 0 : 1;
	}

	@Override
	public boolean isAccessibleChildSelected(int i)
	{
		// With no selection, -1 never matches a valid child index, so every tab reports
		// unselected.
		return i == getSelectedIndex();
	}

	// Multiple-selection offered by tab interface not supported
	@Override
	public void removeAccessibleSelection(int i)
	{
	}

	@Override
	public void selectAllAccessibleSelection()
	{
	}

	/*
	 * AccessibleSelection Interface Methods - end
	 */

	@Override
	public boolean isEnabled()
	{
		// A null reply from isControlEnabled is read as disabled.
		Boolean enabled = (Boolean) ReflectionHelpers.callMethod(this.source, "isControlEnabled");
		if (enabled != null)
		{
			return enabled;
		}
		return false;
	}

	/*
	 * AccessibleJFTabPanel specific methods
	 */
	public int getSelectedIndex() {
		// The selection is read directly from the source's nowIndex field; a null reading gives
		// -1, meaning no tab is selected.
		Integer selectedIndex = (Integer) ReflectionHelpers.getDeclaredField(this.source, "nowIndex");

		if (selectedIndex != null)
			return selectedIndex;
		return -1;
	}

	protected void setSelectedIndex(int newIdx) {
		ReflectionHelpers.callMethod(this.source, "show", new Object[]{newIdx});
	}

	protected Component getComponent(int index) {
		return  (Component) ReflectionHelpers.callMethod(this.source, "getComponent", new Object[]{index});
	}

	protected String getName(int index) {
		return (String) ReflectionHelpers.callMethod(this.source, "getName", new Object[]{index});
	}

	protected int getTabCount()
	{
		// The tab count is the size of the source's componentList field, or 0 when the field reads
		// null.
		Vector componentList = (Vector) ReflectionHelpers.getDeclaredField(this.source, "componentList");

		if (componentList != null)
			return componentList.size();
		return 0;
	}

	protected Insets getInsets()
	{
		return (Insets) ReflectionHelpers.callDeclaredMethod(this.source, "getInsets", null);
	}

	public Dimension getDimension()
	{
		return (Dimension) ReflectionHelpers.callDeclaredMethod(this.source, "getSize", null);
	}

	protected int getTabPosition()
	{
		return (int) ReflectionHelpers.getDeclaredField(this.source, "tabPosition");
	}

	protected int calcTabRows()
	{
		return (int) ReflectionHelpers.callDeclaredMethod(this.source, "calcTabRows", null);
	}

	protected int calcTrueTopIndex(int row)
	{
		return (int) ReflectionHelpers.callDeclaredMethod(this.source, "calcTrueTopIndex", new Object[]{row});
	}

	protected int calcTabWidth()
	{
		return (int) ReflectionHelpers.callDeclaredMethod(this.source, "calcTabWidth", null);
	}

	protected int getBorderWidth()
	{
		return (int) ReflectionHelpers.callDeclaredMethod(this.source, "getBorderWidth", null);
	}

	protected int getSpaceWidth()
	{
		return (int) ReflectionHelpers.getDeclaredField(this.source, "spaceWidth");
	}

	/**
	 * Called from the bounds layout with the result of the no-argument calcTabWidth as the default
	 * width; the source computes the value.
	 */
	protected int calcTabWidth(int index, int defaultWidth)
	{
		return (int) ReflectionHelpers.callDeclaredMethod(this.source, "calcTabWidth", new Object[]{index, defaultWidth});
	}
}
