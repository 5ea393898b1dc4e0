/*
 * Decision tree: members of the data[47] set score 1.0, and others need data[27] at least about
 * 0.933, then branch on data[10], data[25], data[22] or data[18], ending at 0.0, 0.2857143 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_34_class_0 {
  public static final byte[] GRPSPLIT0 = {0,33,0,58};
  static final double score0(double[] data) {
    double pred =      (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])? (data[27] < 0.9326173067092896 ? 0.0F :
                (data[10] < 2.5F ?
                  (data[25] < 0.01562500186264515 ? 0.0F : (data[22] < 0.0012361551634967327 ? 0.0F : 1.0F)) : (data[18] < 0.2535156309604645 ? 0.2857143F : 1.0F))) : 1.0F);
    return pred;
  }
}
