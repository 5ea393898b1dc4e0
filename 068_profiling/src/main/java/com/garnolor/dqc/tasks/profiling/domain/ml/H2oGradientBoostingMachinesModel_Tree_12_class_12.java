/*
 * Returns one decision tree's leaf for a feature row. It splits first on data[8] at 32.5, then on
 * data[5] and on bit-set membership of the codes in data[47] and data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_12_class_12 {
  static final double score0(double[] data) {
    // Rows with data[8] of 32.5 or more, or NaN, are settled by data[30] alone. When data[8] is
    // below 32.5, a data[5] of 33.0097 or more gives -0.12170976.
    double pred = (data[8] < 32.5) ?
        (data[5] < 33.009727478027344) ?
          (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47])) ?
            (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])) ?
              (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) ?
                -0.09697471f :
                -0.09664401f :
              (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31])) ?
                -0.09613534f :
                -0.09604733f :
            (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47])) ?
              (data[77] < 0.5) ?
                -0.096146755f :
                -0.09610658f :
              (data[1] < 312.5) ?
                -0.09603269f :
                -0.096073784f :
          -0.12170976f :
        (data[30] < 0.5468750596046448) ?
          -0.13866703f :
          0.10693467f;
    return pred;
  }
  /**
   * The (int) cast truncates toward zero, so a data[47] of 3.9 is tested as code 3, and NaN is
   * tested as code 0.
   */
  public static final byte[] GRPSPLIT0 = {-97, -75, 66, 63, -1, 15};
  public static final byte[] GRPSPLIT1 = {-3, -17, -1, -10, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = {63, 127, -73, 126};
  public static final byte[] GRPSPLIT3 = {53, -20, -96, -110, 31, -124, 15, 74, -114, 27, 2};
  public static final byte[] GRPSPLIT4 = {-55, -75, -5, -59, -1, 29};
}
