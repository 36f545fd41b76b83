/*
 * Test helpers that drive AutomationMessageHandler directly with the registries the agent created.
 * They build each request's JSON by string concatenation and parse the reply with Gson, then
 * search the element tree breadth-first by repeated children requests.
 */
package melvario.uiautomation;

import java.util.ArrayList;
import java.util.List;

import shaded.com.google.gson.JsonElement;
import shaded.com.google.gson.JsonObject;
import shaded.com.google.gson.JsonParser;

/**
 * Sends requests as the client does, through AutomationMessageHandler.handle over the registries
 * that the agent's start created.
 */
class Requests {

	static JsonElement request(String name, String params) {
		// A new handler for each request, all sharing the agent's registries, so ids from one
		// request stay valid in the next.
		AutomationMessageHandler handler = new AutomationMessageHandler(JavaBridge.windowsRegistry, JavaBridge.componentsRegistry);
		// Name and params are spliced in unescaped, so callers must pass JSON-safe text.
		return JsonParser.parseString(handler.handle("{\"Request\":\"" + name + "\",\"Params\":" + params + "}"));
	}

	static JsonElement request(String name, JsonObject element) {
		return request(name, "{\"Id\":\"" + id(element) + "\"}");
	}

	static String id(JsonObject element) {
		return element.get("Id").getAsString();
	}

	static String string(JsonObject element, String member) {
		// Null for a missing member, so the equals checks in find simply fail on it.
		return element.has(member) ? element.get(member).getAsString() : null;
	}

	/** The first element under root, breadth first, with that class name and, when given, that name. */
	static JsonObject find(JsonObject root, String className, String name) {
		// An ArrayList used as a FIFO queue, so shallower elements are found before deeper ones
		// with the same class.
		List<JsonObject> queue = new ArrayList<>();
		queue.add(root);
		while (!queue.isEmpty()) {
			JsonObject element = queue.remove(0);
			if (className.equals(string(element, "ClassName")) && (name == null || name.equals(string(element, "Name")))) {
				return element;
			}
			// The children of tables and popup menus are never requested, so a table's cells, or a
			// menu's items, cannot be found this way. Tests reach cells by GetChildAtRequest
			// instead.
			if (!"table".equals(string(element, "Role")) && !"popup menu".equals(string(element, "Role"))) {
				for (JsonElement child : request("GetElementChildrenRequest", element).getAsJsonArray()) {
					queue.add(child.getAsJsonObject());
				}
			}
		}
		// An AssertionError, so a missing element fails the test with its class and name.
		throw new AssertionError("No " + className + " " + name);
	}

	static List<String> strings(JsonElement array) {
		List<String> result = new ArrayList<>();
		for (JsonElement item : array.getAsJsonArray()) {
			result.add(item.getAsString());
		}
		return result;
	}
}
