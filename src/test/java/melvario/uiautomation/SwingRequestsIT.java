/*
 * Integration tests of each request on the Swing example window. They run in the JVM that loaded
 * the agent as -javaagent, so Requests uses the registries premain created. The frame is built
 * once, and its window element is fetched once, for all tests. Because the tests share the frame,
 * a test that changes it, for example a selection, text or the active tab, can affect what later
 * tests see. Component state is read or changed on the event dispatch thread, through onEdt or
 * invokeAndWait, while requests are sent from the test thread.
 */
package melvario.uiautomation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static melvario.uiautomation.Requests.id;
import static melvario.uiautomation.Requests.request;
import static melvario.uiautomation.Requests.string;
import static melvario.uiautomation.Requests.strings;

import java.awt.Checkbox;
import java.awt.Window;

import javax.accessibility.AccessibleSelection;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.jna.Native;

import example.SwingExample;
import shaded.com.google.gson.JsonArray;
import shaded.com.google.gson.JsonElement;
import shaded.com.google.gson.JsonObject;

/**
 * The requests on the Swing example's window, in a JVM started with -javaagent: the agent jar, so
 * the registries are the ones the agent's premain created.
 */
public class SwingRequestsIT {

	static JFrame frame;
	/**
	 * The window element whose Id is the starting point for every find.
	 */
	static JsonObject window;

	@BeforeClass
	public static void showExample() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame = SwingExample.createFrame());
		// The frame is looked up by its native handle, as a client would do.
		window = request("GetJavaWindowRequest", "{\"Handle\":" + Native.getWindowID(frame) + "}").getAsJsonObject();
	}

	static JsonObject find(String className, String name) {
		return Requests.find(window, className, name);
	}

	/**
	 * Runs the call on the event dispatch thread and hands its value back through a one-element
	 * array, since the lambda cannot assign a local variable. A checked exception is wrapped, and
	 * invokeAndWait rethrows it as an InvocationTargetException.
	 */
	static <T> T onEdt(java.util.concurrent.Callable<T> call) throws Exception {
		Object[] result = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = call.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}

	@Test
	public void getAllJavaWindowsListsTheFrameAndTheOpenDialog() throws Exception {
		// The dialog opens asynchronously after the click, so the test polls for up to 5 seconds.
		request("SimulateClickRequest", find("JButton", "Open dialog"));
		long end = System.currentTimeMillis() + 5000;
		while (!request("GetAllJavaWindowsRequest", "{}").toString().contains("Example Dialog") && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		String windows = request("GetAllJavaWindowsRequest", "{}").toString();
		assertTrue(windows, windows.contains("\"Swing Example\"") && windows.contains("\"Example Dialog\""));

		// Disposing on the EDT with invokeAndWait finishes before the next request, so the dialog
		// must already be gone from the list.
		SwingUtilities.invokeAndWait(() -> {
			for (Window owned : frame.getOwnedWindows()) {
				owned.dispose();
			}
		});
		assertFalse(request("GetAllJavaWindowsRequest", "{}").toString().contains("Example Dialog"));
	}

	@Test
	public void getJavaWindowFindsTheFrameByHandleOnly() {
		assertEquals("Swing Example", string(window, "Name"));
		assertEquals("AWT", window.getAsJsonObject("Metadata").get("Framework").getAsString());
		// No window has handle 1, so the reply is JSON null, not an error.
		assertTrue(request("GetJavaWindowRequest", "{\"Handle\":1}").isJsonNull());
	}

	@Test
	public void getElementChildrenWalksDownToTheComponents() {
		JsonArray children = request("GetElementChildrenRequest", window).getAsJsonArray();
		// The window's first child is its root pane.
		assertEquals("root pane", string(children.get(0).getAsJsonObject(), "Role"));
		assertEquals("Check me", string(find("JCheckBox", null), "Name"));
	}

	@Test
	public void getElementHasChildrenTellsContainersFromLeaves() {
		assertTrue(request("GetElementHasChildrenRequest", window).getAsBoolean());
		assertFalse(request("GetElementHasChildrenRequest", find("JTextField", null)).getAsBoolean());
	}

	@Test
	public void getChildAtGivesTheChildAtAnIndexOrNull() {
		JsonObject rootPane = request("GetChildAtRequest", "{\"Id\":\"" + id(window) + "\",\"Index\":0}").getAsJsonObject();
		assertEquals("JRootPane", string(rootPane, "ClassName"));
		// Index 99 is past the window's children, and gives null rather than an error.
		assertTrue(request("GetChildAtRequest", "{\"Id\":\"" + id(window) + "\",\"Index\":99}").isJsonNull());
	}

	@Test
	public void getParentGoesBackUp() {
		JsonObject text = find("JTextField", null);
		JsonObject panel = request("GetParentRequest", text).getAsJsonObject();
		assertEquals("JPanel", string(panel, "ClassName"));
		// The window is the top of the tree, so it has no parent.
		assertTrue(request("GetParentRequest", window).isJsonNull());
	}

	@Test
	public void getElementAncestryListsTheAncestorsRootFirst() {
		// The first entry is the window, and the last is the immediate parent. The element itself
		// is not included.
		JsonArray ancestry = request("GetElementAncestryRequest", find("JTextField", null)).getAsJsonArray();
		assertEquals("Swing Example", string(ancestry.get(0).getAsJsonObject(), "Name"));
		assertEquals("JPanel", string(ancestry.get(ancestry.size() - 1).getAsJsonObject(), "ClassName"));

		// An item of an AWT List is not a component, yet its ancestry still ends at the List.
		JsonObject item = request("GetChildAtRequest", "{\"Id\":\"" + id(find("List", null)) + "\",\"Index\":0}").getAsJsonObject();
		ancestry = request("GetElementAncestryRequest", item).getAsJsonArray();
		assertEquals("List", string(ancestry.get(ancestry.size() - 1).getAsJsonObject(), "ClassName"));
	}

	@Test
	public void getElementInfoDescribesAComponentAndATableCell() {
		JsonObject info = request("GetElementInfoRequest", find("JCheckBox", null)).getAsJsonObject();
		assertEquals("check box", string(info, "Role"));
		assertEquals("Check me", string(info, "Name"));
		assertTrue(string(info, "States").contains("enabled"));
		assertTrue(info.getAsJsonObject("BoundingRectangle").get("width").getAsInt() > 0);
		assertEquals("AWT", info.getAsJsonObject("Metadata").get("Framework").getAsString());
		// The JTree's accessible context is the agent's own OverridenAccessibleJTree type.
		assertTrue(string(request("GetElementInfoRequest", find("JTree", null)).getAsJsonObject(), "Type").endsWith("OverridenAccessibleJTree"));

		JsonObject table = find("JTable", null);
		// Cells are numbered row by row. With two columns, index 5 is row 2 (5 / 2) and column 1
		// (5 % 2).
		JsonObject cell = request("GetChildAtRequest", "{\"Id\":\"" + id(table) + "\",\"Index\":5}").getAsJsonObject();
		assertEquals(2, cell.get("TableRow").getAsInt());
		assertEquals(1, cell.get("TableCol").getAsInt());
		assertEquals("Row 2", string(cell, "HeaderRow"));
		assertEquals("Value", string(cell, "HeaderCol"));
	}

	@Test
	public void getElementVisibleRectangleGivesScreenBounds() throws Exception {
		JsonObject rect = request("GetElementVisibleRectangleRequest", find("JCheckBox", null)).getAsJsonObject();
		// The screen location must be read on the EDT. The rectangle's top-left must equal it
		// exactly.
		java.awt.Point onScreen = onEdt(() -> findComponent(JCheckBox.class).getLocationOnScreen());
		assertEquals(onScreen.x, rect.get("x").getAsInt());
		assertEquals(onScreen.y, rect.get("y").getAsInt());
	}

	@Test
	public void isSameObjectComparesTheComponents() {
		JsonObject text = find("JTextField", null);
		JsonObject panel = request("GetParentRequest", text).getAsJsonObject();
		JsonArray children = request("GetElementChildrenRequest", panel).getAsJsonArray();
		// The text field is its panel's last child. The same component reached by another path
		// must compare as the same object.
		JsonObject textAgain = children.get(children.size() - 1).getAsJsonObject();
		assertTrue(request("IsSameObjectRequest", "{\"Id1\":\"" + id(text) + "\",\"Id2\":\"" + id(textAgain) + "\"}").getAsBoolean());
		assertFalse(request("IsSameObjectRequest", "{\"Id1\":\"" + id(text) + "\",\"Id2\":\"" + id(panel) + "\"}").getAsBoolean());
	}

	@Test
	public void tryFocusElementMovesTheFocusThatGetFocusedElementReports() throws Exception {
		// Focusing the check box first means the text field has to gain focus from it.
		request("TryFocusElementRequest", find("JCheckBox", null));
		request("TryFocusElementRequest", find("JTextField", null));
		long end = System.currentTimeMillis() + 5000;
		// Focus moves asynchronously, so the test polls the EDT's focus owner for up to 5 seconds
		// before asking the agent.
		while (!onEdt(() -> frame.getFocusOwner() instanceof JTextField) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		JsonObject focused = request("GetFocusedElementRequest", "{}").getAsJsonObject();
		assertEquals("JTextField", string(focused, "ClassName"));
	}

	@Test
	public void getAccessibleTextReadsTheTextField() throws Exception {
		JsonObject text = find("JTextField", null);
		// The text is set on the EDT, so GetAccessibleText sees it.
		SwingUtilities.invokeAndWait(() -> findComponent(JTextField.class).setText("Hello"));
		assertEquals("Hello", request("GetAccessibleTextRequest", text).getAsString());
	}

	@Test
	public void setAccessibleTextReplacesOrAppends() throws Exception {
		JsonObject text = find("JTextField", null);
		// Replace, then append: "World" followed by "!" gives "World!".
		assertTrue(request("SetAccessibleTextRequest", "{\"Id\":\"" + id(text) + "\",\"Text\":\"World\",\"Append\":false}").getAsBoolean());
		assertTrue(request("SetAccessibleTextRequest", "{\"Id\":\"" + id(text) + "\",\"Text\":\"!\",\"Append\":true}").getAsBoolean());
		assertEquals("World!", onEdt(() -> findComponent(JTextField.class).getText()));
	}


	@Test
	public void simulateClickRunsTheButtonsAction() throws Exception {
		assertTrue(request("SimulateClickRequest", find("JButton", "Click me")).getAsBoolean());
		assertEquals("Clicked", onEdt(() -> findComponent(JLabel.class).getText()));
		// A text field has no click action, so the request returns false.
		assertFalse(request("SimulateClickRequest", find("JTextField", null)).getAsBoolean());
	}

	@Test
	public void getElementByPointFindsTheDeepestElementOrTheSelectableOne() {
		JsonObject list = find("JList", null);
		JsonObject bounds = list.getAsJsonObject("BoundingRectangle");
		// Five pixels inside the list's top-left corner lies on its first item.
		String point = "\"X\":" + (bounds.get("x").getAsInt() + 5) + ",\"Y\":" + (bounds.get("y").getAsInt() + 5) + ",\"Timeout\":5000";
		JsonObject item = request("GetElementByPointRequest", "{\"Id\":\"" + id(window) + "\"," + point + ",\"Purpose\":\"Default\"}").getAsJsonObject();
		// Purpose Default gives the deepest element, the item Apple. Purpose SelectItem gives the
		// JList that owns the selectable item.
		assertEquals("Apple", string(item, "Name"));
		JsonObject selectable = request("GetElementByPointRequest", "{\"Id\":\"" + id(window) + "\"," + point + ",\"Purpose\":\"SelectItem\"}").getAsJsonObject();
		assertEquals("JList", string(selectable, "ClassName"));
	}

	@Test
	public void getElementByPointGivesNullPastTheTimeout() {
		JsonObject combo = find("JComboBox", null);
		JsonObject bounds = combo.getAsJsonObject("BoundingRectangle");
		String point = "\"X\":" + (bounds.get("x").getAsInt() + 5) + ",\"Y\":" + (bounds.get("y").getAsInt() + 5);
		assertEquals("JComboBox", string(request("GetElementByPointRequest", "{\"Id\":\"" + id(window) + "\"," + point + ",\"Timeout\":5000,\"Purpose\":\"Default\"}").getAsJsonObject(), "ClassName"));
		// A negative timeout gives null even though the point lies on the combo.
		assertTrue(request("GetElementByPointRequest", "{\"Id\":\"" + id(window) + "\"," + point + ",\"Timeout\":-1,\"Purpose\":\"Default\"}").isJsonNull());
	}

	@Test
	public void setCheckedStateChecksAndUnchecksCheckBoxesOnly() throws Exception {
		JsonObject check = find("JCheckBox", null);
		JsonObject awtCheck = find("Checkbox", null);
		assertTrue(request("SetCheckedStateRequest", "{\"Id\":\"" + id(check) + "\",\"CheckedState\":true}").getAsBoolean());
		// Both the Swing JCheckBox and the AWT Checkbox are set, and both must report true.
		assertTrue(request("SetCheckedStateRequest", "{\"Id\":\"" + id(awtCheck) + "\",\"CheckedState\":true}").getAsBoolean());
		assertTrue(onEdt(() -> findComponent(JCheckBox.class).isSelected() && findComponent(Checkbox.class).getState()));
		assertTrue(request("SetCheckedStateRequest", "{\"Id\":\"" + id(check) + "\",\"CheckedState\":false}").getAsBoolean());
		assertFalse(onEdt(() -> findComponent(JCheckBox.class).isSelected()));
		// Anything that is not a check box gives false.
		assertFalse(request("SetCheckedStateRequest", "{\"Id\":\"" + id(find("JTextField", null)) + "\",\"CheckedState\":true}").getAsBoolean());
	}

	/**
	 * Searches only the direct children of the content pane's first component, and returns the
	 * first match or null. Callers reach it from the EDT.
	 */
	static <T> T findComponent(Class<T> type) {
		for (java.awt.Component c : ((java.awt.Container) frame.getContentPane().getComponent(0)).getComponents()) {
			if (type.isInstance(c)) {
				return type.cast(c);
			}
		}
		return null;
	}

	@Test
	public void getAllItemsListsTheItemsOfEachSelectableComponent() {
		assertEquals("[Red, Green, Blue, Yellow]", strings(request("GetAllItemsRequest", find("JComboBox", null))).toString());
		assertEquals("[Apple, Banana, Cherry, Date, Elder]", strings(request("GetAllItemsRequest", find("JList", null))).toString());
		assertEquals("[Root, Fruits, Vegetables]", strings(request("GetAllItemsRequest", find("JTree", null))).toString());
		assertEquals("[First, Second]", strings(request("GetAllItemsRequest", find("JTabbedPane", null))).toString());
		assertEquals("[One, Two, Three, Four]", strings(request("GetAllItemsRequest", find("Choice", null))).toString());
		assertEquals("[North, South, East, West]", strings(request("GetAllItemsRequest", find("List", null))).toString());
	}

	@Test
	public void setSelectedItemSelectsByTextOrPatternAndGetSelectedItemReadsIt() throws Exception {
		// Each row holds the class, an exact item, a pattern using * or ?, and the item that the
		// pattern must select.
		String[][] cases = {
				{ "JComboBox", "Green", "Ye*", "Yellow" },
				{ "JList", "Banana", "?herry", "Cherry" },
				{ "JTree", "Fruits", "Veg*", "Vegetables" },
				{ "JTabbedPane", "Second", "Fir?t", "First" },
				{ "Choice", "Two", "Fo*", "Four" },
				{ "List", "South", "We?t", "West" } };
		for (String[] c : cases) {
			JsonObject element = find(c[0], null);
			assertTrue(c[0], request("SetSelectedItemRequest", "{\"Id\":\"" + id(element) + "\",\"ItemText\":\"" + c[1] + "\"}").getAsBoolean());
			assertEquals(c[0], c[1], request("GetSelectedItemRequest", element).getAsString());
			assertTrue(c[0], request("SetSelectedItemRequest", "{\"Id\":\"" + id(element) + "\",\"ItemText\":\"" + c[2] + "\"}").getAsBoolean());
			assertEquals(c[0], c[3], request("GetSelectedItemRequest", element).getAsString());
		}

		// Clears the Choice's selection through its accessible selection, on the EDT. Afterwards
		// its items must be unchanged and its selected item must still be Four.
		AccessibleSelection choice = JavaBridge.componentsRegistry.get(id(find("Choice", null))).context.getAccessibleSelection();
		SwingUtilities.invokeAndWait(() -> {
			choice.removeAccessibleSelection(3);
			choice.clearAccessibleSelection();
		});
		assertEquals("[One, Two, Three, Four]", strings(request("GetAllItemsRequest", find("Choice", null))).toString());
		assertEquals("Four", request("GetSelectedItemRequest", find("Choice", null)).getAsString());
	}

	@Test
	public void tableCellsOfAComboEditorOrAPaintingRendererAnswer() throws Exception {
		JFrame tableFrame = onEdt(() -> {
			// Column 0 edits with a combo. Column 1 paints with a component that has no accessible
			// context.
			JTable table = new JTable(new Object[][] { { "Red", "" }, { "Blue", "" } }, new Object[] { "Colour", "Painted" });
			table.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(new JComboBox<String>(new String[] { "Red", "Green", "Blue" })));
			// Paints its cells with a component that has no accessible context.
			table.getColumnModel().getColumn(1).setCellRenderer((t, value, selected, focused, row, column) -> new JComponent() {});
			JFrame f = new JFrame("Table Example");
			// The frame must not take focus from the example frame that the focus test depends on.
			f.setFocusableWindowState(false);
			f.add(table);
			f.pack();
			f.setVisible(true);
			return f;
		});
		try {
			JsonObject tableWindow = request("GetJavaWindowRequest", "{\"Handle\":" + Native.getWindowID(tableFrame) + "}").getAsJsonObject();
			String table = id(Requests.find(tableWindow, "JTable", null));
			// With two columns, index 2 is row 1, column 0: the combo-edited cell holding "Blue".
			JsonObject blue = request("GetChildAtRequest", "{\"Id\":\"" + table + "\",\"Index\":2}").getAsJsonObject();
			assertEquals("Blue", request("GetSelectedItemRequest", blue).getAsString());
			// Index 1 is row 0, column 1, the painted cell: it cannot be clicked, and its text is
			// empty.
			JsonObject painted = request("GetChildAtRequest", "{\"Id\":\"" + table + "\",\"Index\":1}").getAsJsonObject();
			assertFalse(request("SimulateClickRequest", painted).getAsBoolean());
			assertEquals("", request("GetAccessibleTextRequest", painted).getAsString());
		} finally {
			// Disposed even when an assertion fails, so the window does not outlive the test.
			SwingUtilities.invokeAndWait(tableFrame::dispose);
		}
	}

	@Test
	public void setSelectedItemsSelectsAllOrNothing() throws Exception {
		JsonObject list = find("JList", null);
		// Apple and the pattern D* select Apple and Date, and the reply is 1.
		assertEquals(1, request("SetSelectedItemsRequest", "{\"Id\":\"" + id(list) + "\",\"Items\":[\"Apple\",\"D*\"],\"ClearExistingSelection\":true}").getAsInt());
		assertEquals("[Apple, Date]", strings(request("GetSelectedItemsRequest", list)).toString());
		// Kiwi matches no item, so the reply is 3 and the earlier selection stays as it was.
		assertEquals(3, request("SetSelectedItemsRequest", "{\"Id\":\"" + id(list) + "\",\"Items\":[\"Banana\",\"Kiwi\"],\"ClearExistingSelection\":true}").getAsInt());
		assertEquals("[Apple, Date]", strings(request("GetSelectedItemsRequest", list)).toString());
		// An unknown Id gives 0.
		assertEquals(0, request("SetSelectedItemsRequest", "{\"Id\":\"unknown\",\"Items\":[\"Apple\"],\"ClearExistingSelection\":true}").getAsInt());
	}

	@Test
	public void setSelectedItemsLetsAPatternMatchAnItemAnEarlierOneClaimed() throws Exception {
		JsonObject list = find("List", null);
		// No* can only match North, which the first entry already took, yet the reply is still 1
		// and ?ast adds East.
		assertEquals(1, request("SetSelectedItemsRequest", "{\"Id\":\"" + id(list) + "\",\"Items\":[\"North\",\"No*\",\"?ast\"],\"ClearExistingSelection\":true}").getAsInt());
		assertEquals("[North, East]", strings(request("GetSelectedItemsRequest", list)).toString());
		// With ClearExistingSelection false, West is added to North and East.
		assertEquals(1, request("SetSelectedItemsRequest", "{\"Id\":\"" + id(list) + "\",\"Items\":[\"West\"],\"ClearExistingSelection\":false}").getAsInt());
		assertEquals("[North, East, West]", strings(request("GetSelectedItemsRequest", list)).toString());
	}

	@Test
	public void getSelectedItemsAndSetSelectedItemRefuseWhatTheyCannotSelect() throws Exception {
		JsonObject text = find("JTextField", null);
		// A combo box gives null here, as does an unknown Id.
		assertTrue(request("GetSelectedItemsRequest", find("JComboBox", null)).isJsonNull());
		assertTrue(request("GetSelectedItemsRequest", "{\"Id\":\"unknown\"}").isJsonNull());
		assertTrue(request("SetSelectedItemRequest", "{\"Id\":\"" + id(text) + "\",\"ItemText\":\"Red\"}").isJsonNull());
		JsonObject combo = find("JComboBox", null);
		// An empty ItemText gives null; text that matches no item, such as Purple, gives false.
		assertTrue(request("SetSelectedItemRequest", "{\"Id\":\"" + id(combo) + "\",\"ItemText\":\"\"}").isJsonNull());
		assertFalse(request("SetSelectedItemRequest", "{\"Id\":\"" + id(combo) + "\",\"ItemText\":\"Purple\"}").getAsBoolean());
		// The combo's selection must be whatever the component actually holds after the refused
		// requests.
		assertEquals(onEdt(() -> ((JComboBox<?>) findComponent(JComboBox.class)).getSelectedItem()), request("GetSelectedItemRequest", combo).getAsString());
	}

	@Test
	public void scrollIntoViewShowsATableCellFarBelow() throws Exception {
		JsonObject table = find("JTable", null);
		// Index 181 lies far down the table, well past its visible rows, so it starts out not
		// showing.
		JsonObject cell = request("GetChildAtRequest", "{\"Id\":\"" + id(table) + "\",\"Index\":181}").getAsJsonObject();
		assertFalse(string(cell, "States").contains("showing"));
		assertTrue(request("ScrollIntoViewRequest", cell).getAsBoolean());
		assertTrue(string(request("GetElementInfoRequest", cell).getAsJsonObject(), "States").contains("showing"));

		// Shows the first tab, so the label on the second tab cannot be scrolled into view.
		SwingUtilities.invokeAndWait(() -> findComponent(JTabbedPane.class).setSelectedIndex(0));
		assertFalse(request("ScrollIntoViewRequest", find("JLabel", "Second tab")).getAsBoolean());
	}

	@Test
	public void malformedAndUnknownRequestsGiveNull() {
		AutomationMessageHandler handler = new AutomationMessageHandler(JavaBridge.windowsRegistry, JavaBridge.componentsRegistry);
		// Malformed JSON and an unknown request name both give the text "null", not an exception.
		assertEquals("null", handler.handle("not json"));
		assertEquals("null", handler.handle("{\"Request\":\"NoSuchRequest\",\"Params\":{}}"));
		assertNotNull(JavaBridge.windowsRegistry);
	}
}
