/*
 * Returns one tree's leaf value for a row from thresholds on data[7], data[22] and data[10] and a
 * test of the data[47] code against GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_87_class_0 {
  static final double score0(double[] data) {
    // A data[7] of 3.4859 or more, or NaN, returns 0.029378394 directly.
    double pred = (   data[7] < 3.485917091369629
       ?  (   !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])
          ?  (   data[22] < 0.0033376191277056932
             ?  (   data[7] < 3.179109573364258
                ?  (   data[10] < 1.5
                   ? (double)-0.09565249f
                   : (double)-0.09565251f )
                : (double)0.05262953f )
             : (double)-0.0956538f )
          : (double)0.095653065f )
       : (double)0.029378394f );
    return pred;
  }
  public static final byte GRPSPLIT0[] = {0, 33, 0, 56};
}
