/*
 * Holds 19 strings in VALUES, sorted by String.compareTo and filled once at class initialization.
 * "-" is first because its code is below every digit and letter.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import java.io.Serializable;

class H2oRandomForestModelString_ColInfo_44 implements Serializable {
   /**
    * Length 19 equals the number of assignments in fill. A mismatch either breaks initialization
    * or leaves null slots at the end.
    */
   public static final String[] VALUES = new String[19];

   static {
      H2oRandomForestModelString_ColInfo_44_0.fill(VALUES);
   }

   static final class H2oRandomForestModelString_ColInfo_44_0 implements Serializable {
      static final void fill(String[] target) {
         target[0] = "-";
         target[1] = "0";
         target[2] = "0 Block of GRANVILLE WY";
         target[3] = "1";
         target[4] = "Alberta";
         target[5] = "Atheism";
         target[6] = "Barack Obama";
         target[7] = "Barcelona";
         target[8] = "China";
         target[9] = "Enterprise";
         target[10] = "F";
         target[11] = "Female";
         target[12] = "Georgia";
         target[13] = "Hlavní město Praha";
         target[14] = "M";
         target[15] = "brand";
         target[16] = "female";
         target[17] = "male";
         target[18] = "muž";
      }
   }
}
