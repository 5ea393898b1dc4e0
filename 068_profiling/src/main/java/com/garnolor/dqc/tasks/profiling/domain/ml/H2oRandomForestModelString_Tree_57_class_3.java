/*
 * Evaluates a fixed decision tree over the feature array and returns 0.0 or 1.0. The low-data[25]
 * side needs data[8] not under 19 before data[6], data[14], data[51], data[23] and data[10]
 * decide. The high side is led by data[95], and its high values give 1.0 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_57_class_3 {
   static final double score0(double[] data) {
      double pred;
      if(data[25] < 0.2084961235523224D) {
         if(data[8] < 19.0D) {
            pred = 0.0F;
         } else if(data[6] < 37.5D) {
            if(data[14] < 0.5000000596046448D) {
               pred = 1.0F;
            } else {
               pred = 0.0F;
            }
         } else if(data[51] < 0.5D) {
            if(data[23] < 0.5000000596046448D) {
               pred = 0.0F;
            } else if(data[10] < 2.0D) {
               pred = 0.0F;
            } else {
               pred = 1.0F;
            }
         } else {
            pred = 0.0F;
         }
      } else if(data[95] < 0.5D) {
         if(data[30] < 0.4785156846046448D) {
            if(data[5] < 65.01945495605469D) {
               // A data[30] value between about 0.172 and 0.479, with data[5] under about 65.02,
               // gives 1.0.
               if(data[30] < 0.1719665825366974D) {
                  pred = 0.0F;
               } else {
                  pred = 1.0F;
               }
            } else {
               pred = 0.0F;
            }
         } else if(data[21] < 0.5000000596046448D) {
            pred = 0.0F;
         } else {
            pred = 1.0F;
         }
      } else {
         pred = 1.0F;
      }

      return pred;
   }
}
