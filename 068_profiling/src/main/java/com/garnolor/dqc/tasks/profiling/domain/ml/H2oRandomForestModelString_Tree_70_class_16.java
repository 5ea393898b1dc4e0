/*
 * Maps one row to a leaf value of a single fixed decision tree. The root tests whether the level
 * in data[31], counted from base 1, is in GRPSPLIT0; members score 1.0. Other rows descend through
 * numeric tests on columns 11, 8, 42 and 39 and further set lookups on columns 33 and 47.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_70_class_16 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ?
                  (data[11] < 3.0 ?
                  (data[39] < 5.5 ?
                  0.0F :
                  (data[42] < 92.3245620727539 ?
                  (data[30] < 0.4453125596046448 ?
                  0.0F :
                  1.0F) :
                  1.0F)) :
                  (data[8] < 9.5 ?
                  (data[42] < 93.85964965820312 ?
                  (data[39] < 17.5 ?
                  (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[33]) ? 0.0F : (data[11] != 6.0 ?
                  (data[55] < 0.5 ?
                  (data[2] < 714.5 ?
                  (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? 0.0F : 1.0F) :
                  0.0F) :
                  (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? 0.0F : 1.0F)) :
                  (data[29] < 0.5000000596046448 ?
                  1.0F :
                  0.0F))) :
                  0.0F) :
                  (data[16] < 0.0312500037252903 ?
                  (data[11] < 6.5 ?
                  1.0F :
                  0.0F) :
                  0.0F)) :
                  0.0F)) :
                  1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{-25,1,0,0,0,0,0,0,0,-128};
  public static final byte[] GRPSPLIT1 = new byte[]{1,0,0,0};
  public static final byte[] GRPSPLIT2 = new byte[]{-128,0,0,0};
  public static final byte[] GRPSPLIT3 = new byte[]{0,0,8,0};
}
