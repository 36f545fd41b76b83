package melvario.uiautomation.application.elements.customAccessible.ClearStream;

import melvario.uiautomation.application.elements.customAccessible.AccessibleCustomComponent;

// AccessibleDefaultWorkspace: Класс, расширяющий AccessibleCustomComponent, для рабочего пространства (Workspace).
public class AccessibleDefaultWorkspace extends AccessibleCustomComponent {

    // Конструктор класса, принимающий компонент и передающий его в суперкласс
    public AccessibleDefaultWorkspace(Object component) {
        // Adds no state or behaviour of its own; the component goes to the superclass unchanged.
        super(component);
    }
}
