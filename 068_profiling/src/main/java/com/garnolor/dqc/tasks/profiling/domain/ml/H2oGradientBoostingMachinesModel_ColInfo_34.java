/*
 * Builds a fixed table of 82 strings once, when the class is first initialized: the static block
 * passes the empty VALUES array to the nested fill method, which writes every slot by literal
 * index. Entries run in ascending String.compareTo order, so numeric text compares character by
 * character and "129" lands before "2", while capitals come before lowercase.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import java.io.Serializable;

class H2oGradientBoostingMachinesModel_ColInfo_34 implements Serializable {
  /**
   * The length must equal the highest index fill writes plus one; adding an entry without growing
   * it would throw ArrayIndexOutOfBoundsException during class initialization, which surfaces as
   * ExceptionInInitializerError.
   */
  public static final String[] VALUES = new String[82];
  static {
    // The JVM runs this once under its class-initialization lock, so any thread reading VALUES
    // sees it already filled.
    H2oGradientBoostingMachinesModel_ColInfo_34_0.fill(VALUES);
  }
  static final class H2oGradientBoostingMachinesModel_ColInfo_34_0 implements Serializable {
    static final void fill(String[] sa) {
      sa[0] = "0.9";
      sa[1] = "10";
      sa[2] = "129";
      sa[3] = "135";
      sa[4] = "2";
      sa[5] = "28";
      sa[6] = "29";
      sa[7] = "3";
      sa[8] = "38";
      sa[9] = "41";
      sa[10] = "6";
      sa[11] = "877";
      sa[12] = "93";
      sa[13] = "99";
      sa[14] = "?";
      sa[15] = "AS";
      sa[16] = "Andhra Pradesh";
      sa[17] = "Arizona";
      sa[18] = "Arkansas";
      sa[19] = "Atheism";
      sa[20] = "British Columbia";
      sa[21] = "CO";
      sa[22] = "California";
      sa[23] = "Castelo Branco";
      sa[24] = "Colorado";
      sa[25] = "EIRE";
      sa[26] = "Hlavní město Praha";
      sa[27] = "Illinois";
      sa[28] = "Indiana";
      sa[29] = "Japan";
      sa[30] = "Jihomoravský";
      sa[31] = "Jihočeský";
      sa[32] = "KY";
      sa[33] = "Kansas";
      sa[34] = "Karlovarský";
      sa[35] = "Kentucky";
      sa[36] = "Kentucky[D]";
      sa[37] = "Kraj Vysočina";
      sa[38] = "Královéhradecký";
      sa[39] = "Liberecký";
      sa[40] = "Louisiana";
      sa[41] = "MD";
      sa[42] = "MN";
      sa[43] = "MT";
      sa[44] = "Maine";
      sa[45] = "Massachusetts[E]";
      sa[46] = "Mississippi";
      sa[47] = "Montana";
      sa[48] = "NEW YORK,NY";
      sa[49] = "NV";
      sa[50] = "New Brunswick";
      sa[51] = "New Mexico";
      sa[52] = "New York";
      sa[53] = "Newfoundland and Labrador";
      sa[54] = "Northwest Territories";
      sa[55] = "OK";
      sa[56] = "Ontario";
      sa[57] = "PA";
      sa[58] = "PORTOLA DR / MIRALOMA DR";
      sa[59] = "Pennsylvania";
      sa[60] = "Porto";
      sa[61] = "Prince Edward Island";
      sa[62] = "Provence-Alpes-Côte d'Azur";
      sa[63] = "Québec";
      sa[64] = "RI";
      sa[65] = "Rhode Island[G]";
      sa[66] = "Rhône-Alpes";
      sa[67] = "SC";
      sa[68] = "Saskatchewan";
      sa[69] = "Shui";
      sa[70] = "South Dakota";
      sa[71] = "Stockholm";
      sa[72] = "Středočeský";
      sa[73] = "Tae-yeon";
      sa[74] = "Texas";
      sa[75] = "UT";
      sa[76] = "Unknown";
      sa[77] = "Washington";
      sa[78] = "West Virginia";
      sa[79] = "Yukon";
      // Differs from "Unknown" at index 76 only in case; lowercase sorts after all capitalized
      // entries.
      sa[80] = "unknown";
      sa[81] = "Ústecký";
    }
  }
}
