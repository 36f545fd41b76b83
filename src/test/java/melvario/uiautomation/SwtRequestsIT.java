/*
 * Starts the SWT example shell on a display thread of its own, then sends requests by name with
 * JSON parameters and checks the JSON they return against what the widgets themselves report. The
 * class setup runs once: it records whether SwtReflection.Init succeeds before any Display exists,
 * waits for the shell, and fetches the window object that every lookup starts from. Widget reads
 * go through onDisplay, because SWT allows its widgets to be touched only on the display's thread.
 * All tests share one shell, so selections, clicks and focus changes made by one test are still
 * there in the next.
 */
package melvario.uiautomation;

import static melvario.uiautomation.Requests.id;
import static melvario.uiautomation.Requests.request;
import static melvario.uiautomation.Requests.string;
import static melvario.uiautomation.Requests.strings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import javax.accessibility.AccessibleComponent;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.BeforeClass;
import org.junit.Test;

import example.SwtExample;
import melvario.uiautomation.swt.SwtReflection;
import shaded.com.google.gson.JsonArray;
import shaded.com.google.gson.JsonObject;

/**
 * The requests on the SWT example's shell, whose display runs its event loop on a thread of its
 * own. SWT is found as the agent's attach finds it: SwtReflection.Init with SWT's class loader.
 */
public class SwtRequestsIT {

	/**
	 * Assigned on the "SWT display" thread before the latch counts down, and read by the tests
	 * only after setup has waited on it.
	 */
	static Display display;
	static Shell shell;
	static JsonObject window;
	/**
	 * Holds the result of SwtReflection.Init from before any Display existed; the first test
	 * expects it to be false.
	 */
	static boolean availableBeforeTheDisplay;

	@BeforeClass
	public static void showExample() throws Exception {
		availableBeforeTheDisplay = SwtReflection.Init(Display.class.getClassLoader());

		// Lets setup block until the display thread has assigned display and shell; await on the
		// latch also makes those writes visible to the test thread.
		CountDownLatch shown = new CountDownLatch(1);
		// Creating the Display here makes this thread its owner. The loop then dispatches events
		// until the shell is disposed, so syncExec calls from the tests get answered.
		Thread ui = new Thread(() -> {
			display = new Display();
			shell = SwtExample.createShell(display);
			shown.countDown();
			while (!shell.isDisposed()) {
				// readAndDispatch returns false when no event is pending, and sleep then blocks
				// until one arrives instead of spinning.
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		}, "SWT display");
		// The shell is never disposed, so a daemon thread keeps the endless loop from holding the
		// JVM open after the tests.
		ui.setDaemon(true);
		ui.start();
		shown.await();

		// The same call as before the display, now expected to succeed because a Display exists in
		// SWT's class loader.
		assertTrue(SwtReflection.Init(Display.class.getClassLoader()));
		// The shell handle is read on the display thread and written into the JSON as a bare
		// number.
		window = request("GetJavaWindowRequest", "{\"Handle\":" + onDisplay(() -> shell.handle) + "}").getAsJsonObject();
	}

	/**
	 * Runs call on the display thread with syncExec, which blocks until it has finished. The
	 * lambda cannot assign a local, so the result comes back through a one-element array. A
	 * checked exception from call is wrapped in a RuntimeException, which syncExec throws back to
	 * the caller.
	 */
	static <T> T onDisplay(Callable<T> call) {
		Object[] result = new Object[1];
		display.syncExec(() -> {
			try {
				result[0] = call.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// The cast is unchecked, so a wrong T shows up as a ClassCastException where the caller
		// uses the value.
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}

	static JsonObject find(String className, String name) {
		return Requests.find(window, className, name);
	}

	/**
	 * Looks only at the shell's direct children and returns the first instance of type. When text
	 * is given, only a Button with exactly that text matches, so any other type with a text gives
	 * null.
	 */
	static <T extends Control> T control(Class<T> type, String text) {
		return onDisplay(() -> {
			for (Control c : shell.getChildren()) {
				if (type.isInstance(c) && (text == null || (c instanceof Button && text.equals(((Button) c).getText())))) {
					return type.cast(c);
				}
			}
			return null;
		});
	}

	@Test
	public void theApplicationsDisplayIsFoundAndNoneIsCreated() {
		// No Display on the JUnit thread shows that the requests used the application's display
		// and created none here.
		assertFalse(availableBeforeTheDisplay);
		assertNull(Display.findDisplay(Thread.currentThread()));
	}

	@Test
	public void getAllJavaWindowsAndGetJavaWindowGiveTheShell() {
		assertEquals("SWT Example", string(window, "Name"));
		assertEquals("SWT", window.getAsJsonObject("Metadata").get("Framework").getAsString());
		assertTrue(request("GetAllJavaWindowsRequest", "{}").toString().contains("\"Name\":\"SWT Example\""));
	}

	@Test
	public void theTreeIsWalkedDownToItemsAndBackUp() {
		assertTrue(request("GetElementHasChildrenRequest", window).getAsBoolean());
		// Child 0 of the window is expected to be its menu.
		assertEquals("Menu", string(request("GetChildAtRequest", "{\"Id\":\"" + id(window) + "\",\"Index\":0}").getAsJsonObject(), "ClassName"));
		JsonArray rows = request("GetElementChildrenRequest", find("Table", null)).getAsJsonArray();
		assertTrue(rows.toString(), rows.size() == 5 && rows.toString().contains("\"Name\":\"Row 3\""));
		// The loop asserts nothing itself; any failure for a missing class and name pair comes
		// from find.
		for (String[] item : new String[][] { { "TabItem", "Second" }, { "CTabItem", "Right" }, { "ToolItem", "Bold" }, { "MenuItem", "New" }, { "TreeItem", "Vegetables" } }) {
			find(item[0], item[1]);
		}
		JsonObject list = find("List", null);
		JsonArray items = request("GetElementChildrenRequest", list).getAsJsonArray();
		assertEquals(4, items.size());
		JsonObject apple = items.get(items.size() - 1).getAsJsonObject();
		assertEquals("Apple", string(apple, "Name"));
		assertEquals("SWT", apple.getAsJsonObject("Metadata").get("Framework").getAsString());
		assertTrue(request("GetElementChildrenRequest", apple).getAsJsonArray().size() == 0);

		JsonObject newItem = find("MenuItem", "New");
		JsonArray ancestry = request("GetElementAncestryRequest", newItem).getAsJsonArray();
		// The first ancestor is the window, so the ancestry runs from the root down.
		assertEquals("SWT Example", string(ancestry.get(0).getAsJsonObject(), "Name"));
		assertEquals("menu", string(request("GetParentRequest", newItem).getAsJsonObject(), "Role"));
	}

	@Test
	public void getElementInfoAndVisibleRectangleGiveRolesAndScreenBounds() {
		JsonObject list = find("List", null);
		JsonObject info = request("GetElementInfoRequest", list).getAsJsonObject();
		assertEquals("list", string(info, "Role"));
		assertEquals("combo box", string(find("CCombo", null), "Role"));
		assertEquals("page tab", string(find("CTabItem", "Left"), "Role"));
		JsonObject rect = request("GetElementVisibleRectangleRequest", list).getAsJsonObject();
		Rectangle onScreen = onDisplay(() -> {
			// control calls onDisplay again; syncExec from the display thread runs its runnable at
			// once, so the nesting does not deadlock.
			org.eclipse.swt.widgets.List swtList = control(org.eclipse.swt.widgets.List.class, null);
			// Mapping from the shell to null converts the list's shell-relative bounds to display
			// coordinates, the ones the request returns. The height is not compared.
			return display.map(shell, null, swtList.getBounds());
		});
		assertEquals(onScreen.x, rect.get("x").getAsInt());
		assertEquals(onScreen.y, rect.get("y").getAsInt());
		assertEquals(onScreen.width, rect.get("width").getAsInt());

		// A point in the list's own coordinates, as AccessibleComponent.contains takes it.
		AccessibleComponent listComponent = JavaBridge.componentsRegistry.get(id(list)).context.getAccessibleComponent();
		// Both checks run on the display thread; (1, 1) lies inside the list and (-1, 1) lies just
		// left of its origin.
		assertTrue(onDisplay(() -> listComponent.contains(new java.awt.Point(1, 1))));
		assertFalse(onDisplay(() -> listComponent.contains(new java.awt.Point(-1, 1))));
	}

	@Test
	public void isSameObjectIsTrueForTwoIdsOfOneWidget() {
		JsonObject text = find("Text", null);
		// Fetches the same Text again through its parent by IndexInParent, which gives it a second
		// id.
		JsonObject again = request("GetChildAtRequest", "{\"Id\":\"" + id(window) + "\",\"Index\":" + text.get("IndexInParent").getAsInt() + "}").getAsJsonObject();
		assertTrue(request("IsSameObjectRequest", "{\"Id1\":\"" + id(text) + "\",\"Id2\":\"" + id(again) + "\"}").getAsBoolean());
		assertFalse(request("IsSameObjectRequest", "{\"Id1\":\"" + id(text) + "\",\"Id2\":\"" + id(window) + "\"}").getAsBoolean());
	}

	@Test
	public void tryFocusElementFocusesTheTextThatGetFocusedElementReturns() {
		assertTrue(request("TryFocusElementRequest", find("Text", null)).getAsBoolean());
		assertEquals("Text", string(request("GetFocusedElementRequest", "{}").getAsJsonObject(), "ClassName"));
	}

	@Test
	public void getAccessibleTextReadsTextAndStyledText() {
		assertEquals("Hello", request("GetAccessibleTextRequest", find("Text", null)).getAsString());
		assertEquals("Styled", request("GetAccessibleTextRequest", find("StyledText", null)).getAsString());
	}

	@Test
	public void setAccessibleTextSelectsTheComboItem() {
		JsonObject combo = find("Combo", null);
		assertTrue(request("SetAccessibleTextRequest", "{\"Id\":\"" + id(combo) + "\",\"Text\":\"Blue\",\"Append\":false}").getAsBoolean());
		assertEquals("Blue", onDisplay(() -> control(org.eclipse.swt.widgets.Combo.class, null).getText()));
	}

	/**
	 * The timeout fails the test instead of hanging if the failing handler had stopped the event
	 * loop.
	 */
	@Test(timeout = 10000)
	public void aHandlerThatThrowsGivesNullAndLeavesTheEventLoopRunning() {
		JsonObject text = find("Text", null);
		// Setting text on a Text gives JSON null here, and the reads that follow show the text
		// unchanged both through the request and on the widget.
		assertTrue(request("SetAccessibleTextRequest", "{\"Id\":\"" + id(text) + "\",\"Text\":\"x\",\"Append\":false}").isJsonNull());
		assertEquals("Hello", request("GetAccessibleTextRequest", text).getAsString());
		assertEquals("Hello", onDisplay(() -> control(Text.class, null).getText()));
	}

	@Test
	public void simulateClickRunsButtonsToolItemsMenuItemsAndExpandsTreeItems() {
		// The label is found once; each check reads its current text on the display thread.
		Label label = control(Label.class, null);
		assertTrue(request("SimulateClickRequest", find("Button", "Click me")).getAsBoolean());
		assertEquals("Clicked", onDisplay(label::getText));
		assertTrue(request("SimulateClickRequest", find("Button", "Check me")).getAsBoolean());
		assertTrue(onDisplay(() -> control(Button.class, "Check me").getSelection()));
		assertTrue(request("SimulateClickRequest", find("ToolItem", "Open")).getAsBoolean());
		assertEquals("Open chosen", onDisplay(label::getText));
		assertTrue(request("SimulateClickRequest", find("MenuItem", "New")).getAsBoolean());
		assertEquals("New chosen", onDisplay(label::getText));

		JsonObject fruits = find("TreeItem", "Fruits");
		assertTrue(request("SimulateClickRequest", fruits).getAsBoolean());
		// The click on a tree item is checked by its expanded state and by its first child, Pear.
		assertTrue(string(request("GetElementInfoRequest", fruits).getAsJsonObject(), "States").contains("expanded"));
		assertEquals("Pear", string(request("GetElementChildrenRequest", fruits).getAsJsonArray().get(0).getAsJsonObject(), "Name"));
	}

	@Test
	public void itemsAreListedReadAndSelectedOnListsCombosAndTabFolders() {
		// Columns: class name, all items, an exact item to select, a wildcard pattern, and the
		// item that pattern selects; for example "?herry" stands for one character before "herry"
		// and selects Cherry.
		String[][] cases = {
				{ "List", "[Apple, Banana, Cherry, Date]", "Banana", "?herry", "Cherry" },
				{ "Combo", "[Red, Green, Blue, Yellow]", "Green", "Ye*", "Yellow" },
				{ "CCombo", "[One, Two, Three, Four]", "Two", "Th*", "Three" },
				{ "TabFolder", "[First, Second]", "Second", "Fir?t", "First" },
				{ "CTabFolder", "[Left, Right]", "Right", "L*", "Left" } };
		for (String[] c : cases) {
			JsonObject element = find(c[0], null);
			// The class name is passed as the message, so a failure names the case.
			assertEquals(c[0], c[1], strings(request("GetAllItemsRequest", element)).toString());
			assertTrue(c[0], request("SetSelectedItemRequest", "{\"Id\":\"" + id(element) + "\",\"ItemText\":\"" + c[2] + "\"}").getAsBoolean());
			assertEquals(c[0], c[2], request("GetSelectedItemRequest", element).getAsString());
			assertTrue(c[0], request("SetSelectedItemRequest", "{\"Id\":\"" + id(element) + "\",\"ItemText\":\"" + c[3] + "\"}").getAsBoolean());
			assertEquals(c[0], c[4], request("GetSelectedItemRequest", element).getAsString());
		}
		// The List keeps Cherry selected from the loop's last step.
		assertEquals("[Cherry]", strings(request("GetSelectedItemsRequest", find("List", null))).toString());
	}

	@Test
	public void getElementByPointFindsTheList() {
		JsonObject bounds = find("List", null).getAsJsonObject("BoundingRectangle");
		// Picks a point 5 pixels right of and below the list's top-left corner, in the same
		// coordinates as its BoundingRectangle.
		String params = "{\"Id\":\"" + id(window) + "\",\"X\":" + (bounds.get("x").getAsInt() + 5) + ",\"Y\":" + (bounds.get("y").getAsInt() + 5)
				+ ",\"Timeout\":5000,\"Purpose\":\"Default\"}";
		assertEquals("List", string(request("GetElementByPointRequest", params).getAsJsonObject(), "ClassName"));
	}
}
