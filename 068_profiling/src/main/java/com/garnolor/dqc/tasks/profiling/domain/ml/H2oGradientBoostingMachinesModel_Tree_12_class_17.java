/*
 * Returns one fixed tree's leaf for a feature row. A data[77] of 0.5 or more gives 0.12162334, and
 * a data[42] at or above 99.916 gives 0.053671807; otherwise tests on the data[47] code and on
 * data[22] decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_12_class_17 {
  static final double score0(double[] data) {
    double pred = (data[77] < 0.5) ?
        (data[42] < 99.91606140136719) ?
          (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47])) ?
            (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ?
              -0.09877255f :
              (data[22] < 0.0007416931330226362) ?
                -0.08000643f :
                -0.099466875f :
            0.065431684f :
          0.053671807f :
        0.12162334f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-101, 52, 66, 0, -127, 5};
  public static final byte[] GRPSPLIT1 = {63, 127, -11, -1, -1, 31};
}
