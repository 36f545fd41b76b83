/*
 * Maps native handles to AWT windows in a concurrent map. addWindow keys a window by the ID that
 * JNA reports, and getWindow returns null for an unknown handle. Adding the same window again
 * overwrites the entry under its handle.
 */
package melvario.uiautomation;

import java.awt.Window;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.jna.Native;

/**
 * The application's windows, keyed by native window handle: the handle the automation client
 * knows a window by.
 */
public class WindowsRegistry {

	private final Map<Long, Window> windows = new ConcurrentHashMap<Long, Window>();

	/**
	 * Throws IllegalStateException for a window that is not displayable, since it has no handle.
	 */
	public void addWindow(Window window) {
		windows.put(Native.getWindowID(window), window);
	}

	/**
	 * Finds the window by value, since a closed window may no longer give its handle.
	 */
	public void removeWindow(Window window) {
		// Removes one entry whose value equals the window; a window that was never added is
		// ignored.
		windows.values().remove(window);
	}

	public Window getWindow(long handle) {
		return windows.get(handle);
	}

	/**
	 * This is the live view of the concurrent map, not a copy, and iterating it is weakly
	 * consistent with concurrent adds and removes.
	 */
	public Set<Map.Entry<Long, Window>> getAllEntries() {
		return windows.entrySet();
	}
}
