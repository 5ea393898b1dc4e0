/*
 * Walks a fixed decision tree over one row; data[8] < 1.5 picks a short branch on data[31] and
 * data[1], and otherwise a deeper one led by data[35].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_64_class_16 {
  static final double score0(double[] data) {
    // Example: with data[35] outside GRPSPLIT1 and data[55]=1, data[8]=5 gives 1.0 and data[8]=9
    // gives 0.0; data[8]=9 with data[35] in GRPSPLIT1 gives 1.0.
    double pred = (data[8] < 1.5 ?         (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])) ? 0.0F : (data[1] < 4097.5 ? 1.0F : 0.0F) :   (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[35])) ? data[55] < 0.5 ? data[16] < 0.5546875596046448 ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31])) ? 0.0F : (data[28] < 0.0312500037252903 ? (data[11] < 15.5 ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[49])) ? 0.0F : (data[11] < 2.5 ? (data[42] < 91.71052551269531 ? 0.0F : 1.0F) : 0.0F) : 0.0F) : 0.0F) : 1.0F : (data[8] < 10.5 ? (data[8] < 8.0 ? 1.0F : 0.0F) : 0.0F) : 1.0F);
    return pred;
  }
  static public final byte[] GRPSPLIT0 = {-117, 1, 0, 0, 0, 0, 0, 0, 0, 0, 1};
  static public final byte[] GRPSPLIT1 = {2, 0, 0, 0};
  static public final byte[] GRPSPLIT2 = {1, 0, 0, 0};
  static public final byte[] GRPSPLIT3 = {1, 0, 0, 0};
}
