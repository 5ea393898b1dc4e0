package com.garnolor.dqc.model.messages;

/**
 * Element for messages that concern the model or configuration as a whole rather than one step
 * or connection. It has neither id nor display name, so printed messages carry no location.
 */
public class MessageModelElement implements INamedElement {

  /**
   * Returns null rather than an empty string, so any user of INamedElement must accept a null id
   * and a null name.
   */
  public String getId() {
    return null;
  }

  public String getDisplayName() {
    return null;
  }
}
