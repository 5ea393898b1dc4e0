/*
 * Walks one fixed decision tree over a row of doubles. Threshold tests on columns 71, 41, 5 and 10
 * and a category-set test on column 47 choose a float leaf, which score0 widens and returns. For
 * example, column 71 at 0 and column 41 at 40 reach -0.09972282.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_18_class_14 {
  static final double score0(double[] data) {
    double pred = (data[71] < 0.5)
       ? (data[41] < 56.0
          ?
          (data[41] < 34.5
          ? (data[41] < 19.5 ? (data[10] != 2.0 ? -0.096236125f : -0.09821149f) : 0.094162785f)
          :
          -0.09972282f)
          :
          0.18496118f)
       :
       (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
          ? (data[5] < 5.935159683227539 ? 0.099426754f : (data[41] < 35.5 ? -0.11251578f : -0.06140871f))
          :
          0.075512536f);
    return pred;
  }
public static final byte[] GRPSPLIT0={(byte)0,(byte)0,(byte)32,(byte)1};
}
