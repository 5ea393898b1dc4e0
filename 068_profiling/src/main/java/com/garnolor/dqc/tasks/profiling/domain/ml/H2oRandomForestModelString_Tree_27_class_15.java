/*
 * One tree that reaches a nonzero leaf only when data[26] and data[27] are small, data[5] is at
 * least about 11.67, and the category tests on data[31] and data[47] pass.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_27_class_15 {
  static final double score0(double[] data) {
    // Inside that path, data[71], data[10] and data[4] only choose between 1.0 and 0.5.
    double pred = (data[26] <  0.0634765699505806 ?(data[5] <  11.669909477233887 ? 0.0f :(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])?(data[27] <  0.0312500037252903 ?(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])?(data[71] <  0.5 ? 1.0f :(data[10] <  1.5 ? 1.0f :(data[4] <  708.0 ? 1.0f : 0.5f ))): 0.0f ): 0.0f ): 0.0f )): 0.0f );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {1,0,0,0,};
  public static final byte[] GRPSPLIT1 = new byte[] {1,0,0,1,};
}
