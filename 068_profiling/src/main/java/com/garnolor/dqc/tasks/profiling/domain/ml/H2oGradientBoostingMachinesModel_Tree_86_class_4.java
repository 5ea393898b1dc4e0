/*
 * Returns one tree's leaf value for a row; the root tests the data[32] code against GRPSPLIT0, and
 * a code outside the set ends at -0.09568665 immediately. Otherwise thresholds on data[36],
 * data[5], data[27], data[12] and data[2], plus a test of the data[49] code, pick the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_86_class_4 {
  static final double score0(double[] data) {
    double pred = (   !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[32])
       ? (double)-0.09568665f
       :  (   data[36] < 968.5
          ?  (   data[5] < 4.556636333465576
             ?  (   data[27] < 0.4609375596046448
                ? (double)0.09552274f
                : (double)-0.09565521f )
             :  (   data[12] < 4.5
                ?  (   !GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49])
                   ? (double)-0.09374222f
                   : (double)0.04236482f )
                :  (   data[2] < 223.5
                   ? (double)0.092245705f
                   : (double)-0.09565302f )))
          : (double)0.091149576f ));
    return pred;
  }
  public static final byte GRPSPLIT0[] = {-33, 59, -81, -2, 59, 125, -1, -1, -97, -5, 31};
  public static final byte GRPSPLIT1[] = {0, 0, 16, 0};
}
