/*
 * Scores one feature row of at least 48 entries against a fixed tree: threshold tests and
 * membership tests on the three byte-array sets pick one of nine float leaves, widened to double
 * on return.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_83_class_16 {
  static final double score0(double[] data) {
    // A NaN entry fails every < test and passes every != test, so with data[6] not 3.0 and data[5]
    // = NaN the row goes to the data[42] branch.
    double pred = ( (data[6] != (double) 3.0) ? ( (data[5] < (double) 4.556636333465576) ? ( (data[43] < (double) 88.33705139160156) ? ( (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])) ? ( (data[1] < (double) 14.0) ? -0.09565219f : -0.095652245f ) : 0.060893115f ): 0.09565732f): ( (data[42] < (double) 98.89666748046875) ? ( (!GenModel.bitSetContains(GRPSPLIT1, 3, (int) data[47])) ? ( (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) ? -0.095655724f : -0.095652506f ): 0.088390395f): -0.09565431f)): 0.07062982f );
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {-1,-17,-1,-33,-41,-13,-1,-65,-73,-1,1};
  public static final byte[] GRPSPLIT1 = new byte[] {25,5,-47,68,32};
  public static final byte[] GRPSPLIT2 = new byte[] {-1,-1,-3,-1,-1,7};
}
