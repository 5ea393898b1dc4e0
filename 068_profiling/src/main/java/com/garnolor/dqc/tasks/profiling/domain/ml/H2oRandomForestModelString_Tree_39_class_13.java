/*
 * Gives 0 unless data[7] is below about 1.0045 and data[27] is at least about 0.998. Then data[25]
 * chooses between two paths. One runs through data[2], data[25] again, a set test on data[47] and
 * data[9], with a leaf of about 0.533. The other runs through data[37] and data[5].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_39_class_13 {
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
  static final double score0(double[] data) {
    // Example: data[7]=1, data[27]=1, data[25]=0.9, data[37]=500 and data[5]=20 give 1.0.
    double pred = (double)(data[7] < 1.004549503326416?(data[27] < 0.9980469942092896?0.0F:(data[25] < 0.7675782442092896?(data[2] < 781.5?0.0F:(data[25] < 0.01199341006577015?(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[9] < 18.0?0.53333336F:0.0F):0.0F):0.0F)):(data[37] < 937.5?(data[5] < 16.570314407348633?0.0F:1.0F):0.0F))):0.0F);
    return pred;
  }
}
