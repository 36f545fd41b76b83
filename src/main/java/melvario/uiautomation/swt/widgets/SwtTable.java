/*
 * Wraps an SWT Table and lists its rows as SwtTableItem wrappers made through SwtWidgetFactory.
 */
package melvario.uiautomation.swt.widgets;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import melvario.uiautomation.Logger;
import melvario.uiautomation.swt.SwtReflection;

public class SwtTable extends SwtControl {

	public static Class<?> clsTable;

	private static Logger logger = new Logger();

	private static Method methTableGetItems;

	static {
		try {
			clsTable = Class.forName("org.eclipse.swt.widgets.Table", true, SwtReflection.Loader);
			methTableGetItems = SwtReflection.GetMethod(clsTable, "getItems");
		} catch (Exception e) {
			logger.error(e);
		}
	}

	public SwtTable(Object table) {
		super(table);
	}

	/**
	 * The rows.
	 */
	public List<SwtTableItem> getItems() {
		List<SwtTableItem> items = new ArrayList<SwtTableItem>();
		try {
			for (Object item : (Object[]) methTableGetItems.invoke(getObject())) {
				// A wrapper of another type fails the cast, which ends the loop and returns the
				// rows wrapped so far; any other failure does the same.
				items.add((SwtTableItem) SwtWidgetFactory.wrap(item));
			}
		} catch (Exception e) {
			logger.error(e);
		}
		return items;
	}

}
