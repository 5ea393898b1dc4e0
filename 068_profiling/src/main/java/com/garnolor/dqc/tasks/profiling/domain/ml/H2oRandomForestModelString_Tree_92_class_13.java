/*
 * Returns 1.0 only when data[30] is not below about 0.59, data[6] is not below 17, data[5] is
 * below about 18.78 and the int-cast data[47] is in GRPSPLIT0; all other rows get 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_92_class_13 {
  static final double score0(double[] data) {
    double pred;
      if (data[30] < 0.5903320908546448D) {
          pred = 0.0F;
      } else {
          if (data[6] < 17.0D) {
              pred = 0.0F;
          } else {
              if (data[5] < 18.78318214416504D) {
                  if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) {
                      pred = 0.0F;
                  } else {
                      pred = 1.0F;
                  }
              } else {
                  pred = 0.0F;
              }
          }
      }
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 1,0,0,0 };
}
