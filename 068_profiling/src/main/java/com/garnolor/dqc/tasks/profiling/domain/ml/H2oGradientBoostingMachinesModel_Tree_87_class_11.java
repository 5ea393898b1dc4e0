/*
 * Scores a row through one tree rooted at an equality test on data[10]; nearly every leaf is near
 * -0.09565, and the only positive one, 0.09565271, needs data[10] not 2, data[37] at least 937.5
 * and the data[47] code in GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_87_class_11 {
  static final double score0(double[] data) {
    // A NaN in data[37] fails the < tests and takes the right-hand branch, reaching the GRPSPLIT0
    // test.
    double pred = (   data[10] != 2.0
       ?  (   data[37] < 937.5
          ?  (   data[23] < 0.9843751192092896
             ?  (   data[71] < 0.5
                ?  (   data[43] < 99.77679443359375
                   ? (double)-0.09565229f
                   : (double)-0.09565229f )
                :  (   data[37] < 59.5
                   ? (double)-0.095652215f
                   : (double)-0.095652685f ))
             :  (   data[6] < 17.5
                ? (double)-0.095654346f
                : (double)-0.09565218f ))
          :  (   !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])
             ?  (   data[2] < 4969.5
                ?  (   data[9] < 26.5
                   ? (double)-0.095652185f
                   : (double)-0.09565218f )
                : (double)-0.095652215f )
             : (double)0.09565271f ))
       :  (   data[1] < 942.5
          ? (double)-0.09565236f
          : (double)-0.095652916f ));
    return pred;
  }
  public static final byte GRPSPLIT0[] = {0, 0, 16, 0};
}
