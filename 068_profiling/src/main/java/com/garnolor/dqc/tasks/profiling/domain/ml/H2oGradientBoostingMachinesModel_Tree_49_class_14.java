/*
 * Walks a fixed decision tree over one feature row and returns its leaf, which comes mostly from
 * bands of data[39] and data[37] plus an exact test on data[40].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_49_class_14 {
   static final double score0(double[] data) {
      double pred;
      // Three nested thresholds on data[39] form bands: below 6.5 goes to the data[10] and set
      // tests, 6.5 to 8.5 gives 0.0682, 8.5 to 11.5 gives -0.1045, and 11.5 or more, or a NaN,
      // goes on to data[37].
      if (data[39] < 11.5) {
         if (data[39] < 8.5) {
            if (data[39] < 6.5) {
               if (data[10] != 2.0) {
                  if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])) {
                     pred = -0.09673458F;
                  } else {
                     pred = -0.061296105F;
                  }
               } else {
                  pred = -0.09848521F;
               }
            } else {
               pred = 0.068206795F;
            }
         } else {
            pred = -0.1044536F;
         }
      } else if (data[37] < 947.0) {
         // An exact 4.0 in data[40] gives 0.0446; for another value, such as data[39] = 20 with
         // data[37] = 100, the result is 0.0264.
         if (data[40] != 4.0) {
            if (data[39] < 74.5) {
               if (data[37] < 221.5) {
                  pred = 0.026420526F;
               } else {
                  pred = -0.096684374F;
               }
            } else if (data[2] < 376.5) {
               pred = -0.09699646F;
            } else {
               pred = -0.095703244F;
            }
         } else {
            pred = 0.04463565F;
         }
      } else {
         pred = 0.07675737F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-1, -1, -17, -1, 15};
}
