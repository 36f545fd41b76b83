package melvario.uiautomation.application.elements.customAccessible;

/**
 * Implemented by wrappers to expose the object they describe.
 */
public interface CustomAccessible {
    /**
     * Get the original object
     */
    Object getSource();
}
