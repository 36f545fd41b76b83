/*
 * Reuses the tree view's accessibility behaviour unchanged under a separate type.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Hitachi;

public class AccessibleHitachiUnitTreeView extends AccessibleHitachiTreeView {

	public AccessibleHitachiUnitTreeView(Object source) {
		super(source);
	}
}
