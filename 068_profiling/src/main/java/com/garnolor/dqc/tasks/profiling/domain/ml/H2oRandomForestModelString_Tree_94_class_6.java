/*
 * Scores a single decision tree over a feature row: score0 walks nested threshold tests plus one
 * category-set lookup in GRPSPLIT0 and yields 1.0 or 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_94_class_6 {
  static final double score0(double[] data) {
    // A NaN in data[65] fails the < test and so returns 1.0.
    double pred =      (data[65] < 0.5
         ? (data[25] < 0.01171875186264515
            ? 0.0F
            : (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
               ? (data[23] < 0.9335938692092896
                  ? 0.0F
                  : (data[15] < 0.2421875298023224
                     ? (data[6] < 33.5 ? 1.0F : 0.0F)
                     : 0.0F))
               : 0.0F))
         : 1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {(byte)1,(byte)0,(byte)0,(byte)0};}
