package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_13_class_16 {
  static final double score0(double[] data) {
    // Each numeric test sends NaN to its right side, so a NaN in data[55] returns 0.09092585
    // directly.
    double pred = (data[55] < 0.5?(data[43] < 89.84375?(data[16] < 0.0937500149011612?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])?-0.09679757f:-0.09623726f):(!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[31])?-0.096449666f:-0.09620761f)):0.04142717f):0.067721605f):0.09092585f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-1, 111, -66, 126, 126, 31};
  public static final byte[] GRPSPLIT1 = new byte[]{-1, -1, -3, -1, -65, -1, -1, -65, -1};
  public static final byte[] GRPSPLIT2 = new byte[]{-7, -37, 15, -8, -41, -65, -65, -1, -67};
}
