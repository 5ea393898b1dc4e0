/*
 * Returns a leaf value from a small fixed decision tree over data[7], data[48], data[10], data[22]
 * and data[2].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_60_class_0 {
  static final double score0(double[] data) {
    // Example: data[7]=4.0 returns 0.03187739; data[7]=3.3 with a data[48] code outside GRPSPLIT0
    // returns 0.049588356, because 3.3 is not below 3.1859.
    double pred = ((double) ((data[(7)] < 3.485917091369629 )  ? (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[(48)])) ? ((data[(7)] < 3.1859025955200195 )  ? ((data[(10)] < 1.5 )  ? ((data[(22)] < 0.001730617368593812)  ? -0.09565508F  : -0.09565955F ) : ((data[(2)] < 780.5 )  ? -0.09566222F  : -0.09565773F )) : 0.049588356F ) : 0.095663674F ) : 0.03187739F ));
    return pred;
  }
  public static final byte GRPSPLIT0[] = { (byte) 96 , (byte) 0 , (byte) 35 , (byte) 0  };
}
