/*
 * Holds the 85 categorical levels of input column 32 for the model's DOMAINS table. The index of
 * each string is the code that column takes in a scored row, so the order here must match what the
 * trees were trained on. The nested helper writes every slot once, from the static initializer.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_ColInfo_32 implements java.io.Serializable {
  /**
   * Allocated with 85 slots to match the indices 0 to 84 written by fill.
   */
  public static final String[] VALUES = new String[85];
  static {
    // Runs when the class is first initialized, which the model's static DOMAINS initializer
    // triggers by reading VALUES, so no caller sees an unfilled array.
    H2oGradientBoostingMachinesModel_ColInfo_32_0.fill(VALUES);
  }
  static final class H2oGradientBoostingMachinesModel_ColInfo_32_0 implements java.io.Serializable {
    static final void fill(String[] sa) {
      sa[0] = "0";
      sa[1] = "0.5";
      sa[2] = "1";
      sa[3] = "120";
      sa[4] = "31";
      sa[5] = "43";
      sa[6] = "5";
      sa[7] = "50";
      sa[8] = "60";
      sa[9] = "647";
      sa[10] = "68";
      sa[11] = "7";
      sa[12] = "9";
      sa[13] = "91";
      sa[14] = "?";
      sa[15] = "AK";
      sa[16] = "Alabama";
      sa[17] = "Alaska";
      sa[18] = "Alberta";
      sa[19] = "Arizona";
      sa[20] = "Barack Obama";
      sa[21] = "Cui";
      sa[22] = "F";
      sa[23] = "Female";
      sa[24] = "GA";
      sa[25] = "Georgia";
      sa[26] = "Germany";
      sa[27] = "Hawaii";
      sa[28] = "Hua";
      sa[29] = "Illinois";
      sa[30] = "Jihomoravsk\u00fd";
      sa[31] = "Kraj Vyso\u010dina";
      sa[32] = "Kr\u00e1lov\u00e9hradeck\u00fd";
      sa[33] = "LA";
      sa[34] = "Legalization of Abortion";
      sa[35] = "Leiria";
      sa[36] = "Lisboa";
      sa[37] = "Louisiana";
      sa[38] = "M";
      sa[39] = "Madrid";
      sa[40] = "Male";
      sa[41] = "Manipur";
      sa[42] = "Manitoba";
      sa[43] = "Massachusetts[E]";
      sa[44] = "Michigan";
      sa[45] = "Missouri";
      sa[46] = "NH";
      sa[47] = "NV";
      sa[48] = "New Brunswick";
      sa[49] = "New Hampshire";
      sa[50] = "New York";
      sa[51] = "North Carolina";
      sa[52] = "Northwest Territories";
      sa[53] = "Nunavut";
      sa[54] = "Oklahoma";
      sa[55] = "Olomouck\u00fd";
      sa[56] = "PORTOLA DR / KENSINGTON WY";
      sa[57] = "PRAGUE";
      sa[58] = "Pardubick\u00fd";
      sa[59] = "Porto";
      sa[60] = "Quebec";
      sa[61] = "Qu\u00e9bec";
      sa[62] = "Rhode Island";
      sa[63] = "Rh\u00f4ne-Alpes";
      sa[64] = "SC";
      sa[65] = "Saskatchewan";
      sa[66] = "South Dakota";
      sa[67] = "South Korea";
      sa[68] = "St\u0159edo\u010desk\u00fd";
      sa[69] = "TN";
      sa[70] = "TX";
      sa[71] = "Texas";
      sa[72] = "VA";
      sa[73] = "Virginia[H]";
      sa[74] = "WA";
      sa[75] = "West Virginia";
      sa[76] = "Wisconsin";
      sa[77] = "Wyoming";
      sa[78] = "Yukon";
      sa[79] = "Z";
      sa[80] = "female";
      sa[81] = "male";
      sa[82] = "mu\u017e";
      sa[83] = "women";
      // Last level, code 84; its non-ASCII first character sorts after lowercase entries such as
      // "women" at 83.
      sa[84] = "\u017eena";
    }
  }
}
