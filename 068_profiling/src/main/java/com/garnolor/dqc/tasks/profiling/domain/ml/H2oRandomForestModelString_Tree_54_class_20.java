/*
 * Scores a row with one decision tree that mixes threshold tests with category-set tests on
 * data[47], data[33] and data[32]; each bit set is read at its own nonzero offset.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_54_class_20 {
  static final double score0(double[] data) {
    // A GRPSPLIT0 hit on data[47] needs data[1] below 111.5 for any 1, and a data[32] code outside
    // GRPSPLIT2 then also needs data[9] under 9.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 24, (int) data[47]) ? (data[29]< 0.9980469942092896 ? 0.000000f :
                  (data[12]< 2.0 ? (!GenModel.bitSetContains(GRPSPLIT1, 26, (int) data[33]) ? 0.000000f : 1.000000f) : 0.000000f)) : (data[1]< 111.5 ? (!GenModel.bitSetContains(GRPSPLIT2, 19, (int) data[32]) ? (data[9]< 9.0 ? 1.000000f : 0.000000f) : 1.000000f) : 0.000000f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 69,0,16 };
  public static final byte[] GRPSPLIT1 = { 65,1,0,0,0,2 };
  public static final byte[] GRPSPLIT2 = { 1,9,-122,-64,-107,-48,18,15 };
}
