/*
 * Treats an AWT Window as a root accessible element whose tree extends through window ownership:
 * the owner window acts as parent, and owned windows are appended to the accessible children. It
 * also reports the monitor the window sits on and a scale ratio for it. The first instance ever
 * constructed is kept in the static displayInstance, and later constructions never replace it.
 */
package melvario.uiautomation.application.elements;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.List;

import javax.accessibility.Accessible;

public class JWindowElement extends JAccessibleElement {
    public static JWindowElement displayInstance;

    private Window displayWindow;

    public JWindowElement(Accessible accessible) {
        super(null, accessible.getAccessibleContext());

        if (displayInstance == null)
            displayInstance = this;

        // The accessible must be a Window; the cast fails otherwise.
        this.displayWindow = (Window) accessible;
    }

    public JAccessibleElement getParent() {
        Window owner = displayWindow.getOwner();
        // No owner, or an owner that is Swing's shared hidden owner frame or the plugin embedded
        // frame, means the window is treated as top level.
        if (owner == null ||
                owner.getClass().getName().contains("javax.swing.SwingUtilities$SharedOwnerFrame") ||
                owner.getClass().getName().contains("sun.plugin2.main.client.PluginEmbeddedFrame"))
            return null;
        JWindowElement window = new JWindowElement(owner);
        if (window.getBounds() == null) {
            return null;
        }
        return window;
    }

    public List<JAccessibleElement> getChildren() {
        List<JAccessibleElement> children = super.getChildren();
        Accessible[] ownedWindows = displayWindow.getOwnedWindows();
        if (ownedWindows == null)
            return children;
        for (Accessible accessible : ownedWindows) {
            JWindowElement child = new JWindowElement(accessible);
            // Owned windows without bounds are skipped, just as an owner without bounds yields no
            // parent.
            if (child.getBounds() == null) {
                continue;
            }
            children.add(child);
        }
        return children;
    }

    public double getDefaultMonitorDpi() {
        GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        return retrieveDpiOfDevice(device);
    }

    public double getCurrentMonitorDpi() {
        return retrieveDpiOfDevice(retrieveDeviceFromWindow(displayWindow));
    }

    public Rectangle getCurrentMonitorBounds() {
        GraphicsDevice device = retrieveDeviceFromWindow(displayWindow);
        return device.getDefaultConfiguration().getBounds();
    }


    private static double retrieveDpiOfDevice(GraphicsDevice device) {
        // Ratio of the display mode's pixel width to the device's bounds width; e.g. a 3840-pixel
        // mode over 1920-wide bounds gives 2.0.
        return ((double) device.getDisplayMode().getWidth()) / device.getDefaultConfiguration().getBounds().getWidth();

    }

    private static GraphicsDevice retrieveDeviceFromWindow(Window window) {
        GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        // A null window falls back to the default screen device.
        if (window != null)
            device = window.getGraphicsConfiguration().getDevice();
        return device;
    }
}
