/*
 * Scores a row through one tree: thresholds on data[9], data[21], data[7] and data[27], equality
 * tests on data[8] and data[10], and one set test of the data[47] code with offset 3 select the
 * returned leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_86_class_3 {
  static final double score0(double[] data) {
    // Example: data[9]=50 with data[7]=2 returns 0.046680626 without reading any other column.
    double pred = (   data[9] < 44.5
       ?  (   data[21] < 0.8857423067092896
          ?  (   data[8] != 12.0
             ?  (   data[10] != 2.0
                ?  (   !GenModel.bitSetContains(GRPSPLIT0, 3, (int)data[47])
                   ? (double)-0.09565246f
                   : (double)0.0896082f )
                :  (   data[5] < 12.875000953674316
                   ? (double)-0.09565284f
                   : (double)-0.09565276f ))
             : (double)0.08426108f )
          : (double)-0.09565688f )
       :  (   data[7] < 1.5968422889709473
          ?  (   data[27] < 0.8681992888450623
             ? (double)-0.09565625f
             : (double)-0.0003276664f )
          : (double)0.046680626f ));
    return pred;
  }
  public static final byte GRPSPLIT0[] = {33, -78, 16, -25, -4, 1};
}
