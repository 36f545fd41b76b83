/*
 * A marker interface that adds no members to the AccessibleSelection contract it extends.
 */
package melvario.uiautomation.application.elements.customAccessible;

import javax.accessibility.AccessibleSelection;

public interface CustomSelectableCell
extends AccessibleSelection
{
}
