/*
 * Walks a fixed decision tree over a feature row and returns the leaf constant it reaches, testing
 * category values against the GRPSPLIT bit sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_75_class_2 {
  static final double score0(double[] data) {
    // A data[49] found in GRPSPLIT0 ends the walk at once with 0.053926267; NaN fails every <
    // test, so missing values go right.
    double pred = ( !(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) ? ( data[12] < 3.5 ? ( !(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? ( data[1] < 859.5 ? ( !(GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48])) ? -0.095652714F : -0.052203894F ) : -0.09566201F ) : ( data[42] < 99.90406799316406 ? ( data[39] < 107.5 ? -0.076796524F : 0.06949766F ) : -0.09565414F ) ) : ( data[7] < 1.2941728830337524 ? 0.07993081F : ( data[37] < 235.5 ? -0.09399826F : ( data[12] < 4.5 ? 0.09212331F : -0.09565735F ) ) ) ) : 0.053926267F );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, 16, 2, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{-1, -1, -33, -2, -1, 31};
  public static final byte[] GRPSPLIT2 = new byte[]{-2, -65, 125, 127};
}
