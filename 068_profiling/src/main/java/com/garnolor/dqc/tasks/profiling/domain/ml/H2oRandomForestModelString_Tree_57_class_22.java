/*
 * Chooses 0.0 or 1.0 by data[25] at about 0.0146. Below it, 1.0 comes from data[8] not under 40 or
 * from data[24] not under about 0.744. Above it, 1.0 needs data[8] not under 31 and data[37] not
 * under 352.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_57_class_22 {
   static final double score0(double[] data) {
      double pred;
      if(data[25] < 0.01464843936264515D) {
         if(data[8] < 40.0D) {
            if(data[24] < 0.7441407442092896D) {
               pred = 0.0F;
            } else {
               pred = 1.0F;
            }
         } else {
            pred = 1.0F;
         }
      } else if(data[8] < 31.0D) {
         pred = 0.0F;
      } else if(data[37] < 352.5D) {
         pred = 0.0F;
      } else {
         pred = 1.0F;
      }

      return pred;
   }
}
