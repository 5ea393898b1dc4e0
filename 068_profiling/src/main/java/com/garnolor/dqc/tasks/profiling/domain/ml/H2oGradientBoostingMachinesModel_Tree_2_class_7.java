/*
 * Scores one tree of the model: a data[67] of 0.5 or more returns 0.23956317. Rows with data[23]
 * at or above its threshold split on data[7], data[1] and data[14]. The rest descend through bit
 * sets over data[47] and data[31], with extra cuts on data[10] and data[6].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_2_class_7 {
  static final double score0(double[] data) {
    // Example: data[67] = 0, data[23] = 1.0, data[7] = 1.0 and data[1] = 500 give 0.049461048.
    double pred = ( data[67] < 0.5 ? ( data[23] < 0.9853516817092896 ? ( !GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47]) ? ( !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? ( data[10] < 1.5 ? -0.09865542f : -0.09902821f ) : ( !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31]) ? -0.09832392f : -0.098172486f ) ) : ( !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? ( data[6] < 16.5 ? -0.0983071f : -0.098221f ) : -0.09806702f ) ) : ( data[7] < 1.5342210531234741 ? ( data[1] < 847.5 ? 0.049461048f : ( data[14] < 0.5000000596046448 ? -0.098453276f : -0.09875225f ) ) : 0.25797662f ) ) : 0.23956317f );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-1, -76, 78, -65, -1, 15};
  public static final byte[] GRPSPLIT1 = new byte[]{-1, -17, -1, -42, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = new byte[]{63, -20, 36, -46, -97, -91, 15, 126, -113, 27, 2};
  public static final byte[] GRPSPLIT3 = new byte[]{-55, -105, -5, -59, -1, 28};
}
