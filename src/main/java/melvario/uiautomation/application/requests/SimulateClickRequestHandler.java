/*
 * Looks up the element by id and simulates a click on it. An unregistered id returns false;
 * otherwise the result of the element's simulateClick is returned.
 */
package melvario.uiautomation.application.requests;

import melvario.uiautomation.ComponentsRegistry;
import melvario.uiautomation.application.elements.JAccessibleElement;

public class SimulateClickRequestHandler implements IRequestHandler<Boolean, SimulateClickRequest> {
    ComponentsRegistry registry;

    public SimulateClickRequestHandler(ComponentsRegistry registry) {
        this.registry = registry;
    }

    @Override
    public Boolean handle(SimulateClickRequest p) {
        JAccessibleElement element = registry.get(p.Id);
        if (element != null) {
            return element.simulateClick();
        }
        return false;
    }
}
