/*
 * Returns one leaf constant of a fixed tree for a feature row; one category split tests data[47]
 * against GRPSPLIT0 with offset 3.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_75_class_3 {
  static final double score0(double[] data) {
    // data[9] = 50 with data[2] = 400 gives 0.046529103.
    double pred = ( data[9] < 44.5 ? ( data[21] < 0.8857423067092896 ? ( data[8] != 12.0 ? ( !(GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47])) ? ( data[10] < 1.5 ? -0.095652714F : -0.09565316F ) : 0.08474908F ) : 0.08924263F ) : -0.095674805F ) : ( data[2] < 418.5 ? 0.046529103F : ( data[27] < 0.9006719589233398 ? 0.05500598F : -0.09566641F ) ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{33, -76, 16, -57, -68, 1};
}
