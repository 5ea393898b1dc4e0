/*
 * Walks a fixed tree over a feature row to a leaf constant, splitting first on data[0] and then on
 * thresholds or on four category sets probed with offsets 0, 1 and 2.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_76_class_10 {
  static final double score0(double[] data) {
    // data[0] = 100, data[26] = 0.5 and data[3] = 200 return 0.074934945; NaN in data[0] fails <
    // 601.5 and takes the category side.
    double pred = ( data[0] < 601.5 ? ( data[26] < 0.6572266221046448 ? ( data[3] < 124.0 ? ( data[4] < 310.0 ? ( data[9] < 17.5 ? -0.09565348F : -0.04951789F ) : ( !(GenModel.bitSetContains(GRPSPLIT0, 2, (int) data[49])) ? -0.095652275F : -0.09565221F ) ) : 0.074934945F ) : 0.08258458F ) : ( !(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? ( !(GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48])) ? ( data[50] < 0.5 ? ( data[39] < 4.0 ? -0.09565432F : -0.095652856F ) : -0.09565218F ) : ( !(GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[31])) ? -0.09565248F : -0.09565223F ) ) : ( data[20] < 0.1523437649011612 ? ( data[37] < 4995.0 ? ( data[37] < 937.5 ? -0.0956524F : -0.09565219F ) : -0.09565242F ) : -0.0956568F ) ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-1, 121, -65, -1, 3};
  public static final byte[] GRPSPLIT1 = new byte[]{-1, -9, -49, -2, -1, 31};
  public static final byte[] GRPSPLIT2 = new byte[]{-2, -1, -1, 7};
  public static final byte[] GRPSPLIT3 = new byte[]{-1, -5, -1, -1, -1, -1, -1, 1};
}
