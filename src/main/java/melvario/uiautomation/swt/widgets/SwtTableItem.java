/*
 * Wraps one SWT TableItem row: it reads a column's text by index and maps the row's bounds from
 * table to display coordinates through the parent table. It takes its visibility and enabled state
 * from that table.
 */
package melvario.uiautomation.swt.widgets;

import java.lang.reflect.Method;

import melvario.uiautomation.Logger;
import melvario.uiautomation.swt.SwtRectangle;
import melvario.uiautomation.swt.SwtReflection;

/**
 * A table row. SWT offers no visibility or enabled state for it, so both come from its table.
 */
public class SwtTableItem extends SwtWidget {

	public static Class<?> clsTableItem;

	private static Logger logger = new Logger();

	private static Method methTableItemGetText;
	private static Method methTableItemGetBounds;
	private static Method methTableItemGetParent;

	static {
		try {
			clsTableItem = Class.forName("org.eclipse.swt.widgets.TableItem", true, SwtReflection.Loader);
			methTableItemGetText = SwtReflection.GetMethod(clsTableItem, "getText", int.class);
			methTableItemGetBounds = SwtReflection.GetMethod(clsTableItem, "getBounds");
			methTableItemGetParent = SwtReflection.GetMethod(clsTableItem, "getParent");
		} catch (Exception e) {
			logger.error(e);
		}
	}

	public SwtTableItem(Object tableItem) {
		super(tableItem);
	}

	/**
	 * The text of the given column.
	 */
	public String getText(int index) {
		try {
			// The index selects the column, counting from 0; any failure gives null.
			return (String) methTableItemGetText.invoke(getObject(), index);
		} catch (Exception e) {
			logger.error(e);
		}
		return null;
	}

	/**
	 * The row's bounds, relative to the table in SWT, mapped to display coordinates.
	 */
	@Override
	public SwtRectangle getBounds() {
		try {
			// Example: a row at (0, 40) in a table whose origin is at display (50, 60) comes back
			// as (50, 100).
			return SwtDisplay.map(methTableItemGetParent.invoke(getObject()), methTableItemGetBounds.invoke(getObject()));
		} catch (Exception e) {
			logger.error(e);
		}
		return null;
	}

	@Override
	public boolean isVisible() {
		SwtWidget parent = getParentWidget();
		// Only the table is checked, so a row scrolled out of view still reads as visible while
		// its table is.
		return parent != null && parent.isVisible();
	}

	@Override
	public boolean isEnabled() {
		SwtWidget parent = getParentWidget();
		return parent != null && parent.isEnabled();
	}

	private SwtWidget getParentWidget() {
		try {
			return SwtWidgetFactory.wrap(methTableItemGetParent.invoke(getObject()));
		} catch (Exception e) {
			logger.error(e);
		}
		return null;
	}

}
