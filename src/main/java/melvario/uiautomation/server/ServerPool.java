/*
 * Start launches a daemon thread that loops forever. Each pass builds a NamedPipeServer with the
 * shared message handler and the pool as its close listener, records it in servers, and blocks in
 * WaitForClient. When WaitForClient returns false, the server is dropped, the failure is logged,
 * and the loop pauses one second before retrying. The servers list is guarded by its own monitor
 * because serverClosed may be called from other threads. Any Throwable ends the loop for good.
 */
package melvario.uiautomation.server;

import java.util.ArrayList;
import java.util.List;

import melvario.uiautomation.Logger;

/**
 * Keeps one NamedPipeServer waiting for the next client, on a thread of its own. A connected
 * server serves its client on its own thread while the pool creates the next one. Failures are
 * logged on the pool's thread and never reach the caller of Start.
 */
public class ServerPool implements ServerClosedListener {
	private static final Logger logger = new Logger();
	private static final long RETRY_DELAY = 1000;

	private final MessageHandler messageHandler;
	private final List<NamedPipeServer> servers = new ArrayList<NamedPipeServer>();

	public ServerPool(MessageHandler messageHandler) {
		this.messageHandler = messageHandler;
	}

	public void Start() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				WaitForClients();
			}
		}, "JavaBridge ServerPool");
		// As a daemon thread, the pool never keeps the host JVM alive.
		thread.setDaemon(true);
		thread.start();
	}

	private void WaitForClients() {
		try {
			while (true) {
				NamedPipeServer server = new NamedPipeServer(messageHandler, this);
				synchronized (servers) {
					servers.add(server);
				}
				if (!server.WaitForClient()) {
					serverClosed(server);
					logger.error("NamedPipe Server could not wait for a client.");
					Thread.sleep(RETRY_DELAY);
				}
			}
		} catch (Throwable e) {
			logger.error("Server pool stopped.", e);
		}
	}

	@Override
	public void serverClosed(NamedPipeServer server) {
		synchronized (servers) {
			servers.remove(server);
		}
	}
}
