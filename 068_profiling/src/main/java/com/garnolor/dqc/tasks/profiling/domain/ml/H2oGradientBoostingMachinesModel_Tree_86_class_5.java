/*
 * Scores a row with one tree: a membership test of the data[47] code against GRPSPLIT0 returns
 * 0.058145348 for codes in the set, and other rows descend thresholds and equality tests in which
 * only one leaf, 0.091722146, is positive.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_86_class_5 {
  static final double score0(double[] data) {
    // That positive leaf needs data[10] not 2, data[5] at least 15.2265, data[28] below 0.0508 and
    // data[7] below 1.169.
    double pred = (   !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])
       ?  (   data[10] != 2.0
          ?  (   data[5] < 15.226545333862305
             ?  (   data[8] < 9.5
                ?  (   data[9] != 11.0
                   ? (double)-0.09565225f
                   : (double)-0.09565263f )
                : (double)-0.09565379f )
             :  (   data[28] < 0.0507812574505806
                ?  (   data[7] < 1.1689302921295166
                   ? (double)0.091722146f
                   : (double)-0.095652185f )
                :  (   data[4] < 4778.5
                   ? (double)-0.09565222f
                   : (double)-0.09565244f )))
          :  (   data[37] < 937.5
             ? (double)-0.09565237f
             : (double)-0.09565263f ))
       : (double)0.058145348f );
    return pred;
  }
  public static final byte GRPSPLIT0[] = {0, 4, 0, 0};
}
