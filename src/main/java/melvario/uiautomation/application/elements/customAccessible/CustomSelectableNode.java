/*
 * An empty marker interface; implementing it adds no methods or state.
 */
package melvario.uiautomation.application.elements.customAccessible;

public interface CustomSelectableNode
{
}
