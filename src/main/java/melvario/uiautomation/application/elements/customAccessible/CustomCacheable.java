/*
 * Lets objects fill a cache, clear it and report whether it is filled.
 */
package melvario.uiautomation.application.elements.customAccessible;

public interface CustomCacheable {
    void cacheData();
    void resetCache();
    boolean isCacheComputed();
}
