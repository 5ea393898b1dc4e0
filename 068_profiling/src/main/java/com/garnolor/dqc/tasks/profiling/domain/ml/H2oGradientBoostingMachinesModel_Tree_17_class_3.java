/*
 * Walks one small fixed decision tree over a row of doubles and returns the leaf value it reaches,
 * with one group test on column 47 against GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_17_class_3 {
  static final double score0(double[] data) {
    // Example: data[95] = 1.0 fails the < 0.5 test and returns 0.10854386 at once, without reading
    // any other column.
    double pred = (data[95] < 0.5?
            (data[21] < 0.1796875149011612?
                (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47])?
                    (data[24] < 0.5039063096046448? (data[7] < 3.4232959747314453? -0.09629342F :
                            -0.10008894F)
                        : (data[37] < 469.5? 0.101548016F : -0.096150115F))
                    : 0.082062215F)
                : (data[2] < 948.5? 0.07891707F : -0.10077712F))
            : 0.10854386F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{3, -72, 16, -64, -72, 1};
}
