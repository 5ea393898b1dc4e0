package com.garnolor.dqc.model.elements.steps.bean;

/**
 * Represents a property path to a bean property. A property path is a list of property names separated with '/' character, optionally followed by
 * indexes in square brackets.
 */
public class PropertyPath {

  /**
   * Stored as a reverse-linked list from the last element, so add and remove are constant time and
   * the path is rebuilt by walking parents.
   */
  private Item lastItem = null;

  /**
   * Creates an empty (null) path.
   */
  public PropertyPath() {
  }

  /**
   * Creates a clone of the given path.
   */
  public PropertyPath(PropertyPath other) {
    // Deep copy of the whole chain, so later changes to either path do not affect the other.
    this.lastItem = other.lastItem == null ? null : other.lastItem.copy();
  }

  /**
   * Adds a new property to this path.
   */
  public void addProperty(String name) {
    lastItem = new PropertyItem(name, lastItem);
  }

  /**
   * Adds a new property index to this path.
   */
  public void addIndex(int index) {
    lastItem = new IndexItem(index, lastItem);
  }

  /**
   * Removes the last element from this path.
   */
  public void removeLast() {
    if (lastItem == null) {
      throw new IllegalStateException("path is empty");
    }
    this.lastItem = lastItem.parent;
  }

  /**
   * Gets the property path (/name1/name2[0]/name3...).
   */
  public String getPath() {
    StringBuilder sb = new StringBuilder();
    collectPath(sb, lastItem);
    return sb.toString();
  }

  @Override
  public String toString() {
    return getPath();
  }

  private static void collectPath(StringBuilder sb, Item item) {
    if (item == null) {
      return;
    }
    collectPath(sb, item.parent);
    if (item instanceof PropertyItem) {
      sb.append('/').append(((PropertyItem) item).name);
    } else if (item instanceof IndexItem) {
      // Indexes are appended without a slash, e.g. property a, index 0, property b gives
      // "/a[0]/b".
      sb.append('[').append(((IndexItem) item).index).append(']');
    }
  }

  /**
   * @return true when this is whole bean path (no prop name or index, see {@link #getPath()})
   */
  public boolean isRootPath() {
    return lastItem == null;
  }

  private abstract class Item {
    protected final Item parent;

    private Item(Item parent) {
      this.parent = parent;
    }

    public abstract Item copy();
  }

  private class PropertyItem extends Item {
    private final String name;

    private PropertyItem(String name, Item parent) {
      super(parent);
      this.name = name;
    }

    @Override
    public Item copy() {
      // Recursive copy; very long paths deepen the call stack.
      return new PropertyItem(name, parent == null ? null : parent.copy());
    }
  }

  private class IndexItem extends Item {
    private final int index;

    private IndexItem(int index, Item parent) {
      super(parent);
      this.index = index;
    }

    @Override
    public Item copy() {
      return new IndexItem(index, parent == null ? null : parent.copy());
    }
  }
}
