/*
 * Carries the UI framework of an element as its metadata.
 */
package melvario.uiautomation.application;

public class JMetadata {
    public JFramework Framework;

    public JMetadata(JFramework framework) {
        Framework = framework;
    }
}
