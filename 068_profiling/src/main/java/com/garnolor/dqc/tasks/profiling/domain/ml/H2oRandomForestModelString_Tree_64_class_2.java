/*
 * Walks a fixed decision tree over one row; data[57] not below 0.5 returns 1.0, and data[30] not
 * below its threshold returns 0.0 before any category test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_64_class_2 {
  static final double score0(double[] data) {
    // data[22] is tested twice on one path, and the inner threshold lies below the outer one, so
    // the inner split divides only small data[22] values; GRPSPLIT0 is read with bit offset 39.
    double pred = data[57] < 0.5
        ? data[30] < 0.02246093936264515
        ? !GenModel.bitSetContains(GRPSPLIT0, 39, (int) data[32])
        ? data[5] < 8.113272666931152 ? 0.0F
        : !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])
        ? data[22] < 0.000988924177363515
        ? data[41] < 96.0 ? data[22] < 4.944620741298422e-05 ? 0.0F : 1.0F : 0.375F
        : data[7] < 1.3359203338623047
        ? !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31]) ? 0.0F : data[89] < 0.5 ? 1.0F : 0.0F : 0.0F
        : 1.0F : 1.0F : 0.0F : 1.0F;
    return pred;
  }
  static public final byte[] GRPSPLIT0 = {1, 0, 4};
  static public final byte[] GRPSPLIT1 = {0, 0, 2, 0};
  static public final byte[] GRPSPLIT2 = {1, 0, 0, 0};
}
