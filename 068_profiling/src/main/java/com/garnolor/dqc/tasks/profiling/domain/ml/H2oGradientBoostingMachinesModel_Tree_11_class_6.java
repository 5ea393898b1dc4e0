/*
 * Scores one decision tree for a feature row; a data[21] threshold divides it. The upper side is
 * split only by data[9], while the lower side walks eight bitsets over (int) data[47], data[31],
 * data[49] and data[32] with thresholds on data[24], data[50], data[7] and data[5].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_11_class_6 {
  static final double score0(double[] data) {
    // For data[21] at or above 0.8857423, or NaN, the result is 0.13096459 when data[9] < 44.5 and
    // 0.06981685 otherwise, NaN data[9] included. Below that cut, GRPSPLIT0 membership of (int)
    // data[47] picks the GRPSPLIT6 subtree. There, data[7] < 1.1637 leads to a data[5] split and
    // larger values lead to GRPSPLIT7.
    double pred = (data[21] < 0.8857423067092896?!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47])?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])?(!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[49])?-0.097236454F:-0.096814565F):(data[24] < 0.1562500149011612?-0.096868135F:-0.09624758F)):(!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31])?(!GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[32])?-0.09624434F:-0.096215636F):-0.09613865F)):(!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47])?(data[50] < 0.5?-0.09641994F:-0.096233144F):(data[7] < 1.1637370586395264?(data[5] < 16.832904815673828?-0.09621748F:-0.09618102F):(!GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[47])?-0.09611938F:-0.09614149F))):(data[9] < 44.5?0.13096459F:0.06981685F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {
    -97,
    -75,
    74,
    63,
    127,
    15
  };
  public static final byte[] GRPSPLIT1 = new byte[] {
    -3,
    -17,
    -1,
    -10,
    -2,
    -1,
    -2,
    -1,
    -1,
    -2,
    3
  };
  public static final byte[] GRPSPLIT2 = new byte[] {
    63,
    127,
    -73,
    126,
    -2
  };
  public static final byte[] GRPSPLIT3 = new byte[] {
    -1,
    -9,
    -73,
    -33,
    1
  };
  public static final byte[] GRPSPLIT4 = new byte[] {
    53,
    -20,
    -96,
    -110,
    31,
    -124,
    15,
    74,
    -114,
    27,
    2
  };
  public static final byte[] GRPSPLIT5 = new byte[] {
    -3,
    -1,
    -97,
    -1,
    95,
    -1,
    -1,
    -1,
    -1,
    63
  };
  public static final byte[] GRPSPLIT6 = new byte[] {
    -1,
    -3,
    -17,
    -1,
    -1,
    31
  };
  public static final byte[] GRPSPLIT7 = new byte[] {
    -5,
    -17,
    -1,
    -30,
    -1,
    15
  };
}
