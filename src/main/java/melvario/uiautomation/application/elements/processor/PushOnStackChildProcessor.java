/*
 * Pushes every visited context, nulls included, onto the caller-supplied stack it shares, and
 * always returns 0.
 */
package melvario.uiautomation.application.elements.processor;

import java.util.Stack;

import javax.accessibility.AccessibleContext;

public class PushOnStackChildProcessor implements IChildProcessor {
  private Stack<AccessibleContext> stack;
  
  public PushOnStackChildProcessor(Stack<AccessibleContext> stack) {
    this.stack = stack;
  }
  
  public int process(AccessibleContext accessibleContext) {
    this.stack.push(accessibleContext);
    return 0;
  }
}
