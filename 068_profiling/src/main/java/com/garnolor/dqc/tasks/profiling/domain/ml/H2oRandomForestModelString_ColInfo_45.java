/*
 * Stores 19 strings in VALUES in ascending String.compareTo order, which the nested fill method
 * writes once at class initialization.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import java.io.Serializable;

class H2oRandomForestModelString_ColInfo_45 implements Serializable {
   public static final String[] VALUES = new String[19];

   static {
      H2oRandomForestModelString_ColInfo_45_0.fill(VALUES);
   }

   static final class H2oRandomForestModelString_ColInfo_45_0 implements Serializable {
      static final void fill(String[] target) {
         target[0] = "0.1";
         target[1] = "1";
         target[2] = "10";
         // "10" precedes "1100 Block of PORTOLA DR" because the second characters differ and '0'
         // is lower than '1'.
         target[3] = "1100 Block of PORTOLA DR";
         target[4] = "British Columbia";
         target[5] = "Female";
         target[6] = "Feminist Movement";
         target[7] = "Japan";
         target[8] = "Jihočeský";
         target[9] = "Kentucky";
         target[10] = "M";
         target[11] = "Madrid";
         target[12] = "Male";
         target[13] = "Mitt Romney";
         target[14] = "Z";
         target[15] = "female";
         target[16] = "male";
         target[17] = "women";
         target[18] = "žena";
      }
   }
}
