/*
 * Two toolkits are told apart here: AWT, which also covers Swing, and SWT.
 */
package melvario.uiautomation.application;

/**
 * The UI toolkit an element belongs to.
 */
public enum JFramework {
	AWT,
	SWT
}
