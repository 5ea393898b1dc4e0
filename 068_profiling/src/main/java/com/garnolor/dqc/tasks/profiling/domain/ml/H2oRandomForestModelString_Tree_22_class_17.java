/*
 * Scores a feature row with a decision tree split at 869.5 on data[37]. The lower side branches on
 * data[8] and data[12]; the upper side branches on data[25], data[26] and a category set over
 * data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_22_class_17 {
  static final double score0(double[] data) {
    // Example: data[37]=900, data[25]=0.95 and data[28]=0.6 end at 1.0.
    double pred = (data[37] < 869.5f ? (data[8] < 15.0f ? (data[12] < 1.5f ? (data[30] < 0.9921876192092896 ? 0.0f : (data[43] < 99.77679443359375 ?
        0.0f : (data[16] < 0.0312500037252903 ? (data[39] < 97.5f ? 0.11111111f : 0.0f) : 0.0f))) : 0.0f) : (data[12] < 2.0f ? (data[26] < 0.5000000596046448 ?
        (data[28] < 0.5000000596046448 ? 0.0f : 1.0f) : 0.0f) : 0.0f)) : (data[25] < 0.9238282442092896 ? (data[26] < 0.5000000596046448 ? (data[13] <
        0.5f ? (data[1] < 1772.5f ? (data[50] < 0.5f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 0.0f :
        1.0f) : 0.0f) : 0.0f) : 1.0f) : 0.0f) : (data[28] < 0.5000000596046448 ? (data[30] < 0.8164063692092896 ? 0.0f : 1.0f) : 1.0f)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{0, 8, 0, 0};
}
