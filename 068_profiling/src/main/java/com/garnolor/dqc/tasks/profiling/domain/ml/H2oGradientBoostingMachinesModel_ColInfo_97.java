/*
 * Fills a 23-entry string table once at class initialization through the nested fill method,
 * alphabetically by String.compareTo, so "IP address" precedes "IP address v4" and "IP address v6"
 * as their prefix.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import java.io.Serializable;

class H2oGradientBoostingMachinesModel_ColInfo_97 implements Serializable {
  /**
   * The length must stay 23 to match the indices 0 to 22 that fill assigns.
   */
  public static final String[] VALUES = new String[23];
  static {
    H2oGradientBoostingMachinesModel_ColInfo_97_0.fill(VALUES);
  }
  static final class H2oGradientBoostingMachinesModel_ColInfo_97_0 implements Serializable {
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
