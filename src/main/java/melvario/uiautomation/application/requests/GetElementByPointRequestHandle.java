/*
 * Finds the deepest element under a screen point, starting from a registered element, and
 * registers it. handle descends by asking the current element for its child at the point until no
 * new child appears, returning null if the elapsed time exceeds the request timeout. If the found
 * element does not meet the requested purpose, Find climbs parents until one does and also
 * contains the point. Only the SelectItem purpose imposes a check; any other purpose is always
 * fulfilled.
 */
package melvario.uiautomation.application.requests;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.accessibility.AccessibleRole;

import melvario.uiautomation.ComponentsRegistry;
import melvario.uiautomation.Logger;
import melvario.uiautomation.application.JavaElementInfo;
import melvario.uiautomation.application.elements.JAccessibleElement;

public class GetElementByPointRequestHandle implements IRequestHandler<JavaElementInfo, GetElementByPointRequest> {
	private ComponentsRegistry registry;

	private static Logger logger = new Logger();

	public GetElementByPointRequestHandle(ComponentsRegistry registry) {
		this.registry = registry;
	}

	public static final String DEFAULT = "Default";
	public static final String GET_TEXT = "GetText";
	public static final String WINDOW_ONLY = "WindowOnly";
	public static final String SELECT_ITEM = "SelectItem";

	public JavaElementInfo handle(GetElementByPointRequest p) {
		JAccessibleElement element = this.registry.get(p.Id);
		if (element == null)
			return null;
		List<JAccessibleElement> ancestry = new ArrayList<>();

		Point point = new Point(p.X, p.Y);
		JAccessibleElement current = element;
		JAccessibleElement last = element;
		long startTime = System.currentTimeMillis();

		try {
			while (true) {
				JAccessibleElement child = current.getChildFromPoint(point);
				// A missing child or one equal to the previous element ends the descent, which
				// would otherwise repeat forever.
				if (child == null || child == last || child.equals(last))
					break;
				last = child;
				current = child;
				// time spent
				long endTime = System.currentTimeMillis();
				// Checked after each step: with Timeout 500, a descent that has taken 501 ms
				// returns null.
				if (endTime - startTime > p.Timeout) {
					logger.error("getElemsFromPoint: timeout");
					return null;
				}
				logger.info(current.getClass());
			}
			if (!this.IsPurposeFulfilled(p.Purpose, current)) {
				JAccessibleElement related = Find(p.Purpose, current, new Point(p.X, p.Y));
				if (related != null) {
					current = related;
					ancestry.add(current);
				}
			}

		} catch (Exception ex) {
			// The exception is only logged; the deepest element reached so far is still registered
			// and returned.
			logger.error("getElemsFromPoint exception ", ex);
		}

		JavaElementInfo info = current.getElementInfo();

		this.registry.put(info.Id, current);
		return info;
	}

	private JAccessibleElement Find(String purpose, JAccessibleElement element, Point point) {
		JAccessibleElement parent = element.getParent();
		int forIterations = 0;
		while (!(this.IsPurposeFulfilled(purpose, parent) && IsPointInElement(parent, point))) {
			forIterations++;
			if (forIterations > Integer.MAX_VALUE - 1) {
				return null;
			}

			parent = parent.getParent();
		}
		return parent;
	}

	public boolean IsPurposeFulfilled(String elementPurpose, JAccessibleElement element) {
		if (GetElementByPointRequestHandle.SELECT_ITEM.equals(elementPurpose)) {
			return element.IsSelectable();
		}
		return true;
	}

	/**
	 * Page tabs count as containing any point; other elements need non-null bounds that contain
	 * it.
	 */
	private boolean IsPointInElement(JAccessibleElement element, Point point) {
		Rectangle accessibleBoundsOnScreenFromContext = element.getBounds();
		if (element.getAccessibleRole() != AccessibleRole.PAGE_TAB) {
			if (accessibleBoundsOnScreenFromContext != null
					&& accessibleBoundsOnScreenFromContext.contains(point)) {
				return true;
			}
			return false;
		}

		return true;

	}
}
