/*
 * The request has no parameters; its type alone identifies it.
 */
package melvario.uiautomation.application.requests;

public class GetAllJavaWindowsRequest implements IRequest {
}
