/*
 * Scores one row through a single decision tree. data[0] splits the row at 601.5: the lower side
 * is decided mainly by data[11], data[28] and data[9], and the upper side by data[8], data[3] and
 * data[43]. The set tests on columns 47, 33 and 49 use the four read-only byte tables below.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_70_class_2 {
  static final double score0(double[] data) {
    double pred = (data[0] < 601.5 ?
                  (data[11] < 7.0 ?
                  (data[28] < 0.1875000149011612 ?
                  (data[9] < 11.5 ?
                  0.0F :
                  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ?
                  (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ?
                  (data[11] != 4.0 ? 1.0F : (data[6] != 9.0 ? 0.0F : 1.0F)) :
                  1.0F) :
                  1.0F)) :
                  1.0F) :
                  0.0F) :
                  (data[8] < 5.0 ?
                  (data[3] < 45523.5 ?
                  (data[43] < 87.27679443359375 ?
                  (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[33]) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[49]) ?
                  (data[7] < 1.06873619556427 ? 0.0F : (data[8] < 3.5 ? (data[56] < 0.5 ? (data[2] < 714.5 ? 0.0F : 0.25F) : 1.0F) : 0.0F)) :
                  0.75F)) :
                  0.0F) :
                  1.0F) :
                  0.0F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{0,0,64,0};
  public static final byte[] GRPSPLIT1 = new byte[]{0,4,0,0};
  public static final byte[] GRPSPLIT2 = new byte[]{1,0,0,0};
  public static final byte[] GRPSPLIT3 = new byte[]{0,16,0,0};
}
