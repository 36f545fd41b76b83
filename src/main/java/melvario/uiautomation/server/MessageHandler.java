/*
 * Turns one incoming message string into one reply string.
 */
package melvario.uiautomation.server;

public interface MessageHandler {
	String handle(String message);
}
