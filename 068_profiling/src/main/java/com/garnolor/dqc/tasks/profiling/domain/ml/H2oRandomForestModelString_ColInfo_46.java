/*
 * Holds a 12-entry sorted string table in VALUES, which the nested fill method writes once during
 * class initialization.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import java.io.Serializable;

class H2oRandomForestModelString_ColInfo_46 implements Serializable {
   /**
    * Twelve slots for the twelve assignments in fill, so the two must change together.
    */
   public static final String[] VALUES = new String[12];

   static {
      H2oRandomForestModelString_ColInfo_46_0.fill(VALUES);
   }

   static final class H2oRandomForestModelString_ColInfo_46_0 implements Serializable {
      static final void fill(String[] target) {
         target[0] = "0.2";
         target[1] = "10";
         // "2" follows "10" because comparison is by character, not by numeric value.
         target[2] = "2";
         target[3] = "500 Block of ULLOA ST";
         target[4] = "Hillary Clinton";
         target[5] = "Jihomoravský";
         target[6] = "Male";
         target[7] = "Manitoba";
         target[8] = "South Korea";
         target[9] = "Tennessee";
         target[10] = "Unknown";
         target[11] = "male";
      }
   }
}
