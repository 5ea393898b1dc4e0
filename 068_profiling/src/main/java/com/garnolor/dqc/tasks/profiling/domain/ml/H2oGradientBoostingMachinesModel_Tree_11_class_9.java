/*
 * Scores one row of numeric features with a single fixed decision tree. score0 walks nested
 * ternaries over chosen positions of data, comparing numbers against thresholds or testing
 * truncated codes against the GRPSPLIT bit sets. It returns the float leaf it reaches, widened to
 * a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_11_class_9 {
  /**
   * Reads data only. A null array throws NullPointerException, and an array too short for an index
   * on the taken path throws ArrayIndexOutOfBoundsException.
   */
  static final double score0(double[] data) {
    // A NaN in data[6] makes != true, so the row goes down the left subtree; a row holding exactly
    // 29.0 there skips every other split and gets 0.11088352.
    double pred = (data[6] != 29.0 ?
        (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47])) ?
          (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])) ?
            (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) ?
              (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[49])) ?
                -0.097201735f :
                -0.096814014f :
              (data[23] < 0.1875000298023224) ?
                -0.09686451f :
                -0.09641579f :
            (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31])) ?
              (!GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[32])) ?
                -0.09624429f :
                -0.09621571f :
              -0.09613855f :
          (!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47])) ?
            (data[37] < 958.0) ?
              -0.096233465f :
              -0.0962005f :
            (!GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[47])) ?
              -0.09615993f :
              (data[4] < 523.5) ?
                -0.09609278f :
                -0.09616238f :
        0.11088352f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-97, -75, 66, 63, -1, 15};
  public static final byte[] GRPSPLIT1 = {-3, -17, -1, -10, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = {63, 127, -73, 126};
  public static final byte[] GRPSPLIT3 = {-1, -9, -73, -1, 1};
  public static final byte[] GRPSPLIT4 = {53, -20, -96, -110, 31, -124, 15, 74, -114, 27, 2};
  public static final byte[] GRPSPLIT5 = {-3, -1, -97, -1, 95, -1, -1, -1, -1, 63};
  public static final byte[] GRPSPLIT6 = {-55, -75, -5, -59, 127, 29};
  public static final byte[] GRPSPLIT7 = {-5, -17, -1, -3, 97, 7};
}
