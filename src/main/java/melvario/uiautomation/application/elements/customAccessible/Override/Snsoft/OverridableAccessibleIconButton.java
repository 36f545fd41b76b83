/*
 * Presents an icon button as a push button whose name is the text the source returns from a
 * getText call made by reflection. When that call returns null the name is null, and any other
 * value is cast to String.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Snsoft;

import javax.accessibility.AccessibleRole;

import melvario.uiautomation.application.elements.customAccessible.AccessibleCustomComponent;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class OverridableAccessibleIconButton extends AccessibleCustomComponent {
  public OverridableAccessibleIconButton(Object source) {
    super(source);
  }
  public AccessibleRole getAccessibleRole() {
    return AccessibleRole.PUSH_BUTTON;
  }
  public String getAccessibleName() {
    Object result = ReflectionHelpers.callDeclaredMethod(this.source, "getText");
    if (result == null) {
      return null;
    }
    return (String) result;
  }
}
