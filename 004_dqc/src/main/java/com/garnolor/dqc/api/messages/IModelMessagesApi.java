package com.garnolor.dqc.api.messages;

/**
 * Messages appended to model.
 */

public interface IModelMessagesApi {
  /**
   * Identifies this interface among the API interfaces. addMessages takes a whole container, which
   * lets the sub-message collections returned by IModelMessageApi be merged in.
   */
  long apiId = 14;
  /**
   * Adds messages into this container.
   * @param messages the messages to add
   */
  public void addMessages(IModelMessagesApi messages);
  /**
   * Returns all logged messages
   * @return message list
   */
  public IModelMessageApi[] getMessages();
}
