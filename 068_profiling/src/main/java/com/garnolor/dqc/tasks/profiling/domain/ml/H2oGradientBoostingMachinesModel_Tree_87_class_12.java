/*
 * Returns one tree's leaf value for a row without category sets; data[6] equal to 39.0 leads to a
 * data[8] split with two positive leaves, and other rows reach leaves near -0.09565.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_87_class_12 {
  static final double score0(double[] data) {
    // Example: data[6]=39 and data[8]=40 return 0.021258133.
    double pred = (   data[6] != 39.0
       ?  (   data[10] != 2.0
          ?  (   data[71] < 0.5
             ?  (   data[5] < 82.80264282226562
                ?  (   data[41] < 15.5
                   ? (double)-0.095652245f
                   : (double)-0.0956523f )
                : (double)-0.09565223f )
             :  (   data[41] < 21.5
                ? (double)-0.09565266f
                :  (   data[1] < 234.5
                   ? (double)-0.09565222f
                   : (double)-0.095652185f )))
          :  (   data[37] < 937.5
             ? (double)-0.09565235f
             : (double)-0.09565258f ))
       :  (   data[8] < 35.0
          ? (double)0.043331683f
          : (double)0.021258133f ));
    return pred;
  }
}
