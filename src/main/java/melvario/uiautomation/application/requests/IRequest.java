package melvario.uiautomation.application.requests;

/**
 * Marker for the request objects Gson fills from a message's "Params".
 */
public interface IRequest {
}
