/*
 * Returns a leaf score from a fixed decision tree over one feature row. If column 31 is in
 * GRPSPLIT0, read with offset 23, the walk ends at 0.14284085.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_16_class_4 {

  /**
   * data[41] splits three ways: below 17.5 the data[22] test decides, from 17.5 to 33.5 the result
   * is 0.067343846, and at 33.5 or more it is -0.096485704.
   */
  static final double score0(double[] data) {
    double pred =
        (!GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31])
            ? ((data[58] < 0.5)
                ? (!GenModel.bitSetContains(GRPSPLIT1, 2, (int) data[49])
                    ? ((data[41] < 17.5)
                        ? ((data[22] < 0.0007416931330226362)
                            ? -0.088106796f
                            : -0.09822081f)
                        : ((data[41] < 33.5) ? 0.067343846f : -0.096485704f))
                    : 0.08342936f)
                : 0.11014149f)
            : 0.14284085f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 =
      {-123, 0, 0, 0, 0, 0, 12};
  public static final byte[] GRPSPLIT1 = {13, 96, -77, 51, 3};
}
