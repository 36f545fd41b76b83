/*
 * Defines shared custom roles for components and containers that show their raw key as display
 * text.
 */
package melvario.uiautomation.application.elements.customAccessible.CAA;

import java.util.Locale;

import javax.accessibility.AccessibleRole;

/**
 * Custom accessible roles whose display string is their key.
 */
public class AccessibleCaaRole extends AccessibleRole {
    public static final AccessibleCaaRole CAA_COMPONENT = new AccessibleCaaRole("CAA component");
    public static final AccessibleCaaRole CAA_CONTAINER = new AccessibleCaaRole("CAA container");

    protected AccessibleCaaRole(String key) {
        super(key);
    }

    @Override
    public String toDisplayString(String resourceBundleName, Locale locale) {
        // Ignores the bundle name and locale, so every locale sees the same key without any
        // resource lookup.
        return key;
    }
}
