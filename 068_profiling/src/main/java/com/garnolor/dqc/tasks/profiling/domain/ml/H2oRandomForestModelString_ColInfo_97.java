/*
 * Holds a fixed table of twenty-three text labels in VALUES, at indexes 0 through 22. The static
 * initializer fills the table once, when the class loads, by calling the nested class's fill
 * method.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_ColInfo_97 implements java.io.Serializable {
  /**
   * The size 23 must equal the highest index that fill writes plus one, because a write to sa[23]
   * would throw ArrayIndexOutOfBoundsException.
   */
  public static final String[] VALUES = new String[23];
  static {
    H2oRandomForestModelString_ColInfo_97_0.fill(VALUES);
  }
  static final class H2oRandomForestModelString_ColInfo_97_0 implements java.io.Serializable {
    static final void fill(String[] sa) {
      sa[0] = "Address";
      sa[1] = "Bank account number";
      sa[2] = "City";
      sa[3] = "Contact";
      sa[4] = "Country";
      sa[5] = "Credit card number";
      sa[6] = "Email";
      sa[7] = "Filename";
      sa[8] = "Gender";
      sa[9] = "IBAN";
      sa[10] = "IP address";
      sa[11] = "IP address v4";
      sa[12] = "IP address v6";
      sa[13] = "MAC address";
      sa[14] = "Name";
      sa[15] = "Name surname";
      sa[16] = "Number";
      sa[17] = "Phone number";
      sa[18] = "Postal code";
      sa[19] = "SWIFT";
      sa[20] = "State";
      sa[21] = "Surname";
      sa[22] = "URL";
    }
  }
}
