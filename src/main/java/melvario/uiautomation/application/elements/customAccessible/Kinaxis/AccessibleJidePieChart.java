/*
 * Exposes a pie chart component as an accessible chart whose children are its data points, read
 * through reflection. The constructor fetches the chart model from the source component; the point
 * count and each point come from that model. Each child wraps one point and looks up its display
 * text and click actions through the chart model held by the source's enclosing instance. Failures
 * are logged and become null, 0 or an empty result.
 */
package melvario.uiautomation.application.elements.customAccessible.Kinaxis;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Objects;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.swing.Action;

import melvario.uiautomation.application.elements.customAccessible.AccessibleCustomComponent;
import melvario.uiautomation.application.elements.customAccessible.CustomAccessibleRole;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class AccessibleJidePieChart extends AccessibleCustomComponent {

	/**
	 * Set only when source is non-null; if it stays null, getPointCount returns 0, so the chart
	 * reports no children.
	 */
	Object model;

	/**
	 * Accessible label for one chart point, sized and placed as the whole chart, with one optional
	 * click action.
	 */
	protected class AccessibleChartChild extends AccessibleCustomComponent implements AccessibleAction {

		int segmentIndex;
		Object point;
		Action[] actions;
		private final AccessibleJidePieChart jidePieChart;

		public AccessibleChartChild(
				AccessibleJidePieChart jidePieChart,
				Object point, 
				int segmentIndex) {
			super(null);
			this.jidePieChart = jidePieChart;
			this.segmentIndex = segmentIndex;
			this.point = point;
			// The click actions are read once when the child is created and are not refreshed
			// afterwards.
			this.actions = jidePieChart.getClickActions(segmentIndex);
		}
	
		@Override
		public Accessible getAccessibleParent() {
			return jidePieChart;
		}
	
		@Override
		public String getAccessibleName() {
			try {
				return jidePieChart.getDisplayText(point);
			} catch (ClassNotFoundException ex) {
				return "";
			}
		}
	
		@Override
		public AccessibleRole getAccessibleRole() {
			return AccessibleRole.LABEL;
		}
	
		private boolean isEditable() {
			return true;
		}
	
		@Override
		public boolean isVisible() {
			return true;
		}
	
		@Override
		public AccessibleStateSet getAccessibleStateSet() {
			// Starts from the parent chart's state set; since isEditable always returns true,
			// EDITABLE and therefore ENABLED are always added, as are VISIBLE and TRANSIENT.
			AccessibleStateSet accessibleStateSet = jidePieChart.getAccessibleStateSet();
			if (isEditable()) {
				accessibleStateSet.add(AccessibleState.EDITABLE);
			} else if (accessibleStateSet.contains(AccessibleState.EDITABLE)) {
				accessibleStateSet.remove(AccessibleState.EDITABLE);
			}
			if (accessibleStateSet.contains(AccessibleState.EDITABLE)) {
				accessibleStateSet.add(AccessibleState.ENABLED);
			} else if (accessibleStateSet.contains(AccessibleState.ENABLED)) {
				accessibleStateSet.remove(AccessibleState.ENABLED);
			}
			if (isVisible()) {
				accessibleStateSet.add(AccessibleState.VISIBLE);
			} else if (accessibleStateSet.contains(AccessibleState.VISIBLE)) {
				accessibleStateSet.remove(AccessibleState.VISIBLE);
			}
			accessibleStateSet.add(AccessibleState.TRANSIENT);
			return accessibleStateSet;
		}

		/**
		 * getAccessibleChild builds a new child on every call, so equality uses the segment index
		 * and the display name instead of identity.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj == null) 
				return false;
			if (this == obj) 
				return true;
			if (getClass() != obj.getClass()) 
				return false;
			AccessibleChartChild other = (AccessibleChartChild) obj;	
			return segmentIndex == other.segmentIndex && 
				   Objects.equals(getAccessibleName(), other.getAccessibleName());
		}

		@Override
		public int hashCode() {
			return Objects.hash(segmentIndex, getAccessibleName());
		}

		@Override
		public int getAccessibleActionCount() {
			// An action is offered only when exactly one click action exists; null, none, or two
			// or more actions all give a count of 0.
			return (actions != null && actions.length == 1)? 1 : 0;
		}

		@Override
		public String getAccessibleActionDescription(int i) {
			return (actions != null && actions.length == 1)? "click" : null;
		}

		@Override
		public boolean doAccessibleAction(int i) {
			if (actions != null && actions.length == 1) {
				// The single action is fired with this child as the event source and an empty
				// command string; the index argument is ignored.
				actions[0].actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
				return true;
			}
			return false;
		}

		/**
		 * The location and size methods below all report the whole chart's geometry, not the
		 * bounds of the individual segment.
		 */
		@Override
		public Rectangle getBounds() {
			return jidePieChart.getBounds();
		}
	
		@Override
		public Point getLocation() {
			return jidePieChart.getLocation();
		}
	
		@Override
		public Point getLocationOnScreen() {
			return jidePieChart.getLocationOnScreen();
		}
	
		@Override
		public Dimension getSize() {
			return jidePieChart.getSize();
		}

	}

	public AccessibleJidePieChart(Object parentComponent) {
		super(parentComponent);
		if (source != null) {
			model = getChartModel();
		}
	}

	@Override
	public int getAccessibleChildrenCount() {
		return getPointCount();
	}

	@Override
	public Accessible getAccessibleChild(int i) {
		if (i < 0 || i >= getAccessibleChildrenCount()) {
			return null;
		}

		Object point = getPoint(i);
		if (point == null) {
			return null;
		}

		// A new child is created per call, and its segment index is read from the point's
		// segmentIndex field.
		return new AccessibleChartChild(this, point, getSegmentIndex(point));
	}

	private Object getJideChartParent() {
		try {
			// this$0 is the Java field that holds an inner-class instance's enclosing object, so
			// source is treated as an inner class of the chart whose chartModel is read next.
			return ReflectionHelpers.getDeclaredField(source, "this$0");
		} catch (Exception ex) {
			logger.error("AccessibleChart::getJideChartParent exception: ", ex);
		}

		return null;
	}

	private Object getSuperPieChartModel() {
		try {
			Object jideChartParent = getJideChartParent();
			if (jideChartParent == null) {
				return null;
			}
			return ReflectionHelpers.getDeclaredField(jideChartParent, "chartModel");
		} catch (Exception ex) {
			logger.error("AccessibleChart::getSuperPieChartModel exception: ", ex);
		}

		return null;
	}

	public Action[] getClickActions(int segmentIndex) {
		try {
			Object superPieChartModel = getSuperPieChartModel();
			if (superPieChartModel == null) {
				return null;
			}

			// Click actions are fetched only when hasClickActions returns true for the segment; a
			// null or false answer returns null.
			Boolean hasClickActions = (Boolean) ReflectionHelpers.callDeclaredMethod(superPieChartModel,
					"hasClickActions", new Object[] { segmentIndex });
			if (hasClickActions == null || !hasClickActions) {
				return null;
			}

			return (Action[]) ReflectionHelpers.callDeclaredMethod(superPieChartModel,
					"getClickActions", new Object[] { segmentIndex });
		} catch (Exception ex) {
			logger.error("AccessibleChart::getClickActions exception: ", ex);
		}

		return null;
	}

	public String getDisplayText(Object point) throws ClassNotFoundException {
		try {
			// The labeler class is loaded through the source component's class loader and built
			// around the enclosing chart model; its getDisplayText result becomes the child's
			// name, and any failure returns null.
			Class labelerClass = source.getClass().getClassLoader()
					.loadClass("com.kinaxis.web.chart.FormatValuePointLabeler");

			Object superPieChartModel = getSuperPieChartModel();
			if (superPieChartModel == null) {
				return null;
			}

			Object labeler = ReflectionHelpers.callDeclaredConstructor(labelerClass, new Object[] { superPieChartModel });

			return (String) ReflectionHelpers.callDeclaredMethod(labeler, "getDisplayText", new Object[] { point });
		} catch (Exception ex) {
			logger.error("AccessibleChart::getDisplayText exception: ", ex);
		}
		return null;
	}

	private int getSegmentIndex(Object point) {
		try {
			Object segmentIndex = ReflectionHelpers.getDeclaredField(point, "segmentIndex");

			// A missing or non-Integer segmentIndex falls back to segment 0.
			if (!(segmentIndex instanceof Integer)) {
				return 0;
			}
			return (Integer) segmentIndex;
		} catch (Exception ex) {
			logger.error("AccessibleChart::getSegmentIndex exception: ", ex);
		}
		return 0;
	}

	private Object getPoint(int i) {
		int pointCount = getPointCount();
		// The range is checked again against a fresh point count, because this method is called
		// separately from the count check in getAccessibleChild.
		if (i < 0 || i >= pointCount) {
			return null;
		}

		try {
			return ReflectionHelpers.callMethod(model, "getPoint", new Object[] { i });
		} catch (Exception ex) {
			logger.error("AccessibleChart::getPoint exception ", ex);
		}
		return null;
	}

	private int getPointCount() {
		if (model == null) {
			return 0;
		}

		try {
			Object pointCount = ReflectionHelpers.callMethod(model, "getPointCount");
			if (!(pointCount instanceof Integer)) {
				return 0;
			}

			return ((Integer) pointCount).intValue();
		} catch (Exception ex) {
			logger.error("AccessibleChart::getChartModel exception ", ex);
		}
		return 0;
	}

	private Object getChartModel() {
		try {
			return ReflectionHelpers.callMethod(source, "getModel");
		} catch (Exception ex) {
			logger.error("AccessibleChart::getChartModel exception ", ex);
		}
		return null;
	}

	@Override
	public AccessibleRole getAccessibleRole() {
		return CustomAccessibleRole.CHART;
	}
}
