/*
 * Scores a feature row with a decision tree split at 995.5 on data[37]. The upper side can reach
 * 1.0, while the lower side yields at most 0.09090909.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_22_class_11 {
  static final double score0(double[] data) {
    double pred = (data[37] < 995.5f ? (data[8] < 9.0f ? 0.0f : (data[12] < 1.5f ? (data[30] < 0.9492188692092896 ? 0.0f : (data[28] < 0.5000000596046448 ?
        0.0f : 0.09090909f)) : 0.0f)) : (data[25] < 0.0019531252328306437 ? (data[12] < 1.5f ? (data[9] < 22.5f ? (!GenModel.bitSetContains(GRPSPLIT0, 0,
        (int) data[47]) ? 0.0f : 1.0f) : 0.0f) : 0.0f) : 0.0f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
}
