/*
 * Stores a table of 77 strings in VALUES, which the nested fill method fills once at class
 * initialization. Order is ascending by String.compareTo, so an entry's index equals the number of
 * values that sort before it.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import java.io.Serializable;

class H2oRandomForestModelString_ColInfo_33 implements Serializable {
   /**
    * Length 77 matches indices 0 to 76 written by fill. Changing one without the other either
    * throws during class initialization or leaves null slots at the end.
    */
   public static final String[] VALUES = new String[77];

   static {
      // Executed a single time when the class is first initialized, before VALUES becomes visible
      // to other code.
      H2oRandomForestModelString_ColInfo_33_0.fill(VALUES);
   }

   static final class H2oRandomForestModelString_ColInfo_33_0 implements Serializable {
      static final void fill(String[] target) {
         target[0] = "0.2";
         target[1] = "10";
         target[2] = "128";
         target[3] = "130";
         target[4] = "2";
         target[5] = "25";
         target[6] = "26";
         target[7] = "32";
         target[8] = "4";
         target[9] = "600 Block of ULLOA ST";
         target[10] = "687";
         target[11] = "75";
         target[12] = "9";
         target[13] = "90";
         target[14] = "?";
         // "??" follows "?" because a string that extends another as a prefix sorts after it.
         target[15] = "??";
         target[16] = "Alberta";
         target[17] = "Arizona";
         target[18] = "Assam";
         target[19] = "Braga";
         target[20] = "British Columbia";
         target[21] = "CT";
         target[22] = "California";
         target[23] = "Colorado";
         target[24] = "EDINBURGH";
         target[25] = "Enterprise";
         target[26] = "FL";
         target[27] = "Florida";
         target[28] = "France";
         target[29] = "Hawaii";
         target[30] = "Hillary Clinton";
         target[31] = "Hlavní město Praha";
         target[32] = "IA";
         target[33] = "ID";
         target[34] = "IL";
         target[35] = "Idaho";
         target[36] = "Illinois";
         target[37] = "Jeong";
         target[38] = "Jihomoravský";
         target[39] = "Jihočeský";
         target[40] = "KS";
         target[41] = "Liberecký";
         target[42] = "Lisboa";
         target[43] = "Louisiana";
         target[44] = "MI";
         target[45] = "MN";
         target[46] = "Maine";
         target[47] = "Maryland";
         target[48] = "NH";
         target[49] = "Nebraska";
         target[50] = "Nevada";
         target[51] = "New Brunswick";
         target[52] = "New Hampshire";
         target[53] = "Noriko";
         target[54] = "North Carolina";
         target[55] = "Northwest Territories";
         target[56] = "Nunavut";
         target[57] = "Oklahoma";
         target[58] = "Olomoucký";
         target[59] = "Ontario";
         target[60] = "Pennsylvania[F]";
         target[61] = "Plzeňský";
         target[62] = "Rhode Island";
         target[63] = "SC";
         target[64] = "UT";
         target[65] = "United States";
         target[66] = "Unknown";
         target[67] = "VA";
         target[68] = "Virginia";
         target[69] = "Viseu";
         target[70] = "Västra Götaland";
         target[71] = "Washington";
         target[72] = "Wisconsin";
         target[73] = "Yukon";
         target[74] = "brand";
         target[75] = "x";
         // 'Ú' has a code above every ASCII letter, so this entry sorts after lowercase "x" and
         // ends the table.
         target[76] = "Ústecký";
      }
   }
}
