/*
 * Scores a feature row with one small tree. It splits on data[82], then on the data[47] code
 * against GRPSPLIT0, on data[55], on the data[48] code against GRPSPLIT1, and on data[16].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_12_class_18 {
  static final double score0(double[] data) {
    // With data[82] at 0.5 or above, only data[37] matters: a value below 118.5 gives 0.04078943.
    double pred = (data[82] < 0.5) ?
        (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
          (data[55] < 0.5) ?
            (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])) ?
              (data[16] < 0.0937500149011612) ?
                -0.096963584f :
                0.066247344f :
              0.07614293f :
            -0.11364252f :
          0.08420967f :
        (data[37] < 118.5) ?
          0.04078943f :
          0.11801185f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {0, 22, 0, 0};
  public static final byte[] GRPSPLIT1 = {30, 25, -120, -98};
}
