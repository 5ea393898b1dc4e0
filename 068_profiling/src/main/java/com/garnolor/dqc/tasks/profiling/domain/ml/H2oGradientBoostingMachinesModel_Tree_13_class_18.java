package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_13_class_18 {
  static final double score0(double[] data) {
    // When data[82] is at or above 0.5, data[29] alone decides the result: a value of 0.05 yields
    // 0.114841305.
    double pred = (data[82] < 0.5?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[55] < 0.5?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[48])?(data[16] < 0.0937500149011612?-0.09679816f:0.062522925f):0.08034613f):-0.11197604f):0.076720424f):(data[29] < 0.0585937574505806?0.114841305f:0.036498148f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, 22, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{93, -115, 85, -89};
}
