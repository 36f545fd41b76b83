/*
 * Starts the automation bridge. It builds the window and component registries, starts a server
 * pool whose messages go to an AutomationMessageHandler over those registries, and then registers
 * every window already open in the JVM. The registries and the listener stay in static fields for
 * the whole process.
 */
package melvario.uiautomation;

import java.awt.Window;
import java.util.Map;

import melvario.uiautomation.server.ServerPool;

public final class JavaBridge {

	private static final Logger logger = new Logger();
	
	public static WindowsListener windowsListener;
	
	public static ComponentsRegistry componentsRegistry;
	public static WindowsRegistry windowsRegistry;

	public static void main(String[] args) {
		new JavaBridge();
	}

	public JavaBridge() {
		logger.info("JAVA BRIDGE CONSTRUCTOR.");
		initialize();
	}

	private static void initialize() {
		try {
			windowsRegistry = new WindowsRegistry();
			windowsListener = new WindowsListener(windowsRegistry);

			componentsRegistry = new ComponentsRegistry();

			ServerPool server = new ServerPool(new AutomationMessageHandler(windowsRegistry, componentsRegistry));
			server.Start();

			// Runs after the server has started, so windows that were open before start-up also
			// end up in the registry.
			enumerateAllJavaWindows();

			logger.info("Java Bridge Initialization completed successfully.");

		} catch (Exception e) {
			// A failure is only logged, and the static fields keep whatever values were set before
			// the step that threw.
			logger.error("Java Bridge Initialization failed.", e);
		}
	}
	
	private static void enumerateAllJavaWindows() {
        try 
        {
        	Window[] windows = Window.getWindows();
			if (null == windows)
			{
				logger.error("Could not enumerate windows.");
				return;
			}
			
			for (Window window : windows) {
				// The catch is per window, so one window that addWindow rejects does not stop the
				// others from being added.
				try {
					windowsRegistry.addWindow(window);
				} catch (IllegalStateException e) {
					logger.error("Could not add window when enumerate all java windows.", e);
				}
			}
			
			for ( Map.Entry<Long, Window> entry : windowsRegistry.getAllEntries() ) {
				logger.info("window:" + entry.getValue().getName());							
		   }
			logger.info("windows.length: " + windows.length);
         
        } catch (Exception e) {
            logger.error(e);
        }
    }
}
