/*
 * Returns one tree's output for the row: a data[95] of 0.5 or above yields 0.2549203. Otherwise
 * thresholds on data[21], data[24], data[10], data[27] and data[2], plus one GRPSPLIT0 lookup on
 * data[47] with offset 3, pick the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_2_class_3 {
  static final double score0(double[] data) {
    double pred = ( data[95] < 0.5 ? ( data[21] < 0.1796875149011612 ? ( !GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47]) ? ( data[24] < 0.5039063096046448 ? ( data[10] < 1.5 ? -0.09859165f : -0.09916965f ) : ( data[27] < 0.0312500037252903 ? -0.098272294f : 0.08847648f ) ) : 0.07251103f ) : ( data[2] < 948.5 ? 0.28717986f : -0.09995604f ) ) : 0.2549203f );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1, 48, -112, -56, -72, 3};
}
