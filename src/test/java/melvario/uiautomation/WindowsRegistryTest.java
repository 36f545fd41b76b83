/*
 * Checks that WindowsRegistry keys a window by its native handle from JNA's Native.getWindowID,
 * removes it by the window object, and refuses a window that is not displayable.
 */
package melvario.uiautomation;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.sun.jna.Native;

public class WindowsRegistryTest {

	@Test
	public void keysWindowsByNativeHandleAndRemovesThemByValue() throws Exception {
		WindowsRegistry registry = new WindowsRegistry();
		JFrame frame = new JFrame("Registry");
		// Packing on the event dispatch thread makes the frame displayable, so it has a native
		// handle to read.
		SwingUtilities.invokeAndWait(frame::pack);
		long handle = Native.getWindowID(frame);

		registry.addWindow(frame);
		assertSame(frame, registry.getWindow(handle));

		SwingUtilities.invokeAndWait(frame::dispose);
		// Removal takes the frame itself, not its handle, and here it comes after the frame has
		// been disposed.
		registry.removeWindow(frame);
		assertNull(registry.getWindow(handle));
		assertTrue(registry.getAllEntries().isEmpty());
	}

	@Test(expected = IllegalStateException.class)
	public void refusesAWindowThatIsNotDisplayable() {
		// Never packed or shown, so the frame is not displayable and addWindow throws.
		new WindowsRegistry().addWindow(new JFrame("Not displayable"));
	}
}
