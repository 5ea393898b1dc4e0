/*
 * Walks a fixed decision tree over one feature row and returns the leaf it reaches.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_47_class_19 {
  static final double score0(double[] data) {
    // A data[49] level found in the one-byte GRPSPLIT0, read at offset 33, returns 0.09569786
    // directly; otherwise data[10] = 2 with data[37] = 500 gives -0.095660456.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 33, (int)data[49])
      ? (      data[10] != 2.0
        ? (      data[42] <  99.90406799316406
          ? (      data[5] <  15.226545333862305
            ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])
              ? -0.09567028f
              : -0.09565303f)
            : (      data[1] <  1329.5
              ? -0.09565459f
              : -0.095664136f))
          : -0.09566778f)
        : (      data[37] <  937.5
          ? -0.095660456f
          : -0.09567533f))
      : 0.09569786f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {1,};
  public static final byte[] GRPSPLIT1 = new byte[] {-3,-25,-17,-1,-2,-1,-1,-1,-1,-1,3,};
}
