/*
 * Scores a row through one fixed decision tree to 0.0 or 1.0; a data[13] of 0.5 or more, or NaN,
 * returns 1.0 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_47_class_17 {
  static final double score0(double[] data) {
    // Deepest path: after a GRPSPLIT0 match, data[43] not below 99.55358123779297, data[7] not
    // below 0.534368097782135 and data[55] below 0.5, a data[0] below 371 gives 1.0.
    double pred = (data[13] < 0.5 ? (data[29] < 0.0029296879656612873 ? (data[28] < 0.8027344942092896 ? (data[4] < 4273.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44]) ? 0.0F : (data[43] < 99.55358123779297 ? 0.0F : (data[7] < 0.534368097782135 ? 1.0F : (data[55] < 0.5 ? (data[0] < 371.0 ? 1.0F : 0.0F) : 0.0F)))) : (data[6] < 10.5 ? 0.0F : 1.0F)) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 0.0F : 1.0F)) : 0.0F) : 1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{32, 64, 0, 0};
}
