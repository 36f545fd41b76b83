/*
 * Looks up the element by id and asks it to try to take focus. An unregistered id gives false;
 * otherwise the element's tryFocus result is returned.
 */
package melvario.uiautomation.application.requests;

import melvario.uiautomation.ComponentsRegistry;
import melvario.uiautomation.application.elements.JAccessibleElement;

public class TryFocusElementRequestHandler implements IRequestHandler<Boolean, TryFocusElementRequest> {
    private ComponentsRegistry registry;

    public TryFocusElementRequestHandler(ComponentsRegistry registry) {
        this.registry = registry;
    }

    @Override
    public Boolean handle(TryFocusElementRequest p) {
        JAccessibleElement element = registry.get(p.Id);
        if (element == null) return false;
        return element.tryFocus();
    }
}
