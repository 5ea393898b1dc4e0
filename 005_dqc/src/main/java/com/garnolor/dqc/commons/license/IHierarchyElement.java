/*
 * A tree node with a name and a value, linked to its children and its parent.
 */
package com.garnolor.dqc.commons.license;

public interface IHierarchyElement {
  void addChild(IHierarchyElement child);
  IHierarchyElement[] getChildren();
  IHierarchyElement getParent();
  String getName();
  String getValue();
}
