/*
 * Keeps a WindowsRegistry in step with the application's Swing windows by reacting to window
 * events. If the GUI is not yet initialized, the constructor registers with EventQueueMonitor so
 * that guiInitialized later calls createGUI, which subscribes this object to window events through
 * SwingEventMonitor. If the GUI is already initialized, the constructor only logs, and no event
 * arrives until createGUI is called. Opened, activated and deiconified windows are added and
 * closing and closed ones removed, while a deactivated window is removed only once it is no longer
 * visible.
 */
package melvario.uiautomation;

import com.sun.java.accessibility.util.EventQueueMonitor;
import com.sun.java.accessibility.util.GUIInitializedListener;
import com.sun.java.accessibility.util.SwingEventMonitor;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class WindowsListener
  implements GUIInitializedListener, WindowListener, AWTEventListener
{
  /**
   * Target of every add and remove call made by the event handlers below; assigned once in the
   * constructor.
   */
  private WindowsRegistry windowsRegistry;
  private static final Logger logger = new Logger();
  
  public WindowsListener(WindowsRegistry registry)
  {
    this.windowsRegistry = registry;
    // Window subscription has to wait for GUI initialization; when that has not happened yet, the
    // guiInitialized callback performs it later.
    boolean isGUIInitialized = EventQueueMonitor.isGUIInitialized();
    if (isGUIInitialized)
    {
      logger.info(">>> GUI initialized.");
    }
    else
    {
      logger.info(">>> Adding listener.");
      EventQueueMonitor.addGUIInitializedListener(this);
    }
  }
  
  public void createGUI()
  {
    logger.info(">>> Adding window listener.");
    // Registers this object for Swing window events, which drive the registry updates in the
    // handlers below.
    SwingEventMonitor.addWindowListener(this);
  }
  
  @Override
  public void guiInitialized()
  {
    logger.info(">>> GUI initialized.");
    createGUI();
  }
  

  @Override
  public void windowActivated(WindowEvent event)
  {
    logger.info("####### WINDOW EVENT: windowActivated " + getTitleFromWindowEvent(event));
    // Activation fires each time a window becomes the active one, so addWindow can be called many
    // times for the same window.
    this.windowsRegistry.addWindow(event.getWindow());
  }
  

  @Override
  public void windowClosed(WindowEvent event)
  {
    logger.info("####### WINDOW EVENT: windowClosed " + getTitleFromWindowEvent(event));
    this.windowsRegistry.removeWindow(event.getWindow());
  }
  

  @Override
  public void windowClosing(WindowEvent event)
  {
    logger.info("####### WINDOW EVENT: windowClosing " + getTitleFromWindowEvent(event));
    // Removal happens on closing as well as on closed, so a window that is disposed after a close
    // request gets removeWindow twice.
    this.windowsRegistry.removeWindow(event.getWindow());
  }
  

  @Override
  public void windowDeactivated(WindowEvent event)
  {
    logger.info("####### WINDOW EVENT: windowDeactivated " + getTitleFromWindowEvent(event));
    Window window = event.getWindow();
    // A deactivated window that is still visible has only lost focus to another window and stays
    // registered; one that is no longer visible has been hidden and is removed.
    if (window == null)
    {
      logger.info("Window event did not contain a window.");
    }
    else if (window.isVisible())
    {
      logger.info("but is visible");
    }
    else
    {
      logger.info("and is not visible");
      this.windowsRegistry.removeWindow(event.getWindow());
    }
  }
  

  @Override
  public void windowDeiconified(WindowEvent event)
  {
    logger.info("####### WINDOW EVENT: windowDeiconified " + getTitleFromWindowEvent(event));
    Window window = event.getWindow();
    if (window == null)
    {
      logger.info("Window event did not contain a window.");
    }
    else
    {
      this.windowsRegistry.addWindow(window);
    }
  }
  
  @Override
  public void windowIconified(WindowEvent event)
  {
    // Minimizing only logs, so the window stays in the registry.
    Window window = event.getWindow();
    if (window == null)
    {
      logger.info("Window event did not contain a window.");
    }
    else
    {
      logger.info("####### WINDOW EVENT: windowIconified " + getTitleFromWindowEvent(event));
    }
  }
  

  @Override
  public void windowOpened(WindowEvent event)
  {
    Window window = event.getWindow();
    if (window == null)
    {
      logger.info("Window event did not contain a window.");
    } else {
      logger.info("####### WINDOW EVENT: windowOpened " + getTitleFromWindowEvent(event));
      this.windowsRegistry.addWindow(window);
    }
  }
  

  @Override
  public void eventDispatched(AWTEvent event) {}
  

  private static void printComponentNames(Component component, Integer depth, StringBuffer struct)
  {
    try
    {
      Component[] components = ((Container)component).getComponents();
      if (components.length > 0)
      {
        Integer childDepth = Integer.valueOf(depth.intValue() + 1);
        for (Component child : components)
        {
          printComponentNames(child, childDepth, struct);
        }
      }
      else
      {
        StringBuffer componentInfo = new StringBuffer();
        for (int i = 0; i < depth.intValue(); i++)
        {
          componentInfo.append("\t");
        }
        componentInfo.append("Comp_class: ").append(component.getClass().getName()).append(" ");
        componentInfo.append("Comp_bounds: ").append(component.getBounds().toString());
        struct.append(componentInfo.toString()).append("\n");
      }
    }
    catch (ClassCastException ex)
    {
      StringBuffer componentInfo = new StringBuffer();
      for (int i = 0; i < depth.intValue(); i++)
      {
        componentInfo.append("\t");
      }
      componentInfo.append("Comp_class: ").append(component.getClass().getName()).append(" ");
      componentInfo.append("Comp_bounds: ").append(component.getBounds().toString());
      struct.append(componentInfo.toString()).append("\n");
    }
  }
  
  private static String getTitleFromWindowEvent(WindowEvent event)
  {
    return getTitleFromComponent(event.getComponent());
  }
  
  /**
   * The type checks are separate ifs, so the most specific match wins: a JFrame first gets its
   * component name from the Window branch, which its frame title then replaces. A JFrame titled
   * Editor yields "class javax.swing.JFrame Editor", a component that is not a window keeps the
   * placeholder after its class, and a null component returns the bare placeholder.
   */
  private static String getTitleFromComponent(Component c)
  {
    String title = "UNKNOWN_COMP_TITLE";
    if (c == null) {
      return title;
    }
    if (c instanceof Window)
    {
      Window window = (Window)c;
      title = window.getName();
    }
    if (c instanceof JFrame)
    {
      JFrame frame = (JFrame)c;
      title = frame.getTitle();
    }
    if (c instanceof JDialog)
    {
      JDialog dialog = (JDialog)c;
      title = dialog.getTitle();
    }
    return c.getClass() + " " + title;
  }
}
