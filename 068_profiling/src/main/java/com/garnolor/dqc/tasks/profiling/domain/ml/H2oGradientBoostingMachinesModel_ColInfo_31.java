/*
 * Supplies the 83 categorical levels of input column 31, which the model's DOMAINS table reads
 * through VALUES. A level's position in the array is the numeric code that column must carry in
 * the row passed to score0. The static block fills the array during class initialization, so it is
 * complete before DOMAINS takes its reference.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_ColInfo_31 implements java.io.Serializable {
  /**
   * Size must equal the highest index written by fill plus one (82 + 1); any spare slot would stay
   * null.
   */
  public static final String[] VALUES = new String[83];
  static {
    H2oGradientBoostingMachinesModel_ColInfo_31_0.fill(VALUES);
  }
  static final class H2oGradientBoostingMachinesModel_ColInfo_31_0 implements java.io.Serializable {
    /**
     * Assumes sa has at least 83 slots; a shorter array throws ArrayIndexOutOfBoundsException
     * partway through filling.
     */
    static final void fill(String[] sa) {
      // Levels run in ascending UTF-16 code unit order: digits and punctuation first, then
      // uppercase, then lowercase, then accented text such as index 81. Case matters, so "Male" is
      // code 44 and "male" is code 78.
      sa[0] = "-";
      sa[1] = "0";
      sa[2] = "0.6";
      sa[3] = "1";
      sa[4] = "149";
      sa[5] = "2";
      sa[6] = "29";
      sa[7] = "3";
      sa[8] = "30";
      sa[9] = "4";
      sa[10] = "500 Block of ULLOA ST";
      sa[11] = "63";
      sa[12] = "90405";
      sa[13] = "?";
      sa[14] = "??";
      sa[15] = "AK";
      sa[16] = "Alabama";
      sa[17] = "Alaska";
      sa[18] = "Alberta";
      sa[19] = "Arizona";
      sa[20] = "Barcelona";
      sa[21] = "Biaochi";
      sa[22] = "CA";
      sa[23] = "CZ";
      sa[24] = "California";
      sa[25] = "Czech Republic";
      sa[26] = "F";
      sa[27] = "Female";
      sa[28] = "Feminist Movement";
      sa[29] = "Florida";
      sa[30] = "GB";
      sa[31] = "Georgia";
      sa[32] = "Hawaii";
      sa[33] = "He";
      sa[34] = "Indiana";
      sa[35] = "Iowa";
      sa[36] = "JK";
      sa[37] = "Jammu and Kashmir";
      sa[38] = "KY";
      sa[39] = "Kraj Vyso\u010dina";
      sa[40] = "Kr\u00e1lov\u00e9hradeck\u00fd";
      sa[41] = "LONDON";
      sa[42] = "Libereck\u00fd";
      sa[43] = "M";
      sa[44] = "Male";
      sa[45] = "Manitoba";
      sa[46] = "Maryland";
      sa[47] = "Mississippi";
      sa[48] = "Missouri";
      sa[49] = "Mitt Romney";
      sa[50] = "Montana";
      sa[51] = "NH";
      sa[52] = "New Brunswick";
      sa[53] = "New Jersey";
      sa[54] = "New Mexico";
      sa[55] = "Nova Scotia";
      sa[56] = "OK";
      sa[57] = "Ohio";
      sa[58] = "Ontario";
      sa[59] = "Pardubick\u00fd";
      sa[60] = "Prince Edward Island";
      sa[61] = "Quebec";
      sa[62] = "SC";
      sa[63] = "SD";
      sa[64] = "Saskatchewan";
      sa[65] = "South Dakota";
      sa[66] = "Stockholm";
      sa[67] = "St\u0159edo\u010desk\u00fd";
      sa[68] = "TX";
      sa[69] = "Tennessee";
      sa[70] = "Texas";
      sa[71] = "US";
      sa[72] = "United";
      sa[73] = "United Kingdom";
      sa[74] = "United States";
      sa[75] = "Utah";
      sa[76] = "Wisconsin";
      sa[77] = "female";
      sa[78] = "male";
      sa[79] = "mu\u017e";
      sa[80] = "x";
      sa[81] = "\u00cele-de-France";
      sa[82] = "\u017eena";
    }
  }
}
