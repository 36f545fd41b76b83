/*
 * Wraps a native accessible tree so that it reports the TREE role and acts as its own selection
 * handler. Each child or selected item it returns is wrapped in a new node object on every call.
 * The selection object from the superclass is captured once in the constructor and shared. Every
 * node forwards its selection calls to that same tree-level object. Because nodes are rebuilt on
 * each request, two nodes count as equal when they share the same underlying "nrow" object.
 */
package melvario.uiautomation.application.elements.customAccessible.Override.Nexaweb;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleComponent;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleSelection;

import melvario.uiautomation.application.elements.customAccessible.Override.OverridableAccessible;
import melvario.uiautomation.application.elements.customAccessible.ReflectionHelpers;

public class OverridenAccessibleNTree extends OverridableAccessible implements AccessibleSelection {

  /**
   * Read through super in the constructor, before this class answers getAccessibleSelection with
   * itself; forwarding to this field instead of to this object keeps the selection calls from
   * looping back into themselves.
   */
  private AccessibleSelection baseAccessibleSelection;

  /**
   * As an inner class, each node reads the tree's baseAccessibleSelection, so index i in its
   * selection methods refers to the tree-wide selection, not to this node's own children.
   */
  protected class OverridenAccessibleNTreeNode extends OverridableAccessible implements AccessibleSelection {

    private Accessible parent;

    private AccessibleComponent baseAccessibleComponent;
    private AccessibleAction baseAccessibleAction;

    // Underlying row object, used to identify the node
    private Object localRow;

    public OverridenAccessibleNTreeNode(Object baseNativeAccessible, Accessible parent) {
      super(baseNativeAccessible);

      this.parent = parent;
      // These casts throw ClassCastException while the node is being built if a non-null base
      // context lacks either interface.
      this.baseAccessibleComponent = (AccessibleComponent) this.baseAccessibleContext;
      this.baseAccessibleAction = (AccessibleAction) this.baseAccessibleContext;

      this.localRow = ReflectionHelpers.getDeclaredField(baseNativeAccessible, "nrow");
    }

    @Override
    public boolean equals(Object obj) {
      if (obj == this)
        return true;
      else if (obj instanceof OverridenAccessibleNTreeNode)
        return ((OverridenAccessibleNTreeNode) obj).localRow == this.localRow;
      return false;
    }

    @Override
    public int hashCode() {
      // Identity hashing matches the reference comparison in equals, and gives 0 for a null row.
      return System.identityHashCode(this.localRow);
    }

    @Override
    public AccessibleComponent getAccessibleComponent() {
      return this.baseAccessibleComponent;
    }

    @Override
    public AccessibleSelection getAccessibleSelection() {
      return this;
    }

    @Override
    public AccessibleAction getAccessibleAction() {
      return this.baseAccessibleAction;
    }

    @Override
    public Accessible getAccessibleParent() {
      return this.parent;
    }

    @Override
    public Accessible getAccessibleChild(int i) {
      // The node passes itself as parent, so walking up from a deep child goes back through each
      // wrapper in turn to the tree.
      Accessible accessibleChild = super.getAccessibleChild(i);
      if (accessibleChild != null)
        return new OverridenAccessibleNTreeNode(accessibleChild, this);
      return null;
    }

    @Override
    public int getAccessibleSelectionCount() {
      return baseAccessibleSelection.getAccessibleSelectionCount();
    }

    @Override
    public Accessible getAccessibleSelection(int i) {
      Accessible accessibleSelection = baseAccessibleSelection.getAccessibleSelection(i);
      // Selected items take the enclosing tree as their parent, not this node, because they come
      // from the tree-wide selection.
      if (accessibleSelection != null)
        return new OverridenAccessibleNTreeNode(accessibleSelection, OverridenAccessibleNTree.this);
      return null;
    }

    @Override
    public boolean isAccessibleChildSelected(int i) {
      return baseAccessibleSelection.isAccessibleChildSelected(i);
    }

    @Override
    public void addAccessibleSelection(int i) {
      baseAccessibleSelection.addAccessibleSelection(i);
    }

    @Override
    public void removeAccessibleSelection(int i) {
      baseAccessibleSelection.removeAccessibleSelection(i);
    }

    @Override
    public void clearAccessibleSelection() {
      baseAccessibleSelection.clearAccessibleSelection();
    }

    @Override
    public void selectAllAccessibleSelection() {
      baseAccessibleSelection.selectAllAccessibleSelection();
    }
  }

  public OverridenAccessibleNTree(Object baseNativeAccessible) {
    super(baseNativeAccessible);

    // Must run after super(...) so the superclass can supply the base selection; later calls to
    // getAccessibleSelection return this wrapper instead.
    this.baseAccessibleSelection = super.getAccessibleSelection();
  }

  @Override
  public AccessibleSelection getAccessibleSelection() {
    return this;
  }

  @Override
  public AccessibleRole getAccessibleRole() {
    return AccessibleRole.TREE;
  }

  @Override
  public Accessible getAccessibleChild(int i) {
    Accessible accessibleChild = super.getAccessibleChild(i);
    // Top-level children get the tree itself as their parent; a null child is returned without
    // wrapping.
    if (accessibleChild != null)
      return new OverridenAccessibleNTreeNode(accessibleChild, this);
    return null;
  }

  @Override
  public int getAccessibleSelectionCount() {
    return baseAccessibleSelection.getAccessibleSelectionCount();
  }

  @Override
  public Accessible getAccessibleSelection(int i) {
    Accessible accessibleSelection = baseAccessibleSelection.getAccessibleSelection(i);
    // A null result from the base selection is passed through unchanged.
    if (accessibleSelection != null)
      return new OverridenAccessibleNTreeNode(accessibleSelection, this);
    return null;
  }

  @Override
  public boolean isAccessibleChildSelected(int i) {
    return baseAccessibleSelection.isAccessibleChildSelected(i);
  }

  @Override
  public void addAccessibleSelection(int i) {
    baseAccessibleSelection.addAccessibleSelection(i);
  }

  @Override
  public void removeAccessibleSelection(int i) {
    baseAccessibleSelection.removeAccessibleSelection(i);
  }

  @Override
  public void clearAccessibleSelection() {
    baseAccessibleSelection.clearAccessibleSelection();
  }

  @Override
  public void selectAllAccessibleSelection() {
    baseAccessibleSelection.selectAllAccessibleSelection();
  }
}
