/*
 * One handler turns one request type into one result type.
 */
package melvario.uiautomation.application.requests;

public interface IRequestHandler<TResult, TRequest extends IRequest> {
	TResult handle(TRequest request);
}
