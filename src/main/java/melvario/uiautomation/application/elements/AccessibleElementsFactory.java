/*
 * Builds JAccessibleElement wrappers from a parent element and an accessibility context; the
 * private constructor leaves only the static method for use.
 */
package melvario.uiautomation.application.elements;

import javax.accessibility.AccessibleContext;

import melvario.uiautomation.Logger;

public class AccessibleElementsFactory {
    private static final Logger logger = new Logger();

    private AccessibleElementsFactory() {
        super();
    }

    public static JAccessibleElement create(JAccessibleElement parent, AccessibleContext context) {
        return new JAccessibleElement(parent, context);
    }
}
