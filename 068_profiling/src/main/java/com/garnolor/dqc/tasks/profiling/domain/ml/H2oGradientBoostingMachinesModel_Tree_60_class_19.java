/*
 * Returns a leaf value from a fixed decision tree whose root tests data[49]'s category code
 * against a one-byte set with offset 33.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_60_class_19 {
  static final double score0(double[] data) {
    // Codes found in GRPSPLIT0 return 0.0956615 directly. Other codes descend through tests on
    // data[10], data[5], data[37], data[4], data[31] and data[47]. For example, data[10]=2.0 with
    // data[37]=900 gives -0.09565462.
    double pred = ((double) ((!(GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[(49)])) ? ((data[(10)] != 2.0 )  ? ((data[(5)] < 15.226545333862305 )  ? ((data[(37)] < 79.5 )  ? (!(GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[(31)])) ? -0.09565314F  : -0.09565228F ) : (!(GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[(47)])) ? -0.09565685F  : -0.095652826F )) : ((data[(4)] < 4273.5 )  ? ((data[(37)] < 937.5 )  ? -0.095652536F  : -0.09565232F ) : -0.09565414F )) : ((data[(37)] < 937.5 )  ? -0.09565462F  : -0.09565861F ) ) : 0.0956615F )));
    return pred;
  }
  /**
   * Holds only eight bits, so together with offset 33 it can match only a narrow range of codes.
   */
  public static final byte GRPSPLIT0[] = { (byte) 1 };
  public static final byte GRPSPLIT1[] = { (byte) 249 , (byte) 255 , (byte) 255 , (byte) 255 , (byte) 255 , (byte) 255 , (byte) 255 , (byte) 255 , (byte) 255 , (byte) 255 , (byte) 3  };
  public static final byte GRPSPLIT2[] = { (byte) 191 , (byte) 251 , (byte) 111 , (byte) 127 , (byte) 255 , (byte) 15  };
}
