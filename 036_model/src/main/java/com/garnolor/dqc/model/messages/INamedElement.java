/*
 * Describes a model element by an identifier and a human-readable display name.
 */
package com.garnolor.dqc.model.messages;

public abstract interface INamedElement {
  public abstract String getId();
  
  public abstract String getDisplayName();
}
