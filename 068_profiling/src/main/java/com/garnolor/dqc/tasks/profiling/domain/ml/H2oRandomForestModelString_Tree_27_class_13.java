/*
 * One tree: when data[26] is at least about 0.99, only data[9] < 20 decides; otherwise a chain of
 * tests that includes a data[47] category check decides.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_27_class_13 {
  static final double score0(double[] data) {
    // A NaN in data[26] fails the < test and so takes the data[9] branch.
    double pred = (data[26] <  0.9902344942092896 ?(data[5] <  15.226545333862305 ? 0.0f :(data[27] <  0.9960938692092896 ? 0.0f :(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])?(data[11] <  15.5 ? 0.0f :(data[7] <  1.4177734851837158 ? 1.0f : 0.0f )): 0.0f ))):(data[9] <  20.0 ? 1.0f : 0.0f ));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {1,0,0,0,};
}
