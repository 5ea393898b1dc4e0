package com.garnolor.dqc.api.messages;

import com.garnolor.dqc.api.enums.ISeverityEnum;

/**
 * This interface represents one validation message. It contains message position (model path,
 * model element id), severity, a key to resource bundle and a list of arguments.
 */
public interface IModelMessageApi {
  /**
   * Identifies this interface among the API interfaces. getArgs fills the MessageFormat
   * placeholders of the bundle text named by getKey, so their order must match the indexes in that
   * text. Sub-messages share this message's model path, and getParentMessage links back from a
   * sub-message to its parent.
   */
  long apiId = 12;
  /**
   * Returns the key to resource bundle
   * @return key
   */
  public String getKey();
  /**
   * Returns the arguments referenced by {@link java.text.MessageFormat}
   * @return the arguments
   */
  public Object[] getArgs();
  /**
   * Returns severity of this message
   * @return the level of severity
   */
  public ISeverityEnum getSeverity();
  
  /**
   * Returns the position of this message in the model
   * @return the path
   */
  public String getPath();
  
  /**
   * Returns model element id associated with this message
   * @return model element id
   */
  public String getModelElementId();
  
  
  /**
   * Returns a textual formatted message using the supplied bundle
   * @param impl the implementation bundle 
   * @return formatted message
   */
  public String toString(IMessageSupportApi impl);
  
  /**
   * Returns sub messages, messages which have same model path but are 
   * more specific.
   * @return sub messages
   */
  public IModelMessagesApi getSubMessages();
  
  /**
   * This is to provide access to parent message if this message is a sub-message of another one
   * @return parent message
   */
  public IModelMessageApi getParentMessage();
}
