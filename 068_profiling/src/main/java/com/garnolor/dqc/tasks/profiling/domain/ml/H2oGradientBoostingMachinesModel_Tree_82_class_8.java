/*
 * Scores a feature row through a fixed binary decision tree and returns the leaf as a double. Set
 * tests look up the integer-cast data[44] and data[31] in the two byte tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_82_class_8 {
  static final double score0(double[] data) {
    double pred = ((double) ((GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44]))
        ? 0.095653035f
        : ((data[10] != 2.0) ? ((GenModel.bitSetContains(GRPSPLIT1, 27, (int) data[31]))
          ? 0.09565242f
          : ((data[71] < 0.5) ? ((data[5] < 15.226545333862305) ? -0.09565234f
            : -0.09565221f) : ((data[41] < 17.5) ? -0.09565287f
            : -0.09565224f)))
          : ((data[37] < 937.5) ? -0.09565248f : -0.09565285f))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)-58, (byte)4, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)2, (byte)0, (byte)0, (byte)0, (byte)12};
}
