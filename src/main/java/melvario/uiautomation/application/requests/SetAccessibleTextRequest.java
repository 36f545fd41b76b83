/*
 * The request carries an element Id, the text to write, and an Append flag.
 */
package melvario.uiautomation.application.requests;

public class SetAccessibleTextRequest implements IRequest {
	public String Id;
	public String Text;
	public boolean Append;
}
