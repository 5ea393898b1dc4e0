/*
 * Provides VALUES, 74 strings sorted ascending by String.compareTo, which the nested fill method
 * assigns once when the class initializes. Every index from 0 to 73 receives a value, so the array
 * holds no nulls after initialization.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import java.io.Serializable;

class H2oRandomForestModelString_ColInfo_35 implements Serializable {
   /**
    * 74 slots, one per assignment in fill. The length and the highest index written must stay in
    * step.
    */
   public static final String[] VALUES = new String[74];

   static {
      // Populates VALUES during class initialization, which the JVM performs once and completes
      // before other threads can observe the class.
      H2oRandomForestModelString_ColInfo_35_0.fill(VALUES);
   }

   static final class H2oRandomForestModelString_ColInfo_35_0 implements Serializable {
      static final void fill(String[] target) {
         // A space (code 32) sorts before '.', so "0 Block of GRANVILLE WY" precedes "0.1" even
         // though both start with '0'.
         target[0] = "0 Block of GRANVILLE WY";
         target[1] = "0.1";
         target[2] = "10";
         target[3] = "107";
         target[4] = "138";
         target[5] = "3";
         target[6] = "37";
         target[7] = "45";
         target[8] = "5";
         target[9] = "53";
         target[10] = "6";
         target[11] = "70";
         target[12] = "AL";
         target[13] = "AP";
         target[14] = "Alabama";
         target[15] = "Alaska";
         target[16] = "BIRMINGHAM";
         target[17] = "Braga";
         target[18] = "California";
         target[19] = "China";
         target[20] = "FL";
         target[21] = "Georgia";
         target[22] = "IN";
         target[23] = "Idaho";
         target[24] = "Illinois";
         target[25] = "Indiana";
         target[26] = "Jharkhand";
         target[27] = "Kansas";
         target[28] = "Kraj Vysočina";
         target[29] = "Královéhradecký";
         target[30] = "LA";
         target[31] = "Liberecký";
         target[32] = "Louisiana";
         target[33] = "MO";
         target[34] = "MT";
         target[35] = "Maine";
         target[36] = "Manitoba";
         target[37] = "Massachusetts";
         target[38] = "Minnesota";
         target[39] = "Missouri";
         target[40] = "Nevada";
         target[41] = "New Hampshire";
         target[42] = "New Jersey";
         target[43] = "New York";
         target[44] = "Newfoundland and Labrador";
         target[45] = "Northwest Territories";
         target[46] = "Nunavut";
         target[47] = "Ohio";
         target[48] = "Olomoucký";
         target[49] = "Pardubický";
         target[50] = "Pays de la Loire";
         target[51] = "Pennsylvania";
         target[52] = "Plzeňský";
         target[53] = "Porto";
         target[54] = "Prince Edward Island";
         target[55] = "Rhode Island[G]";
         target[56] = "Rhône-Alpes";
         target[57] = "SD";
         target[58] = "South Dakota";
         target[59] = "Spain";
         target[60] = "Stockholm";
         target[61] = "TX";
         target[62] = "Texas";
         target[63] = "Utah";
         target[64] = "VA";
         target[65] = "Veracruz Llave";
         target[66] = "Västra Götaland";
         target[67] = "WV";
         target[68] = "Washington";
         target[69] = "Wisconsin";
         target[70] = "Ye";
         target[71] = "Yukon";
         // 'Î' and then 'Ú' have codes above all ASCII letters, so these two accented-initial
         // entries close the table in that order.
         target[72] = "Île-de-France";
         target[73] = "Ústecký";
      }
   }
}
