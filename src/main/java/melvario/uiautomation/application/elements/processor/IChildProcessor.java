/*
 * Callback applied to each visited accessible context; returns an integer status code.
 */
package melvario.uiautomation.application.elements.processor;

import javax.accessibility.AccessibleContext;

public interface IChildProcessor {
     int process(AccessibleContext accessibleContext);
}
