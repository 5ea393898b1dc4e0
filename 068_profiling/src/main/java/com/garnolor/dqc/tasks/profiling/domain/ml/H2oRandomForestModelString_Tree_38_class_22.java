/*
 * Returns a leaf of 0 or 1 from a small tree split on data[8] below 39.5. Below that, it tests
 * data[47] against GRPSPLIT0 with offset 35 and then data[24]; otherwise it tests data[15] and
 * data[21].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_38_class_22 {
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)1};
  /**
   * Needs at least 48 entries.
   */
  static final double score0(double[] data) {
    // Example: data[8]=50, data[15]=0.1 and data[21]=0 give 1.0.
    double pred = (double)(data[8] < 39.5?(GenModel.bitSetContains(GRPSPLIT0, 35, (int)data[47])?1.0F:(data[24] < 0.7441407442092896?0.0F:1.0F)):(data[15] < 0.2412109673023224?(data[21] < 0.5000000596046448?1.0F:0.0F):1.0F));
    return pred;
  }
}
