// An example host for the agent: a Swing and AWT window holding one of each component the
// requests act on, which also plays the automation client's part in place of the Windows named
// pipe. It prints the frame's native handle, then reads one JSON request per line from standard
// input, hands it to an AutomationMessageHandler over the registries that the agent's start
// created (JavaBridge.windowsRegistry and componentsRegistry) and prints each reply on one line.
// Run it as the README shows, with -javaagent: the agent jar or with the agent attached later.

package example;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.GridLayout;
import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import com.sun.jna.Native;

import melvario.uiautomation.AutomationMessageHandler;
import melvario.uiautomation.JavaBridge;

public class SwingExample {

	public static void main(String[] args) throws Exception {
		// A one-element array lets the lambda below store the frame, since a lambda may only
		// capture effectively final locals.
		final JFrame[] frame = new JFrame[1];
		// invokeAndWait builds the frame on the event dispatch thread and blocks until it is done,
		// so frame[0] is set before its handle is read.
		SwingUtilities.invokeAndWait(() -> frame[0] = createFrame());
		// Native.getWindowID needs a displayable window, which createFrame ensures by calling
		// setVisible(true) before it returns.
		System.out.println("Handle: " + Native.getWindowID(frame[0]));

		// The input charset is UTF-8, whatever the platform default is.
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		// readLine returns null at end of input, which ends the loop and then the process.
		while ((line = in.readLine()) != null) {
			// Blank or whitespace-only lines are skipped, never handed to the handler.
			if (line.trim().isEmpty()) {
				continue;
			}
			// Built for each line, so that requests sent after an attach reach the agent's registries.
			AutomationMessageHandler handler = new AutomationMessageHandler(JavaBridge.windowsRegistry, JavaBridge.componentsRegistry);
			System.out.println(handler.handle(line));
		}
		// System.exit is needed because the visible frame keeps AWT's event thread running, so
		// returning from main alone would not end the JVM.
		System.exit(0);
	}

	/**
	 * main calls this on the event dispatch thread, and it returns an already visible frame.
	 */
	public static JFrame createFrame() {
		JFrame frame = new JFrame("Swing Example");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// The layout has any number of rows, two columns and 4-pixel gaps. Components fill it row
		// by row, so each pair of adds below forms one row.
		JPanel panel = new JPanel(new GridLayout(0, 2, 4, 4));
		panel.add(new JTextField("Hello"));
		panel.add(new JCheckBox("Check me"));

		JLabel label = new JLabel("Not clicked");
		JButton button = new JButton("Click me");
		// The listener captures the label, so a simulated click can be checked by its text
		// changing to "Clicked".
		button.addActionListener(e -> label.setText("Clicked"));
		panel.add(button);
		panel.add(label);

		panel.add(new JComboBox<String>(new String[] { "Red", "Green", "Blue", "Yellow" }));
		panel.add(new JScrollPane(new JList<String>(new String[] { "Apple", "Banana", "Cherry", "Date", "Elder" })));

		DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root");
		DefaultMutableTreeNode fruits = new DefaultMutableTreeNode("Fruits");
		fruits.add(new DefaultMutableTreeNode("Apple"));
		fruits.add(new DefaultMutableTreeNode("Pear"));
		root.add(fruits);
		root.add(new DefaultMutableTreeNode("Vegetables"));
		panel.add(new JTree(root));

		// This builds 100 rows of two cells each; for example, row 7 holds "Row 7" and "Value 7".
		Object[][] rows = new Object[100][];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new Object[] { "Row " + i, "Value " + i };
		}
		JScrollPane tableScroll = new JScrollPane(new JTable(rows, new Object[] { "Name", "Value" }));
		panel.add(tableScroll);

		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("First", new JLabel("First tab"));
		tabs.addTab("Second", new JLabel("Second tab"));
		panel.add(tabs);

		Choice choice = new Choice();
		for (String item : new String[] { "One", "Two", "Three", "Four" }) {
			choice.add(item);
		}
		panel.add(choice);

		// The list shows four rows, and true enables multiple mode, so several items can be
		// selected at once.
		java.awt.List awtList = new java.awt.List(4, true);
		for (String item : new String[] { "North", "South", "East", "West" }) {
			awtList.add(item);
		}
		panel.add(awtList);
		panel.add(new Checkbox("AWT check"));

		JButton open = new JButton("Open dialog");
		// Every click builds a new dialog owned by the frame. DISPOSE_ON_CLOSE only releases it,
		// so closing it does not end the process the way the frame's EXIT_ON_CLOSE does.
		open.addActionListener(e -> {
			JDialog dialog = new JDialog(frame, "Example Dialog");
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.add(new JLabel("An owned dialog"));
			dialog.setSize(200, 100);
			dialog.setVisible(true);
		});
		panel.add(open);

		frame.add(panel, BorderLayout.CENTER);
		frame.setSize(640, 720);
		// The frame is made visible last, after every component is added, so it lays them out and
		// is displayable when main asks for its handle.
		frame.setVisible(true);
		return frame;
	}
}
