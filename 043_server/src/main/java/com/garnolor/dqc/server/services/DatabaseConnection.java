package com.garnolor.dqc.server.services;

import com.garnolor.dqc.commons.util.SecureUtils;
import com.garnolor.dqc.server.interfaces.to.INamedElement;

import java.rmi.RemoteException;

/**
 * Connection settings; name, url and driverClass are required, while user and password may be
 * empty.
 */
public class DatabaseConnection implements INamedElement {
  private String name;

  private String url;

  private String driverClass;

  private String user;

  private String password;

  private String validationQuery;

  /**
   * Pool defaults: minSize 1, maxAge 0 and maxIdleSize -1; this class does not interpret them.
   */
  private int minSize = 1;

  private int maxAge = 0;

  private int maxIdleSize = -1;

  public int getMaxAge() {
    return maxAge;
  }

  public void setMaxAge(int age) {
    this.maxAge = age;
  }

  public DatabaseConnection() {
  }

  public DatabaseConnection(final String name, final String url, final String driverClass, final String user, final String password) throws RemoteException {
    this.name = name;
    this.url = url;
    this.driverClass = driverClass;
    this.user = user;
    this.password = password;
    // The constructor with arguments validates at once, whereas the no-argument constructor plus
    // setters leave validation to the caller.
    validate("Unable to instantiate DatabaseConnection :");
  }

  /**
   * Returns the driverClass.
   *
   * @return String
   */
  public String getDriverClass() {
    return driverClass;
  }

  /**
   * Sets the driverClass.
   *
   * @param driverClass The driverClass to set
   */
  public void setDriverClass(String driverClass) {
    this.driverClass = driverClass;
  }

  /**
   * Returns the password.
   *
   * @return String
   */
  public String getPassword() {
    // The stored value is kept as set and decrypted only on read, so setPassword expects the form
    // that SecureUtils decrypts.
    return SecureUtils.decryptString(password);
  }

  /**
   * Sets the password.
   *
   * @param password The password to set
   */
  public void setPassword(String password) {
    this.password = password;
  }

  /**
   * Returns the url.
   *
   * @return String
   */
  public String getUrl() {
    return url;
  }

  /**
   * Sets the url.
   *
   * @param url The url to set
   */
  public void setUrl(String url) {
    this.url = url;
  }

  /**
   * Returns the user.
   *
   * @return String
   */
  public String getUser() {
    return user;
  }

  /**
   * Sets the user.
   *
   * @param user The user to set
   */
  public void setUser(String user) {
    this.user = user;
  }

  /**
   * Returns the name.
   *
   * @return String
   */
  public String getName() {
    return name;
  }

  /**
   * Sets the name.
   *
   * @param name The name to set
   */
  public void setName(String name) {
    this.name = name;
  }

  public void validate(String errorPrefix) throws RemoteException {
    // Null and the empty string are both rejected; whitespace-only values pass.
    if (name == null || "".equals(name)) {
      throw new RemoteException(errorPrefix + "name is empty");
    }
    if (url == null || "".equals(url)) {
      throw new RemoteException(errorPrefix + "url is empty");
    }
    if (driverClass == null || "".equals(driverClass)) {
      throw new RemoteException(errorPrefix + "driverClass is empty");
    }
  }

  /**
   * A null array passes; a null element fails, and the index is put in the message, for example
   * "Error validating connection 2:".
   */
  public static void validateConnections(DatabaseConnection[] connections) throws RemoteException {
    if (connections != null) {
      for (int i = 0; i < connections.length; i++) {
        if (connections[i] == null) {
          throw new RemoteException("Database connections contain null-value connection");
        }
        connections[i].validate("Error validating connection " + i + ":");
      }
    }
  }

  @Override
  public String toString() {
    // The password is left out of the text.
    return "DB Connection - name: " + name + ",user/url: " + user + "@" + url;
  }

  public int getMinSize() {
    return minSize;
  }

  public void setMinSize(int minSize) {
    this.minSize = minSize;
  }

  /**
   * @return Returns the validationQuery.
   */
  public String getValidationQuery() {
    return validationQuery;
  }

  /**
   * @param validationQuery The validationQuery to set.
   */
  public void setValidationQuery(String validationQuery) {
    this.validationQuery = validationQuery;
  }

  public int getMaxIdleSize() {
    return maxIdleSize;
  }

  public void setMaxIdleSize(int maxIdleSize) {
    this.maxIdleSize = maxIdleSize;
  }
}
