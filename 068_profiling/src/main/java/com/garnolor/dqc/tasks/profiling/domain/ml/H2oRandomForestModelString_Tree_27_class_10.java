/*
 * Walks one tree whose left side needs several features near 1 and a data[47] category match
 * before it can reach 1.0, while the right side tests only data[1] and data[27].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_27_class_10 {
  static final double score0(double[] data) {
    // Example: data[26] 0.5, data[1] 200 and data[27] 0.99 give 1.0.
    double pred = (data[26] <  0.1840820610523224 ?(data[28] <  0.9902344942092896 ? 0.0f :(data[27] <  0.9589844942092896 ? 0.0f :(data[5] <  14.615701675415039 ?(data[40] <  46.0 ?(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])?(data[2] <  714.5 ? 1.0f : 0.0f ): 0.0f ): 0.0f ): 0.0f ))): (data[1] <  277.5 ?(data[27] <  0.9843751192092896 ? 0.0f : 1.0f ): 0.0f ));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,0,16,0,};
}
