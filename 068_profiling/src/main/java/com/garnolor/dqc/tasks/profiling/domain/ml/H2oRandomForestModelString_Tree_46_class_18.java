/*
 * Scores a row to 0 or 1. A data[79] not below 0.5, NaN included, returns 1 at once; otherwise
 * data[30], a category set on data[48] and further thresholds decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_46_class_18 {
  static final double score0(double[] data) {
    double pred = 0.0F;
    pred = data[79] < 0.5D?(data[30] < 0.7685548067092896D?0.0F:(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?1.0F:(data[80] < 0.5D?(data[2] < 2852.0D?(data[77] < 0.5D?(data[41] < 20.0D?0.0F:(data[3] < 162.0D?1.0F:0.0F)):0.0F):(data[77] < 0.5D?(data[5] < 8.437100410461426D?1.0F:0.0F):0.0F)):1.0F))):1.0F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{(byte)12, (byte)8, (byte)0, (byte)0};

}
