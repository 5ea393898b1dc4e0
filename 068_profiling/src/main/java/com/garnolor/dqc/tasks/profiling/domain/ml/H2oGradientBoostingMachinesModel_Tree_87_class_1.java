/*
 * Scores a row with one tree that checks data[8] for 10.0, splits data[37] at several thresholds,
 * and tests the data[47] and data[31] codes against two sets (offsets 0 and 1) before returning
 * the leaf as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_87_class_1 {
  static final double score0(double[] data) {
    // Example: data[8]=10 and data[37]=1000 return 0.09151303; with data[8]=5, a data[47] code in
    // GRPSPLIT0 and data[37]=500 the result is 0.08948832.
    double pred = (   data[8] != 10.0
       ?  (   data[37] < 2322.5
          ?  (   !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])
             ?  (   data[37] < 625.0
                ?  (   !GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])
                   ? (double)-0.09565241f
                   : (double)-0.09565272f )
                : (double)-0.09565673f )
             :  (   data[37] < 485.5
                ?  (   data[42] < 97.8892593383789
                   ? (double)-0.015355931f
                   : (double)-0.09566567f )
                :  (   data[37] < 529.5
                   ? (double)0.08948832f
                   : (double)-0.09565438f )))
          :  (   data[23] < 0.1406250149011612
             ? (double)-0.09566114f
             : (double)-0.09565259f ))
       :  (   data[37] < 995.5
          ? (double)-0.09565237f
          : (double)0.09151303f ));
    return pred;
  }
  public static final byte GRPSPLIT0[] = {-65, -9, -9, -2, -1, 31};
  public static final byte GRPSPLIT1[] = {-1, -1, -1, -1, 127, -65, -1, -2, -2};
}
