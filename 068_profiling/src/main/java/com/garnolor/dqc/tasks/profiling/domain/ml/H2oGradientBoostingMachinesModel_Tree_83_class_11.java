package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * Scores a feature row through a fixed binary decision tree and returns the leaf as a double. One
 * split looks up the integer-cast data[47] in GRPSPLIT0.
 */
class H2oGradientBoostingMachinesModel_Tree_83_class_11 {
  static final double score0(double[] data) {
    // Example: data[10]=1 and data[37]=1000 lead to the GRPSPLIT0 test. A data[47] found there
    // returns 0.095653094. A NaN data[10] also takes this first branch.
    double pred = ((double) ((data[10] != 2.0)
        ? ((data[37] < 937.5) ? ((data[23] < 0.9843751192092896) ? ((data[71] < 0.5) ? ((data[43] < 99.77679443359375) ? -0.09565236f
            : -0.09565237f) : ((data[37] < 59.5) ? -0.09565224f
            : -0.09565285f)) : ((data[6] < 17.5) ? -0.095656164f
            : -0.095652185f))
          : ((GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]))
            ? 0.095653094f
            : ((data[2] < 4969.5) ? ((data[9] < 26.5) ? -0.095652185f
              : -0.09565218f) : -0.095652245f)))
        : ((data[1] < 942.5) ? -0.09565244f : -0.09565327f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)16, (byte)0};
}
