/*
 * Looks up a registered element by the request's id and returns its accessible text; an unknown id
 * gives null rather than an error.
 */
package melvario.uiautomation.application.requests;

import melvario.uiautomation.ComponentsRegistry;
import melvario.uiautomation.application.elements.JAccessibleElement;

public class GetAccessibleTextRequestHandler implements IRequestHandler<String, GetAccessibleTextRequest> {
    private ComponentsRegistry registry;

    public GetAccessibleTextRequestHandler(ComponentsRegistry registry) {
        this.registry = registry;
    }

    public String handle(GetAccessibleTextRequest p) {
        JAccessibleElement element = registry.get(p.Id);
        if (element == null)
            return null;
        return element.getAccessibleText();
    }
}
