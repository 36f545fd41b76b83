/*
 * Defines one shared custom accessible state whose display text is its raw key.
 */
package melvario.uiautomation.application.elements.customAccessible.CAA;

import java.util.Locale;

import javax.accessibility.AccessibleState;

/**
 * Custom accessible state whose display string is its key.
 */
class AccessibleCaaState extends AccessibleState {
    public static final AccessibleCaaState CAA = new AccessibleCaaState("fw_caa");

    protected AccessibleCaaState(String key) {
        super(key);
    }

    @Override
    public String toDisplayString(String resourceBundleName, Locale locale) {
        // Bundle name and locale are ignored, so the key is never translated.
        return key;
    }
}
