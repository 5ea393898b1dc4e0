package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_13_class_17 {
  static final double score0(double[] data) {
    // When data[77] is 0.5 or more, or NaN, the method returns 0.12029993 without reading any
    // other column.
    double pred = (data[77] < 0.5?(data[42] < 99.91606140136719?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?-0.09831307f:(data[29] < 0.0468750074505806?-0.06016414f:-0.09694067f)):0.07814161f):0.04910083f):0.12029993f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{27, 36, 66, 61, 27, 12};
  public static final byte[] GRPSPLIT1 = new byte[]{63, 127, -75, -1, -1, 31};
}
