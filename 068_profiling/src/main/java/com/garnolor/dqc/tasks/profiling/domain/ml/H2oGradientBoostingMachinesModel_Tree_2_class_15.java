/*
 * Evaluates one regression tree: score0 walks nested threshold and category-set tests over the
 * feature array and returns the value of the leaf it reaches. The GRPSPLIT byte arrays are read as
 * bit sets through GenModel.bitSetContains.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_2_class_15 {
  static final double score0(double[] data) {
    // A NaN in data[10] satisfies != 2.0, so it follows the left subtree.
    double pred = ( data[10] != 2.0 ? ( data[22] < 0.002843156922608614 ? ( data[71] < 0.5 ? ( !GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47]) ? ( !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.09868401f : -0.098298505f ) : ( !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.09831926f : -0.09812199f ) ) : ( data[9] < 11.5 ? ( data[4] < 941.5 ? -0.10083973f : -0.09826943f ) : 0.19101228f ) ) : 0.17521945f ) : ( data[39] < 7.0 ? 0.18045908f : 0.2804791f ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-97, -68, 90, 63, -1, 15};
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -1, -1, -33, -1, -1, -1, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = new byte[]{-55, -73, -53, -63, -61, 29};
}
