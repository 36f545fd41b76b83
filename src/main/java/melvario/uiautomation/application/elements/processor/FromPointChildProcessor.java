/*
 * Child visitor for a point hit-test: each process call checks one accessible context against a
 * fixed screen point and may record it as the result. It returns 1 only when the context's screen
 * bounds contain the point and the context is not an empty or see-through container. Every other
 * case returns 0, though a selected page tab or such a container is still recorded as the result.
 * Each recording overwrites the last one, so getResult gives the most recent match.
 */
package melvario.uiautomation.application.elements.processor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleComponent;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;

import melvario.uiautomation.Logger;
import melvario.uiautomation.application.elements.AccessibleUtils;
import melvario.uiautomation.application.elements.customAccessible.CustomTranslator;

public class FromPointChildProcessor implements IChildProcessor {
	private final Point point;
	/**
	 * Null until process records a context; each later recording replaces it.
	 */
	private AccessibleContext accResult;
	private static final Logger logger = new Logger();

	public FromPointChildProcessor(Point point) {
		this.point = point;
	}

	public AccessibleContext getResult() {
		return accResult;
	}

	public int process(AccessibleContext accessibleContext) {
		if (accessibleContext == null) {
			return 0;
		}
		Rectangle boundsOnScreen = AccessibleUtils.getAccessibleBoundsOnScreenFromContext(accessibleContext);
		// Without screen bounds no hit-test is possible, but a selected page tab is still kept as
		// the result.
		if (boundsOnScreen == null) {
			if (this.isPageTabSelectedCase(accessibleContext)) {
				accResult = accessibleContext;
				return 0;
			}
			return 0;
		}
		// A hit, e.g. bounds (10,10,100,50) contain point (50,30); an illegal context is recorded
		// too but returns 0 rather than 1.
		if (boundsOnScreen.contains(this.point)) {
			if (this.isIllegalContext(accessibleContext)) {
				logger.info("getChildFromPoint: possibly skipped because isIllegalContext true" + accessibleContext.getClass().toString());
				accResult = accessibleContext;
				return 0;
			}
			accResult = accessibleContext;
			return 1;
		}
		// A selected page tab is recorded even when the point lies outside its bounds.
		if (this.isPageTabSelectedCase(accessibleContext)) {
			accResult = accessibleContext;
			return 0;
		}
		return 0;
	}

	public boolean isPageTabSelectedCase(AccessibleContext accessibleContext) {
		return accessibleContext.getAccessibleRole() == AccessibleRole.PAGE_TAB && AccessibleUtils.hasAccessibleState(accessibleContext, AccessibleState.SELECTED);
	}

	/**
	 * True for a childless layered pane, or a panel or glass pane that is either opaque with no
	 * components and no accessible children, or non-opaque where its own hit test returns nothing
	 * or itself and no showing child component contains the point; any exception yields false.
	 */
	public boolean isIllegalContext(AccessibleContext accessibleContext) {
		if (accessibleContext == null) {
			return false;
		}
		try {
			AccessibleRole accessibleRole = accessibleContext.getAccessibleRole();
			if (accessibleRole == AccessibleRole.LAYERED_PANE) {
				return accessibleContext.getAccessibleChildrenCount() == 0;
			}
			Component componentFromAccessibleContext = AccessibleUtils.getComponentFromAccessibleContext(accessibleContext);
			if (!(componentFromAccessibleContext instanceof Container)) {
				return false;
			}
			Container container = (Container) componentFromAccessibleContext;
			if (accessibleRole != AccessibleRole.PANEL && accessibleRole != AccessibleRole.GLASS_PANE) {
				return false;
			}
			if (!AccessibleUtils.hasAccessibleState(accessibleContext, AccessibleState.OPAQUE)) {
				AccessibleComponent accessibleComponent = accessibleContext.getAccessibleComponent();
				if (accessibleComponent == null) {
					return false;
				}
				Point locationOnScreen = accessibleComponent.getLocationOnScreen();
				if (locationOnScreen == null) {
					return false;
				}
				// Copying keeps the stored screen point intact for later calls; e.g. point
				// (300,200) with location (100,50) becomes local (200,150).
				Point point = new Point(this.point);
				point.translate(-locationOnScreen.x, -locationOnScreen.y);
				Accessible accessibleFromPoint = accessibleComponent.getAccessibleAt(point);
				if (accessibleFromPoint == null) {
					logger.info("isIllegalContext: No children, returning true");
					return true;
				}
				AccessibleContext accAtContext = CustomTranslator.getAccessible(accessibleFromPoint).getAccessibleContext();
				// Another accessible claims the point, so the panel is not the target.
				if (!accAtContext.equals(accessibleContext)) {
					return false;
				}
				int n = container.getComponentCount();
				for (int i = 0; i < n; ++i) {
					Component currentComponent = container.getComponent(i);
					if (currentComponent == null) {
						continue;
					}
					if (!currentComponent.isShowing()) {
						continue;
					}
					Point location = currentComponent.getLocation();
					// Child-relative test: local point (200,150) with a child at (180,140) checks
					// contains(20,10).
					if (currentComponent.contains(point.x - location.x, point.y - location.y)) {
						return false;
					}
				}
				return true;
			} else {
				// Opaque panels are illegal only when they have neither components nor accessible
				// children.
				return container.getComponentCount() == 0 && accessibleContext.getAccessibleChildrenCount() == 0;
			}
		} catch (Throwable throwable) {
			logger.error("isJPanelTransparentCase: exception", throwable);
			return false;
		}
	}

}
