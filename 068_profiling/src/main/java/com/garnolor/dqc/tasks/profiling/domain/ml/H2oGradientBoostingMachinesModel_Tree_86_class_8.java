/*
 * Returns one tree's leaf value for a row; the data[44] code is tested against two sets, and a hit
 * in GRPSPLIT0, or in GRPSPLIT1 while data[10] is not 2, returns a leaf near 0.09565, while every
 * other path ends near -0.09565.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_86_class_8 {
  static final double score0(double[] data) {
    double pred = (   !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[44])
       ?  (   data[10] != 2.0
          ?  (   !GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[44])
             ?  (   data[71] < 0.5
                ?  (   data[5] < 15.226545333862305
                   ? (double)-0.09565229f
                   : (double)-0.09565219f )
                :  (   data[41] < 17.5
                   ? (double)-0.09565269f
                   : (double)-0.095652215f ))
             : (double)0.09565239f )
          :  (   data[37] < 937.5
             ? (double)-0.09565239f
             : (double)-0.09565264f ))
       : (double)0.09565273f );
    return pred;
  }
  public static final byte GRPSPLIT0[] = {0, -58, 4, 0};
  public static final byte GRPSPLIT1[] = {0, 8, 3, 0};
}
