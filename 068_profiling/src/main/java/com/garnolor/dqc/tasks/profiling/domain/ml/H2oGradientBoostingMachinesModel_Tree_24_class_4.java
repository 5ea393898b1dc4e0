/*
 * Maps the feature row data to one float leaf of a decision tree.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_24_class_4 {
  static final double score0(double[] data) {
    // Any data[58] of 0.5 or more, or NaN, returns 0.100044295 at once; GRPSPLIT0 is read with
    // offset 19 on data[49].
    double pred = ((data[58] < 0.5) ? ((data[36] < 968.5) ? ((data[5] < 4.556636333465576)
        ? ((data[29] < 0.0195312537252903) ? ((data[5] < 3.0394022464752197) ? -0.096729726F : -0.09573292F)
        : 0.078043655F) : (!GenModel.bitSetContains(GRPSPLIT0, 19, (int) data[49])
        ? ((data[22] < 0.0007416931330226362) ? -0.09594543F : -0.096594624F) : 0.08188454F)) : 0.08981518F) : 0.100044295F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = { -103, -44,};
}
