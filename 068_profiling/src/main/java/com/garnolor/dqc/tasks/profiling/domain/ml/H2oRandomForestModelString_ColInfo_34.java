/*
 * Defines VALUES, a table of 82 strings in ascending String.compareTo order, which the nested
 * class's fill method builds once during static initialization. The ordering is case-sensitive and
 * by code unit. For example, capitalised and lowercase spellings of the same word land far apart.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import java.io.Serializable;

class H2oRandomForestModelString_ColInfo_34 implements Serializable {
   /**
    * Its size must equal the number of assignments in fill, here 82 for indices 0 to 81. Otherwise
    * class initialization fails or null slots remain at the end.
    */
   public static final String[] VALUES = new String[82];

   static {
      // Class initialization runs this exactly once, so every later read of VALUES sees the filled
      // array.
      H2oRandomForestModelString_ColInfo_34_0.fill(VALUES);
   }

   static final class H2oRandomForestModelString_ColInfo_34_0 implements Serializable {
      static final void fill(String[] target) {
         target[0] = "0.9";
         target[1] = "10";
         target[2] = "129";
         target[3] = "135";
         target[4] = "2";
         target[5] = "28";
         target[6] = "29";
         target[7] = "3";
         target[8] = "38";
         target[9] = "41";
         target[10] = "6";
         target[11] = "877";
         target[12] = "93";
         target[13] = "99";
         target[14] = "?";
         target[15] = "AS";
         target[16] = "Andhra Pradesh";
         target[17] = "Arizona";
         target[18] = "Arkansas";
         target[19] = "Atheism";
         target[20] = "British Columbia";
         target[21] = "CO";
         target[22] = "California";
         target[23] = "Castelo Branco";
         target[24] = "Colorado";
         target[25] = "EIRE";
         target[26] = "Hlavní město Praha";
         target[27] = "Illinois";
         target[28] = "Indiana";
         target[29] = "Japan";
         target[30] = "Jihomoravský";
         target[31] = "Jihočeský";
         target[32] = "KY";
         target[33] = "Kansas";
         target[34] = "Karlovarský";
         target[35] = "Kentucky";
         // "Kentucky[D]" follows "Kentucky" because a longer string with an equal prefix sorts
         // after the shorter one.
         target[36] = "Kentucky[D]";
         target[37] = "Kraj Vysočina";
         // The plain 'a' in "Kraj Vysočina" has a lower code than 'á', which puts that entry
         // first.
         target[38] = "Královéhradecký";
         target[39] = "Liberecký";
         target[40] = "Louisiana";
         target[41] = "MD";
         target[42] = "MN";
         target[43] = "MT";
         target[44] = "Maine";
         target[45] = "Massachusetts[E]";
         target[46] = "Mississippi";
         target[47] = "Montana";
         target[48] = "NEW YORK,NY";
         target[49] = "NV";
         target[50] = "New Brunswick";
         target[51] = "New Mexico";
         target[52] = "New York";
         target[53] = "Newfoundland and Labrador";
         target[54] = "Northwest Territories";
         target[55] = "OK";
         target[56] = "Ontario";
         target[57] = "PA";
         target[58] = "PORTOLA DR / MIRALOMA DR";
         target[59] = "Pennsylvania";
         target[60] = "Porto";
         target[61] = "Prince Edward Island";
         target[62] = "Provence-Alpes-Côte d'Azur";
         target[63] = "Québec";
         target[64] = "RI";
         target[65] = "Rhode Island[G]";
         target[66] = "Rhône-Alpes";
         target[67] = "SC";
         target[68] = "Saskatchewan";
         target[69] = "Shui";
         target[70] = "South Dakota";
         target[71] = "Stockholm";
         target[72] = "Středočeský";
         target[73] = "Tae-yeon";
         target[74] = "Texas";
         target[75] = "UT";
         target[76] = "Unknown";
         target[77] = "Washington";
         target[78] = "West Virginia";
         target[79] = "Yukon";
         // Both "Unknown" and "unknown" are present because comparison is case-sensitive. The
         // lowercase form sorts after all entries with an uppercase initial.
         target[80] = "unknown";
         target[81] = "Ústecký";
      }
   }
}
