package melvario.uiautomation.application.elements.customAccessible;

/**
 * Exposes the class of the renderer that draws the object.
 */
public interface CustomRenderedObject {
    /**
     * Get the renderer class
     */
    Class getRendererClass();
}
