/*
 * One tree returning 1.0 whenever data[89] is at least 0.5; otherwise data[39] at 199 chooses
 * between a data[31] category path and a data[41] and data[56] path.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_27_class_22 {
  static final double score0(double[] data) {
    // A NaN in data[89] also fails the < test and yields 1.0.
    double pred = (data[89] <  0.5 ?(data[39] <  199.0 ?(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])?(data[50] <  0.5 ?(data[8] <  30.5 ? 0.0f :(data[39] <  30.0 ? 0.0f : 1.0f )): 0.0f ): 0.0f ):(data[41] <  277.0 ?(data[56] <  0.5 ? 1.0f : 0.0f ): 0.0f )): 1.0f );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {1,0,0,0,};
}
