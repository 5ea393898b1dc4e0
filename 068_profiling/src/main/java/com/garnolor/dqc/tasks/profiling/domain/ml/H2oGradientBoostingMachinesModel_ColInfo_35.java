/*
 * Fills a fixed 74-entry string table once at class initialization, with the static block
 * delegating to the nested fill method, which assigns each slot by literal index. Entries run in
 * ascending String.compareTo order, so lookups by position depend on that order, and inserting a
 * value in the middle shifts every later index.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import java.io.Serializable;

class H2oGradientBoostingMachinesModel_ColInfo_35 implements Serializable {
  /**
   * Must stay equal to the number of slots fill assigns, or initialization fails with
   * ArrayIndexOutOfBoundsException.
   */
  public static final String[] VALUES = new String[74];
  static {
    H2oGradientBoostingMachinesModel_ColInfo_35_0.fill(VALUES);
  }
  static final class H2oGradientBoostingMachinesModel_ColInfo_35_0 implements Serializable {
    static final void fill(String[] sa) {
      // Sorts before "0.1" because a space has a lower character code than a period.
      sa[0] = "0 Block of GRANVILLE WY";
      sa[1] = "0.1";
      sa[2] = "10";
      sa[3] = "107";
      sa[4] = "138";
      sa[5] = "3";
      sa[6] = "37";
      sa[7] = "45";
      sa[8] = "5";
      sa[9] = "53";
      sa[10] = "6";
      sa[11] = "70";
      // Both abbreviations precede "Alabama" since capital L and P compare lower than lowercase l.
      sa[12] = "AL";
      sa[13] = "AP";
      sa[14] = "Alabama";
      sa[15] = "Alaska";
      sa[16] = "BIRMINGHAM";
      sa[17] = "Braga";
      sa[18] = "California";
      sa[19] = "China";
      sa[20] = "FL";
      sa[21] = "Georgia";
      sa[22] = "IN";
      sa[23] = "Idaho";
      sa[24] = "Illinois";
      sa[25] = "Indiana";
      sa[26] = "Jharkhand";
      sa[27] = "Kansas";
      sa[28] = "Kraj Vysočina";
      sa[29] = "Královéhradecký";
      sa[30] = "LA";
      sa[31] = "Liberecký";
      sa[32] = "Louisiana";
      sa[33] = "MO";
      sa[34] = "MT";
      sa[35] = "Maine";
      sa[36] = "Manitoba";
      sa[37] = "Massachusetts";
      sa[38] = "Minnesota";
      sa[39] = "Missouri";
      sa[40] = "Nevada";
      sa[41] = "New Hampshire";
      sa[42] = "New Jersey";
      sa[43] = "New York";
      sa[44] = "Newfoundland and Labrador";
      sa[45] = "Northwest Territories";
      sa[46] = "Nunavut";
      sa[47] = "Ohio";
      sa[48] = "Olomoucký";
      sa[49] = "Pardubický";
      sa[50] = "Pays de la Loire";
      sa[51] = "Pennsylvania";
      sa[52] = "Plzeňský";
      sa[53] = "Porto";
      sa[54] = "Prince Edward Island";
      sa[55] = "Rhode Island[G]";
      sa[56] = "Rhône-Alpes";
      sa[57] = "SD";
      sa[58] = "South Dakota";
      sa[59] = "Spain";
      sa[60] = "Stockholm";
      sa[61] = "TX";
      sa[62] = "Texas";
      sa[63] = "Utah";
      sa[64] = "VA";
      sa[65] = "Veracruz Llave";
      sa[66] = "Västra Götaland";
      sa[67] = "WV";
      sa[68] = "Washington";
      sa[69] = "Wisconsin";
      sa[70] = "Ye";
      sa[71] = "Yukon";
      // Accented capitals lie outside ASCII, so they follow every plain-letter entry.
      sa[72] = "Île-de-France";
      sa[73] = "Ústecký";
    }
  }
}
