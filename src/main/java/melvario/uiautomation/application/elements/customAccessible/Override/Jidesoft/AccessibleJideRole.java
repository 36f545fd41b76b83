/*
 * Defines an accessible role whose display string is always its raw key, ignoring resource bundle
 * and locale, so the role reads as "floor tab list".
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Jidesoft;

import java.util.Locale;

import javax.accessibility.AccessibleRole;

public class AccessibleJideRole
  extends AccessibleRole
{
  public static final AccessibleJideRole FLOOR_TAB_LIST = new AccessibleJideRole("floor tab list");

  protected AccessibleJideRole(String key)
  {
    super(key);
  }

  public String toDisplayString(String resourceBundleName, Locale locale)
  {
    return this.key;
  }
}
