/*
 * Lists the 77 categorical levels of input column 33 that the model's DOMAINS table exposes. Each
 * string's array index is the value that column must hold in the row given to score0. The array is
 * filled once, during class initialization, by the nested helper.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_ColInfo_33 implements java.io.Serializable {
  /**
   * Length 77 must match the indices 0 to 76 assigned in fill.
   */
  public static final String[] VALUES = new String[77];
  static {
    H2oGradientBoostingMachinesModel_ColInfo_33_0.fill(VALUES);
  }
  static final class H2oGradientBoostingMachinesModel_ColInfo_33_0 implements java.io.Serializable {
    static final void fill(String[] sa) {
      // Numeric-looking levels are plain strings ordered as text, so "10" (code 1) precedes "2"
      // (code 4), and "0.2" takes code 0.
      sa[0] = "0.2";
      sa[1] = "10";
      sa[2] = "128";
      sa[3] = "130";
      sa[4] = "2";
      sa[5] = "25";
      sa[6] = "26";
      sa[7] = "32";
      sa[8] = "4";
      sa[9] = "600 Block of ULLOA ST";
      sa[10] = "687";
      sa[11] = "75";
      sa[12] = "9";
      sa[13] = "90";
      // "?" and "??" are distinct levels with their own codes, 14 and 15, just like any other
      // string.
      sa[14] = "?";
      sa[15] = "??";
      sa[16] = "Alberta";
      sa[17] = "Arizona";
      sa[18] = "Assam";
      sa[19] = "Braga";
      sa[20] = "British Columbia";
      sa[21] = "CT";
      sa[22] = "California";
      sa[23] = "Colorado";
      sa[24] = "EDINBURGH";
      sa[25] = "Enterprise";
      sa[26] = "FL";
      sa[27] = "Florida";
      sa[28] = "France";
      sa[29] = "Hawaii";
      sa[30] = "Hillary Clinton";
      sa[31] = "Hlavn\u00ed m\u011bsto Praha";
      sa[32] = "IA";
      sa[33] = "ID";
      sa[34] = "IL";
      sa[35] = "Idaho";
      sa[36] = "Illinois";
      sa[37] = "Jeong";
      sa[38] = "Jihomoravsk\u00fd";
      sa[39] = "Jiho\u010desk\u00fd";
      sa[40] = "KS";
      sa[41] = "Libereck\u00fd";
      sa[42] = "Lisboa";
      sa[43] = "Louisiana";
      sa[44] = "MI";
      sa[45] = "MN";
      sa[46] = "Maine";
      sa[47] = "Maryland";
      sa[48] = "NH";
      sa[49] = "Nebraska";
      sa[50] = "Nevada";
      sa[51] = "New Brunswick";
      sa[52] = "New Hampshire";
      sa[53] = "Noriko";
      sa[54] = "North Carolina";
      sa[55] = "Northwest Territories";
      sa[56] = "Nunavut";
      sa[57] = "Oklahoma";
      sa[58] = "Olomouck\u00fd";
      sa[59] = "Ontario";
      sa[60] = "Pennsylvania[F]";
      sa[61] = "Plze\u0148sk\u00fd";
      sa[62] = "Rhode Island";
      sa[63] = "SC";
      sa[64] = "UT";
      sa[65] = "United States";
      sa[66] = "Unknown";
      sa[67] = "VA";
      sa[68] = "Virginia";
      sa[69] = "Viseu";
      sa[70] = "V\u00e4stra G\u00f6taland";
      sa[71] = "Washington";
      sa[72] = "Wisconsin";
      sa[73] = "Yukon";
      sa[74] = "brand";
      sa[75] = "x";
      // Last level, code 76; its accented first letter sorts after every ASCII entry, including
      // "x" at 75.
      sa[76] = "\u00dasteck\u00fd";
    }
  }
}
