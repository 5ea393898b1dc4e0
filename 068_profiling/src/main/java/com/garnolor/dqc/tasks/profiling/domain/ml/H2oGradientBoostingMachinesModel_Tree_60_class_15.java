/*
 * Returns a leaf value from a fixed decision tree whose root checks whether data[8] equals 8.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_60_class_15 {
  static final double score0(double[] data) {
    // Example: data[8]=8.0 and data[39]=5.0 give 0.092189476. Otherwise data[10]=2.0 gives
    // -0.01177234, and data[4]=7000 gives 0.08035372.
    double pred = ((double) ((data[(8)] != 8.0 )  ? ((data[(10)] != 2.0 )  ? ((data[(4)] < 6390.5 )  ? (!(GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[(34)])) ? ((data[(4)] < 122.5 )  ? -0.09568183F  : -0.03698432F ) : 0.092747234F ) : 0.08035372F ) : -0.01177234F ) : ((data[(39)] < 7.0 )  ? 0.092189476F  : -0.0030695316F ) ));
    return pred;
  }
  public static final byte GRPSPLIT0[] = { (byte) 191 , (byte) 222 , (byte) 116 , (byte) 23 , (byte) 42 , (byte) 97 , (byte) 64 , (byte) 5 , (byte) 99 , (byte) 186  };
}
