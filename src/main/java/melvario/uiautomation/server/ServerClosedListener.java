/*
 * Is told which server closed; ServerPool implements it to drop that server.
 */
package melvario.uiautomation.server;

public interface ServerClosedListener {
	void serverClosed(NamedPipeServer server);
}
