/*
 * Scores one decision tree over the feature array, branching on thresholds, equality tests and
 * three byte-table sets on data[48] and data[47]; it returns the leaf reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_41_class_5 {
  static final double score0(double[] data) {
    // GRPSPLIT2 is consulted only after data[47] is found in GRPSPLIT1 and data[9] < 17.5; a
    // data[48] found in GRPSPLIT0 ends at 0.094518796 without further tests.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (data[16] < 0.0019531252328306437 ? (data[10] != 1.0 ? (data[30] < 0.5781250596046448 ? (data[2] < 859.5 ? -0.095666416F : -0.0956935F) : -0.09578148F) : (data[37] < 4995.0 ? (data[5] < 15.226545333862305 ? -0.09590789F : -0.09565853F) : -0.095807314F)) : (data[9] < 17.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.0956736F : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.095670186F : -0.09566151F)) : (data[8] != 13.0 ? -0.09566704F : 0.095860176F))) : 0.094518796F);
    return pred;
  }

  static public final byte[] GRPSPLIT0 = new byte[]{48, 0, -120, 14};
  static public final byte[] GRPSPLIT1 = new byte[]{-3, -105, 15, 0};
  static public final byte[] GRPSPLIT2 = new byte[]{-3, 87, 0, 0};
}
