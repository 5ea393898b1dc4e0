/*
 * One tree with leaves of 0 or 1, rooted on data[8] equal to 12. The unequal side first tests
 * data[47] with offset 34 against GRPSPLIT0, then numeric splits led by data[1], data[23] and
 * data[9].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_38_class_6 {
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)1};
  static final double score0(double[] data) {
    // Reads up to index 91. Example: data[8]=12, data[0]=2000 and data[30]=0.1 give 1.0.
    double pred = (double)(data[8] != 12.0?(GenModel.bitSetContains(GRPSPLIT0, 34, (int)data[47])?1.0F:(data[1] < 4983.5?(data[23] < 0.9843751192092896?0.0F:(data[91] < 0.5?(data[65] < 0.5?(data[27] < 0.30000004172325134?0.0F:(data[30] < 0.5000000596046448?(data[2] < 714.5?0.0F:(data[39] < 97.5?1.0F:0.0F)):0.0F)):1.0F):0.0F)):(data[9] < 44.5?0.0F:(data[65] < 0.5?0.0F:1.0F)))):(data[0] < 2718.0?(data[30] < 0.2031250298023224?1.0F:0.0F):0.0F));
    return pred;
  }
}
