/*
 * Returns the leaf value of one tree for the given row. A data[56] of 0.5 or more, or a NaN there,
 * ends at 0.24285154 at once; otherwise categorical and threshold tests on data[49], data[22],
 * data[12], data[47] and data[6] choose the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_2_class_2 {
  static final double score0(double[] data) {
    double pred = ( data[56] < 0.5 ? ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? ( data[22] < 0.0006180775817483664 ? ( data[12] < 4.5 ? ( !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47]) ? -0.09862941f : -0.098335125f ) : ( data[6] < 17.5 ? 0.029069016f : -0.09835055f ) ) : 0.1337248f ) : 0.24953558f ) : 0.24285154f );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, 16, 2, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{-97, -75, 123, 127, -1, 15};
}
