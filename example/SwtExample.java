// An example host for the agent: an SWT shell holding one of each widget SwtAccessibleContext
// names, which also plays the automation client's part in place of the Windows named pipe. It
// prints the shell's native handle (the one Display.findWidget takes on this platform), then reads
// one JSON request per line from standard input, hands it to an AutomationMessageHandler over
// JavaBridge's registries and prints each reply on one line. The agent finds SWT only when it is
// attached after the display exists: start this without -javaagent, then attach it with jcmd as
// the README shows.

package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import melvario.uiautomation.AutomationMessageHandler;
import melvario.uiautomation.JavaBridge;

public class SwtExample {

	public static void main(String[] args) throws Exception {
		// The Display is created on main, which makes main the SWT UI thread; widget creation and
		// the event loop below must stay on it.
		Display display = new Display();
		Shell shell = createShell(display);
		// shell.handle is printed so the client can send it back as a request's handle.
		System.out.println("Handle: " + shell.handle);

		// Requests are read on a separate thread because main must run the event loop; a blocking
		// readLine on main would stop event dispatch.
		Thread client = new Thread(() -> {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
				String line;
				while ((line = in.readLine()) != null) {
					if (line.trim().isEmpty()) {
						continue;
					}
					// Built for each line, so that requests sent after the attach reach the agent's registries.
					AutomationMessageHandler handler = new AutomationMessageHandler(JavaBridge.windowsRegistry, JavaBridge.componentsRegistry);
					System.out.println(handler.handle(line));
				}
			} catch (Exception e) {
				// A read failure is printed and still reaches System.exit, so the process ends
				// instead of leaving a shell no client can reach.
				e.printStackTrace();
			}
			// End of input exits the whole JVM, which closes the shell while the event loop is
			// still running.
			System.exit(0);
		});
		// As a daemon, the reader thread does not keep the JVM alive after the shell is closed and
		// main returns.
		client.setDaemon(true);
		client.start();

		// The loop runs until the shell is disposed. readAndDispatch returns false when no event
		// is pending, and sleep then waits for the next one.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// This frees the display's native resources, after which main returns.
		display.dispose();
	}

	/**
	 * Must be called on the display's thread; the shell is already open when this returns.
	 */
	public static Shell createShell(Display display) {
		Shell shell = new Shell(display);
		shell.setText("SWT Example");
		shell.setLayout(new GridLayout(2, false));

		// A menu bar with File > New; choosing New sets the label to "New chosen".
		Menu bar = new Menu(shell, SWT.BAR);
		shell.setMenuBar(bar);
		MenuItem file = new MenuItem(bar, SWT.CASCADE);
		file.setText("File");
		Menu fileMenu = new Menu(shell, SWT.DROP_DOWN);
		file.setMenu(fileMenu);
		MenuItem newItem = new MenuItem(fileMenu, SWT.PUSH);
		newItem.setText("New");

		// A flat toolbar with a push item and a check item; only the push item gets a listener.
		ToolBar toolBar = new ToolBar(shell, SWT.FLAT);
		ToolItem open = new ToolItem(toolBar, SWT.PUSH);
		open.setText("Open");
		ToolItem bold = new ToolItem(toolBar, SWT.CHECK);
		bold.setText("Bold");

		Label label = new Label(shell, SWT.NONE);
		label.setText("Not clicked");
		// The listeners are added after the label exists, because the lambdas capture it.
		newItem.addListener(SWT.Selection, e -> label.setText("New chosen"));
		open.addListener(SWT.Selection, e -> label.setText("Open chosen"));

		new Text(shell, SWT.BORDER).setText("Hello");
		new StyledText(shell, SWT.BORDER).setText("Styled");

		Button push = new Button(shell, SWT.PUSH);
		push.setText("Click me");
		push.addListener(SWT.Selection, e -> label.setText("Clicked"));
		Button check = new Button(shell, SWT.CHECK);
		check.setText("Check me");

		Combo combo = new Combo(shell, SWT.READ_ONLY);
		combo.setItems("Red", "Green", "Blue", "Yellow");
		// Selecting index 0 makes the combo start on "Red" instead of with no selection, which
		// would read as index -1.
		combo.select(0);
		CCombo cCombo = new CCombo(shell, SWT.BORDER | SWT.READ_ONLY);
		cCombo.setItems(new String[] { "One", "Two", "Three", "Four" });
		cCombo.select(0);

		// MULTI lets several items be selected at once.
		List list = new List(shell, SWT.BORDER | SWT.MULTI);
		list.setItems("Apple", "Banana", "Cherry", "Date");

		Tree tree = new Tree(shell, SWT.BORDER);
		TreeItem fruits = new TreeItem(tree, SWT.NONE);
		fruits.setText("Fruits");
		new TreeItem(fruits, SWT.NONE).setText("Pear");
		new TreeItem(tree, SWT.NONE).setText("Vegetables");

		Table table = new Table(shell, SWT.BORDER);
		// This adds five rows, "Row 0" to "Row 4".
		for (int i = 0; i < 5; i++) {
			new TableItem(table, SWT.NONE).setText("Row " + i);
		}

		TabFolder tabFolder = new TabFolder(shell, SWT.NONE);
		for (String title : new String[] { "First", "Second" }) {
			TabItem tab = new TabItem(tabFolder, SWT.NONE);
			tab.setText(title);
			// Each page label is a child of the folder, and setControl links it to its tab, so
			// selecting a tab shows that page.
			Label page = new Label(tabFolder, SWT.NONE);
			page.setText(title + " page");
			tab.setControl(page);
		}
		CTabFolder cTabFolder = new CTabFolder(shell, SWT.BORDER);
		for (String title : new String[] { "Left", "Right" }) {
			CTabItem tab = new CTabItem(cTabFolder, SWT.NONE);
			tab.setText(title);
			Label page = new Label(cTabFolder, SWT.NONE);
			page.setText(title + " page");
			tab.setControl(page);
		}
		// Selecting the first tab, "Left", makes the folder start with a page showing.
		cTabFolder.setSelection(0);

		shell.setSize(600, 600);
		// open makes the shell visible before main prints its handle.
		shell.open();
		return shell;
	}
}
