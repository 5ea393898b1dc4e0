/*
 * Maps a numeric feature row to one fixed leaf value by walking a hard-coded decision tree of
 * threshold, equality and category-set tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_51_class_17 {
  static final double score0(double[] data) {
    // Only columns on the taken path are read. For example, data[3] = 200 and data[30] = 1.0 yield
    // -0.09607566. A NaN fails every < test and takes the else branch.
    double pred = (data[3] < 173.5 ? (data[3] != 1.0 ? (data[77] < 0.5 ? (data[22] < 0.0029361979104578495 ? (data[42] < 99.51390075683594 ? -0.076504506F : -0.09571033F) : -0.096009605F) : 0.0960715F) : 0.07937927F) : (data[30] < 0.9980469942092896 ? (data[5] < 20.77924919128418 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? (data[25] < 0.17407897114753723 ? -0.095669694F : -0.095654584F) : -0.095653504F) : -0.09582005F) : -0.09607566F));
    return pred;
  }
  
  /**
   * Bit table read only by the category test on data[31], with offset 1.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { -33, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1 };
}
