package com.garnolor.dqc.api.messages;

import java.util.Locale;

/**
 * This interface allows the access to the messages containing informations about
 * errors and other kinds of system messages.
 */
public interface IMessageSupportApi{
  /**
   * Identifies this interface among the API interfaces. There are three views of one message:
   * getMessage formats it with arguments, getPureMessage and getRawMessage take no arguments, and
   * containsKey lets callers test a key before looking it up. The overloads without a Locale leave
   * the choice of locale to the implementation.
   */
  long apiId = 11;
  /**
   * Returns a formatted message for the key.
   * @param key message key
   * @return the ready-to-use message
   */
  public String getMessage(String key);
  /**
   * Returns a formatted message for the key and arguments.
   * @param key message key
   * @param args arguments
   * @return the ready-to-use message
   */
  public String getMessage(String key,  Object[] args);
  /**
   * Returns a formatted message for the key and arguments in the locale.
   * @param key message key
   * @param args arguments
   * @param locale the locale
   * @return the ready-to-use message
   */
  public String getMessage(String key,  Object[] args, Locale locale);

  /**
   * Returns a pure message for the key.
   * @param key message key
   * @return the ready-to-use message
   */
  public String getPureMessage(String key);
  
  /**
   * Returns a pure message for the key in the locale.
   * @param key message key
   * @param locale the locale
   * @return the ready-to-use message
   */
  public String getPureMessage(String key, Locale locale);

  /**
   * Returns a raw message for the key.
   * @param key message key
   * @return the message
   */
  public String getRawMessage(String key);
  
  /**
   * Returns a raw message for the key in the locale.
   * @param key message key
   * @param locale the locale
   * @return the message
   */
  public String getRawMessage(String key, Locale locale);    
  
  /**
   * Returns {@code true} if the message with the {@code key} is present
   * @param key the key to look for
   * @return present / absent
   */
  public boolean containsKey(String key);  
}
