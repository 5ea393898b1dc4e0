/*
 * Scores a feature row through a fixed binary decision tree and returns the leaf as a double. Two
 * splits look up the integer-cast data[47], in GRPSPLIT0 (negated) and in GRPSPLIT1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_83_class_13 {
  static final double score0(double[] data) {
    // data[16] is split at 0.0498046949505806 and, inside one branch, at 0.06610576808452606.
    // Example: data[10]=1, data[16]=0.055 and data[47] in GRPSPLIT1 give 0.092689574.
    double pred = ((double) ((data[10] != 2.0)
        ? ((data[16] < 0.0498046949505806) ? ((data[71] < 0.5) ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? -0.095652305f
          : ((data[43] < 99.82456970214844) ? -0.09565233f
            : -0.09565225f)) : ((data[41] < 21.5) ? -0.09565282f
          : ((data[1] < 234.5) ? -0.095652245f
            : -0.0956522f))) : ((GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]))
          ? ((data[16] < 0.06610576808452606) ? 0.092689574f
            : 0.05054541f)
          : -0.09565283f))
        : ((data[39] < 7.0) ? -0.09565277f : -0.0956524f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)-1, (byte)-73, (byte)-1, (byte)-1, (byte)-1, (byte)27};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
