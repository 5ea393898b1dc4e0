/*
 * Walks one fixed tree over a feature row and returns its leaf as a double. The root tests data[8]
 * for equality with 10.0, and deeper nodes mix numeric thresholds with bit-set membership of the
 * codes in data[47] and data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_12_class_10 {
  static final double score0(double[] data) {
    // Only an exact 10.0 in data[8] reaches the small right subtree, where a data[37] below 352.5
    // gives 0.1558331. NaN in data[8] counts as not equal and goes left.
    double pred = (data[8] != 10.0 ?
        (data[26] < 0.1845703423023224) ?
          (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
            (data[50] < 0.5) ?
              -0.097934894f :
              -0.09613194f :
            (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])) ?
              (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47])) ?
                -0.09673795f :
                -0.096111886f :
              (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31])) ?
                -0.09613411f :
                -0.09603635f :
          (data[1] < 443.5) ?
            0.085078515f :
            (data[4] < 973.5) ?
              -0.09668669f :
              (data[5] < 44.75754165649414) ?
                -0.096185826f :
                -0.096089944f :
        (data[37] < 352.5) ?
          0.1558331f :
          -0.09708192f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {63, 127, -90, -1, 63, 31};
  public static final byte[] GRPSPLIT1 = {-1, -17, -1, -10, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = {-1, -11, 110, 63, 127, 13};
  public static final byte[] GRPSPLIT3 = {53, -24, -96, -110, 31, -60, 15, 74, -114, 27, 2};
}
