/*
 * Holds a fixed table of 85 strings in VALUES, which the nested class's fill method populates once
 * when the class is initialized. Entries are in ascending String.compareTo order, which compares
 * UTF-16 code units. Digits therefore come before '?', uppercase before lowercase, and accented
 * initials last. Each value's position is its array index.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import java.io.Serializable;

class H2oRandomForestModelString_ColInfo_32 implements Serializable {
   /**
    * The size matches the assignments in fill, which write indices 0 to 84. A smaller size would
    * make static initialization fail with ArrayIndexOutOfBoundsException. A larger one would leave
    * null slots at the end.
    */
   public static final String[] VALUES = new String[85];

   static {
      // Runs once, during class initialization, so VALUES is fully populated before other code can
      // read it. The JVM's initialization lock makes any concurrent first access wait for this
      // block.
      H2oRandomForestModelString_ColInfo_32_0.fill(VALUES);
   }

   static final class H2oRandomForestModelString_ColInfo_32_0 implements Serializable {
      static final void fill(String[] target) {
         target[0] = "0";
         target[1] = "0.5";
         target[2] = "1";
         // Numbers are compared as text, not by value: "120" sorts before "31" because '1'
         // precedes '3', and "5" comes after "43".
         target[3] = "120";
         target[4] = "31";
         target[5] = "43";
         target[6] = "5";
         target[7] = "50";
         target[8] = "60";
         target[9] = "647";
         target[10] = "68";
         target[11] = "7";
         target[12] = "9";
         target[13] = "91";
         target[14] = "?";
         target[15] = "AK";
         target[16] = "Alabama";
         target[17] = "Alaska";
         target[18] = "Alberta";
         target[19] = "Arizona";
         target[20] = "Barack Obama";
         target[21] = "Cui";
         target[22] = "F";
         target[23] = "Female";
         target[24] = "GA";
         target[25] = "Georgia";
         target[26] = "Germany";
         target[27] = "Hawaii";
         target[28] = "Hua";
         target[29] = "Illinois";
         target[30] = "Jihomoravský";
         target[31] = "Kraj Vysočina";
         target[32] = "Královéhradecký";
         target[33] = "LA";
         target[34] = "Legalization of Abortion";
         target[35] = "Leiria";
         target[36] = "Lisboa";
         target[37] = "Louisiana";
         target[38] = "M";
         target[39] = "Madrid";
         target[40] = "Male";
         target[41] = "Manipur";
         target[42] = "Manitoba";
         target[43] = "Massachusetts[E]";
         target[44] = "Michigan";
         target[45] = "Missouri";
         target[46] = "NH";
         target[47] = "NV";
         target[48] = "New Brunswick";
         target[49] = "New Hampshire";
         target[50] = "New York";
         target[51] = "North Carolina";
         target[52] = "Northwest Territories";
         target[53] = "Nunavut";
         target[54] = "Oklahoma";
         target[55] = "Olomoucký";
         target[56] = "PORTOLA DR / KENSINGTON WY";
         target[57] = "PRAGUE";
         target[58] = "Pardubický";
         target[59] = "Porto";
         target[60] = "Quebec";
         target[61] = "Québec";
         target[62] = "Rhode Island";
         target[63] = "Rhône-Alpes";
         target[64] = "SC";
         // Lowercase entries start after "Z" because every lowercase letter has a higher code than
         // every uppercase one. As a result, "Female" and "female" are separate entries.
         target[65] = "Saskatchewan";
         target[66] = "South Dakota";
         target[67] = "South Korea";
         target[68] = "Středočeský";
         target[69] = "TN";
         target[70] = "TX";
         target[71] = "Texas";
         target[72] = "VA";
         target[73] = "Virginia[H]";
         target[74] = "WA";
         target[75] = "West Virginia";
         target[76] = "Wisconsin";
         target[77] = "Wyoming";
         target[78] = "Yukon";
         target[79] = "Z";
         target[80] = "female";
         target[81] = "male";
         target[82] = "muž";
         target[83] = "women";
         target[84] = "žena";
      }
   }
}
