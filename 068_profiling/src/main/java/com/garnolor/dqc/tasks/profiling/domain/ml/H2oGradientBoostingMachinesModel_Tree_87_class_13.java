/*
 * Scores a row through one tree: equality tests on data[10], thresholds on data[16], data[71],
 * data[41], data[43], data[37], data[1], data[30] and data[39], and one test of the data[47] code
 * pick the returned leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_87_class_13 {
  static final double score0(double[] data) {
    // The only positive leaf, 0.06261597, needs data[10] not 2, data[16] at least 0.0498 and
    // data[30] below 0.7715; every other leaf is near -0.09565.
    double pred = (   data[10] != 2.0
       ?  (   data[16] < 0.0498046949505806
          ?  (   data[71] < 0.5
             ?  (   data[41] < 25.5
                ?  (   data[43] < 99.82456970214844
                   ? (double)-0.095652245f
                   : (double)-0.095652215f )
                :  (   data[37] < 157.5
                   ? (double)-0.09565231f
                   : (double)-0.09565225f ))
             :  (   data[41] < 21.5
                ? (double)-0.09565266f
                :  (   data[1] < 234.5
                   ? (double)-0.09565222f
                   : (double)-0.095652185f )))
          :  (   data[30] < 0.7714844942092896
             ? (double)0.06261597f
             :  (   !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])
                ? (double)-0.095652215f
                : (double)-0.09565218f )))
       :  (   data[39] < 7.0
          ? (double)-0.09565258f
          : (double)-0.09565233f ));
    return pred;
  }
  public static final byte GRPSPLIT0[] = {-12, -41, 15, 0};
}
