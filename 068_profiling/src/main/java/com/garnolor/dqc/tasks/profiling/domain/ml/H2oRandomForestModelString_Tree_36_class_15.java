/*
 * Scores one row against a single fixed decision tree: score0 walks nested threshold and
 * category-membership tests over the numeric array data and returns the leaf value it reaches.
 * Category tests cast a column to int and pass it to GenModel.bitSetContains with one of the
 * class's byte-array bitsets and offset 0. score0 only reads those constant arrays and keeps no
 * other state, so calls need no particular order.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_36_class_15 {
   /**
    * Bitsets for the category splits below; setting or clearing a bit moves the matching level to
    * the other branch of its test.
    */
   public static final byte[] GRPSPLIT0 = new byte[]{0, -128, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0, 0, 0, 2};

   static final double score0(double[] data) {
      double pred;
      // A data[48] level found in GRPSPLIT0 goes straight to leaf 1. NaN is cast to 0, so it is
      // treated as level 0.
      if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])) {
         // This is an exact equality test. Any data[10] other than 2.0 takes this branch, NaN
         // included, because != is true for NaN.
         if (data[10] != 2.0D) {
            if (data[41] < 17.0D) {
               // Numeric splits send NaN to the else side, because < is false for NaN.
               if (data[23] < 0.0234375037252903D) {
                  if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48])) {
                     pred = 0.0F;
                  } else if (data[27] < 0.4531250596046448D) {
                     if (data[23] < 0.005859375931322575D) {
                        pred = 0.0F;
                     } else {
                        // 0.6666667F widens to a double near 0.66666669, not exactly 2/3.
                        pred = 0.6666667F;
                     }
                  } else {
                     pred = 0.0F;
                  }
               } else if (data[5] < 15.226545333862305D) {
                  if (data[41] < 12.0D) {
                     pred = 0.0F;
                  } else {
                     pred = 1.0F;
                  }
               } else if (data[22] < 0.0029667725320905447D) {
                  pred = 0.0F;
               } else if (data[8] < 15.5D) {
                  pred = 1.0F;
               } else {
                  pred = 0.0F;
               }
            } else {
               pred = 0.0F;
            }
         } else if (data[27] < 0.5000000596046448D) {
            // Example: data[10]=2, data[27]=0.4, data[31] in GRPSPLIT2, data[7]=1.5, data[39]=10,
            // data[9]=5 and data[11]=3 reach the 0.85714287 leaf.
            if (GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[31])) {
               if (data[7] < 2.003880500793457D) {
                  if (data[39] < 13.0D) {
                     if (data[9] != 21.0D) {
                        if (data[11] < 7.5D) {
                           pred = 0.85714287F;
                        } else {
                           pred = 1.0F;
                        }
                     } else if (data[72] < 0.5D) {
                        if (data[2] < 971.0D) {
                           pred = 1.0F;
                        } else {
                           pred = 0.0F;
                        }
                     } else {
                        pred = 1.0F;
                     }
                  } else if (data[39] < 57.0D) {
                     pred = 0.0F;
                  } else {
                     pred = 1.0F;
                  }
               } else {
                  pred = 0.0F;
               }
            } else {
               pred = 0.0F;
            }
         } else {
            pred = 0.0F;
         }
      } else {
         pred = 1.0F;
      }

      // Returns the leaf value. Float literals widen to double, so 0.85714287F comes back as about
      // 0.8571428656.
      return pred;
   }
}
