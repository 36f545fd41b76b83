/*
 * Turns each JSON text message into one call on a request handler and returns that handler's reply
 * as JSON. handle reads the Request name and the Params object and matches the name, ignoring
 * case, against a fixed chain of request types. Gson fills the matching request class from the
 * params, and a fresh handler is built over the two shared registries. dispatch then runs that
 * handler on a UI toolkit thread and blocks until it finishes: the SWT display thread when both
 * SWT checks pass, the Swing event dispatch thread otherwise. Any failure along the way is logged
 * and yields the JSON text null instead of an exception.
 */
package melvario.uiautomation;

import javax.swing.SwingUtilities;

import melvario.uiautomation.application.requests.GetAccessibleTextRequest;
import melvario.uiautomation.application.requests.GetAccessibleTextRequestHandler;
import melvario.uiautomation.application.requests.GetAllItemsRequest;
import melvario.uiautomation.application.requests.GetAllItemsRequestHandle;
import melvario.uiautomation.application.requests.GetAllJavaWindowsRequest;
import melvario.uiautomation.application.requests.GetAllJavaWindowsRequestHandler;
import melvario.uiautomation.application.requests.GetChildAtRequest;
import melvario.uiautomation.application.requests.GetChildAtRequestHandler;
import melvario.uiautomation.application.requests.GetElementAncestryRequest;
import melvario.uiautomation.application.requests.GetElementAncestryRequestHandle;
import melvario.uiautomation.application.requests.GetElementByPointRequest;
import melvario.uiautomation.application.requests.GetElementByPointRequestHandle;
import melvario.uiautomation.application.requests.GetElementChildrenRequest;
import melvario.uiautomation.application.requests.GetElementChildrenRequestHandler;
import melvario.uiautomation.application.requests.GetElementHasChildrenRequest;
import melvario.uiautomation.application.requests.GetElementHasChildrenRequestHandler;
import melvario.uiautomation.application.requests.GetElementInfoRequest;
import melvario.uiautomation.application.requests.GetElementInfoRequestHandler;
import melvario.uiautomation.application.requests.GetElementVisibleRectangleRequest;
import melvario.uiautomation.application.requests.GetElementVisibleRectangleRequestHandler;
import melvario.uiautomation.application.requests.GetFocusedElementRequest;
import melvario.uiautomation.application.requests.GetFocusedElementRequestHandler;
import melvario.uiautomation.application.requests.GetJavaWindowRequest;
import melvario.uiautomation.application.requests.GetJavaWindowRequestHandler;
import melvario.uiautomation.application.requests.GetParentRequest;
import melvario.uiautomation.application.requests.GetParentRequestHandler;
import melvario.uiautomation.application.requests.GetSelectedItemRequest;
import melvario.uiautomation.application.requests.GetSelectedItemRequestHandle;
import melvario.uiautomation.application.requests.GetSelectedItemsRequest;
import melvario.uiautomation.application.requests.GetSelectedItemsRequestHandle;
import melvario.uiautomation.application.requests.IRequest;
import melvario.uiautomation.application.requests.IRequestHandler;
import melvario.uiautomation.application.requests.IsSameObjectRequest;
import melvario.uiautomation.application.requests.IsSameObjectRequestHandler;
import melvario.uiautomation.application.requests.ScrollIntoViewRequest;
import melvario.uiautomation.application.requests.ScrollIntoViewRequestHandle;
import melvario.uiautomation.application.requests.SetAccessibleTextRequest;
import melvario.uiautomation.application.requests.SetAccessibleTextRequestHandler;
import melvario.uiautomation.application.requests.SetCheckedStateRequest;
import melvario.uiautomation.application.requests.SetCheckedStateRequestHandle;
import melvario.uiautomation.application.requests.SetSelectedItemRequest;
import melvario.uiautomation.application.requests.SetSelectedItemRequestHandle;
import melvario.uiautomation.application.requests.SetSelectedItemsRequest;
import melvario.uiautomation.application.requests.SetSelectedItemsRequestHandle;
import melvario.uiautomation.application.requests.SimulateClickRequest;
import melvario.uiautomation.application.requests.SimulateClickRequestHandler;
import melvario.uiautomation.application.requests.TryFocusElementRequest;
import melvario.uiautomation.application.requests.TryFocusElementRequestHandler;
import melvario.uiautomation.server.MessageHandler;
import melvario.uiautomation.swt.SwtReflection;
import melvario.uiautomation.swt.widgets.SwtDisplay;

import shaded.com.google.gson.Gson;
import shaded.com.google.gson.JsonObject;
import shaded.com.google.gson.JsonParser;

/**
 * As a MessageHandler it takes one String message in and gives one String reply back for each
 * message.
 */
public class AutomationMessageHandler implements MessageHandler {

	/**
	 * One Gson both reads request params and writes replies; Gson instances are thread-safe, so
	 * concurrent handle calls can share it.
	 */
	private Gson gson = new Gson();
	/**
	 * Both registries come from the constructor, and every handler built in handle receives these
	 * same instances, so all requests work against one shared set of windows and components.
	 */
	private ComponentsRegistry componentsRegistry;
	private WindowsRegistry windowsRegistry;

	private static final Logger logger = new Logger();

	public AutomationMessageHandler(WindowsRegistry registry, ComponentsRegistry componentsRegistry) {
		this.windowsRegistry = registry;
		this.componentsRegistry = componentsRegistry;
	}

	/**
	 * Carries one handler call onto the UI thread: run stores the handler's result in Reply, and
	 * dispatch reads that field after the blocking hand-off returns.
	 */
	public class HandlerRunnable implements Runnable {

		/**
		 * Public so dispatch can read it; it keeps the constructor value, which dispatch passes as
		 * null, whenever run does not complete.
		 */
		public Object Reply;

		private IRequestHandler handler;
		private IRequest request;

		public HandlerRunnable(IRequestHandler handler, IRequest request, Object reply) {
			this.handler = handler;
			this.request = request;
			this.Reply = reply;
		}

		public void run() {
			// If handle throws, the exception leaves run before the assignment, so Reply keeps its
			// earlier value.
			this.Reply = handler.handle(request);
		}
	}

	/**
	 * Swing and SWT components are meant to be used on their own toolkit thread, so the handler
	 * runs there synchronously and its result is handed back to the calling thread.
	 */
	public Object dispatch(IRequestHandler requestHandler, IRequest request) {
		HandlerRunnable runnable = new HandlerRunnable(requestHandler, request, null);
		try {
			// Both SWT flags must be true to take the SWT path; if either is false, the Swing
			// event dispatch thread is used.
			if (SwtReflection.IsAvailable && SwtDisplay.IsAvailable) {
				SwtDisplay.SyncExec(runnable);
			} else {
				// invokeAndWait blocks until run finishes and wraps a handler exception in
				// InvocationTargetException, which reaches the catch below; called on the event
				// dispatch thread itself it throws an Error, which that catch does not take, so
				// dispatch must run on another thread.
				SwingUtilities.invokeAndWait(runnable);
			}
		} catch (Exception e) {
			// After a failure Reply is still the null given at construction, so the caller
			// serializes null.
			logger.error("Error on handling " + request.getClass().getName(), e);
		}
		return runnable.Reply;
	}

	/**
	 * Expects a JSON object whose Request member names a request type and whose Params member is
	 * an object holding that request's fields.
	 */
	@Override
	public String handle(String message) {
		Object reply = null;
		try {
			// Malformed text makes parsing throw, and valid JSON that is not an object makes
			// getAsJsonObject throw; both end in the catch below.
			JsonObject obj = JsonParser.parseString(message).getAsJsonObject();

			// A missing Request or Params key makes get return null, so the next call throws
			// NullPointerException into the catch.
			String request = obj.get("Request").getAsString();
			JsonObject params = obj.get("Params").getAsJsonObject();

			// The name must equal a request class's simple name apart from case, so
			// getparentrequest selects GetParentRequest; no two names are equal ignoring case, so
			// the order of the branches does not change the result.
			if (request.equalsIgnoreCase("GetJavaWindowRequest")) {
				// Gson sets request fields from params members of the same name; fields with no
				// member are left unset by Gson, and members with no matching field are ignored.
				GetJavaWindowRequest requestObject = gson.fromJson(params, GetJavaWindowRequest.class);
				// Each request gets a new handler instance; this branch, GetAllJavaWindowsRequest
				// and GetFocusedElementRequest are the only ones that also pass the windows
				// registry.
				reply = dispatch(new GetJavaWindowRequestHandler(this.windowsRegistry, this.componentsRegistry), requestObject);
			} else if (request.equalsIgnoreCase("GetElementChildrenRequest")) {
				GetElementChildrenRequest requestObject = gson.fromJson(params, GetElementChildrenRequest.class);
				reply = dispatch(new GetElementChildrenRequestHandler(this.componentsRegistry), requestObject);
			} else if (request.equalsIgnoreCase("GetAllJavaWindowsRequest")) {
				GetAllJavaWindowsRequest requestObject = gson.fromJson(params, GetAllJavaWindowsRequest.class);
				reply = dispatch(new GetAllJavaWindowsRequestHandler(this.windowsRegistry, this.componentsRegistry),
						requestObject);
			} else if (request.equalsIgnoreCase("GetParentRequest")) {
				GetParentRequest requestObject = gson.fromJson(params, GetParentRequest.class);
				reply = dispatch(new GetParentRequestHandler(this.componentsRegistry), requestObject);
			} else if (request.equalsIgnoreCase("GetElementVisibleRectangleRequest")) {
				GetElementVisibleRectangleRequest requestObject = gson.fromJson(params,
						GetElementVisibleRectangleRequest.class);
				reply = dispatch(new GetElementVisibleRectangleRequestHandler(this.componentsRegistry),
						requestObject);
			} else if (request.equalsIgnoreCase("IsSameObjectRequest")) {
				IsSameObjectRequest requestObject = gson.fromJson(params, IsSameObjectRequest.class);
				reply = dispatch(new IsSameObjectRequestHandler(this.componentsRegistry), requestObject);
			} else if (request.equalsIgnoreCase("GetElementInfoRequest")) {
				GetElementInfoRequest requestObject = gson.fromJson(params, GetElementInfoRequest.class);
				reply = dispatch(new GetElementInfoRequestHandler(this.componentsRegistry), requestObject);
			} else if (request.equalsIgnoreCase("TryFocusElementRequest")) {
				TryFocusElementRequest requestObject = gson.fromJson(params, TryFocusElementRequest.class);
				reply = dispatch(new TryFocusElementRequestHandler(this.componentsRegistry), requestObject);
			} else if (request.equalsIgnoreCase("GetFocusedElementRequest")) {
				GetFocusedElementRequest requestObject = gson.fromJson(params, GetFocusedElementRequest.class);
				reply = dispatch(new GetFocusedElementRequestHandler(this.windowsRegistry, this.componentsRegistry),
						requestObject);
			} else if (request.equalsIgnoreCase("GetAccessibleTextRequest")) {
				GetAccessibleTextRequest requestObject = gson.fromJson(params, GetAccessibleTextRequest.class);
				reply = dispatch(new GetAccessibleTextRequestHandler(this.componentsRegistry), requestObject);
			} else if (request.equalsIgnoreCase("SetAccessibleTextRequest")) {
				SetAccessibleTextRequest requestObject = gson.fromJson(params, SetAccessibleTextRequest.class);
				reply = dispatch(new SetAccessibleTextRequestHandler(this.componentsRegistry), requestObject);
			} else if (request.equalsIgnoreCase("GetElementHasChildrenRequest")) {
				GetElementHasChildrenRequest requestObject = gson.fromJson(params, GetElementHasChildrenRequest.class);
				reply = dispatch(new GetElementHasChildrenRequestHandler(this.componentsRegistry), requestObject);
			} else if (request.equalsIgnoreCase("GetChildAtRequest")) {
				GetChildAtRequest requestObject = gson.fromJson(params, GetChildAtRequest.class);
				reply = dispatch(new GetChildAtRequestHandler(this.componentsRegistry), requestObject);
			} else if (request.equalsIgnoreCase("SimulateClickRequest")) {
				SimulateClickRequest requestObject = gson.fromJson(params, SimulateClickRequest.class);
				reply = dispatch(new SimulateClickRequestHandler(this.componentsRegistry), requestObject);
			} else if (request.equalsIgnoreCase("GetElementByPointRequest")) {
				GetElementByPointRequest requestObject = gson.fromJson(params, GetElementByPointRequest.class);
				reply = dispatch(new GetElementByPointRequestHandle(this.componentsRegistry), requestObject);
			} else if (request.equalsIgnoreCase("SetCheckedStateRequest")) {
				SetCheckedStateRequest requestObject = gson.fromJson(params, SetCheckedStateRequest.class);
				reply = dispatch(new SetCheckedStateRequestHandle(this.componentsRegistry), requestObject);
			} else if (request.equalsIgnoreCase("GetSelectedItemRequest")) {
				GetSelectedItemRequest requestObject = gson.fromJson(params, GetSelectedItemRequest.class);
				reply = dispatch(new GetSelectedItemRequestHandle(this.componentsRegistry), requestObject);
			} else if (request.equalsIgnoreCase("ScrollIntoViewRequest")) {
				ScrollIntoViewRequest requestObject = gson.fromJson(params, ScrollIntoViewRequest.class);
				reply = dispatch(new ScrollIntoViewRequestHandle(this.componentsRegistry), requestObject);
			} else if (request.equalsIgnoreCase("GetAllItemsRequest")) {
				GetAllItemsRequest requestObject = gson.fromJson(params, GetAllItemsRequest.class);
				reply = dispatch(new GetAllItemsRequestHandle(this.componentsRegistry), requestObject);
			} else if (request.equalsIgnoreCase("SetSelectedItemsRequest")) {
				SetSelectedItemsRequest requestObject = gson.fromJson(params, SetSelectedItemsRequest.class);
				reply = dispatch(new SetSelectedItemsRequestHandle(this.componentsRegistry), requestObject);
			} else if (request.equalsIgnoreCase("SetSelectedItemRequest")) {
				SetSelectedItemRequest requestObject = gson.fromJson(params, SetSelectedItemRequest.class);
				reply = dispatch(new SetSelectedItemRequestHandle(this.componentsRegistry), requestObject);
			} else if (request.equalsIgnoreCase("GetSelectedItemsRequest")) {
				GetSelectedItemsRequest requestObject = gson.fromJson(params, GetSelectedItemsRequest.class);
				reply = dispatch(new GetSelectedItemsRequestHandle(this.componentsRegistry), requestObject);
			} else if (request.equalsIgnoreCase("GetElementAncestryRequest")) {
				GetElementAncestryRequest requestObject = gson.fromJson(params, GetElementAncestryRequest.class);
				// A Request name that matches no branch leaves reply null, so the caller gets the
				// same JSON null as on failure.
				reply = dispatch(new GetElementAncestryRequestHandle(this.componentsRegistry), requestObject);
			}
		} catch (Exception e) {
			// Logs the whole incoming message with the stack trace so the failing input can be
			// seen.
			logger.error("Error on handling message: " + message, e);
			reply = null;
		}

		// gson.toJson(null) gives the text null, so unknown names, bad input and handler failures
		// all produce that; any other reply object is serialized from its fields.
		return gson.toJson(reply);

	}
}
