/*
 * Keeps accessible elements keyed by string id in a dictionary built with a size of 5000 and an
 * expiry of 30000, and offers get, put and its entries; each request handler built by
 * AutomationMessageHandler works on the one instance passed to it.
 */
package melvario.uiautomation;

import java.util.Map;
import java.util.Set;

import melvario.uiautomation.application.elements.JAccessibleElement;

public class ComponentsRegistry {
	
	private static final int MINIMUM_SIZE = 5000;
	private static final int ENTRY_EXPIRATION_TIME = 30000;

	private AutoCleanupConcurrentDictionary<String, JAccessibleElement> _map = 
	        new AutoCleanupConcurrentDictionary<>(MINIMUM_SIZE, ENTRY_EXPIRATION_TIME);
	
	public JAccessibleElement get(String id) {
		return _map.get(id);
	}

	public void put(String id, JAccessibleElement element) {
		_map.put(id, element);
	}

	public Set<Map.Entry<String, JAccessibleElement>> entrySet() {
		return _map.entrySet();
	}

}
