/*
 * Scores a row with one tree whose upper splits bucket data[9] at 6.5 and 9.5 and data[39] at
 * 20.5, 32.5 and 41.0, with category-set tests on data[31] and thresholds on data[25], data[4] and
 * data[36] below them. Three byte sets back the set tests, and the method keeps no state.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_86_class_21 {
  static final double score0(double[] data) {
    // Example: data[9]=8 fails the 6.5 test and returns -0.095925234; data[9]=10, data[39]=45,
    // data[25]=0 and data[4]=500 return 0.08653966.
    double pred = (   data[9] < 9.5
       ?  (   data[9] < 6.5
          ?  (   data[39] < 49.5
             ?  (   !GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31])
                ? (double)-0.095652744f
                :  (   !GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[31])
                   ? (double)-0.0956522f
                   : (double)-0.09565218f ))
             : (double)-0.095661186f )
          : (double)-0.095925234f )
       :  (   data[39] < 41.0
          ?  (   data[39] < 32.5
             ?  (   !GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[31])
                ?  (   data[39] < 20.5
                   ? (double)-0.09565955f
                   : (double)0.029149631f )
                : (double)0.06683079f )
             : (double)-0.09577776f )
          :  (   data[25] < 0.003906250465661287
             ?  (   data[4] < 988.5
                ? (double)0.08653966f
                :  (   data[36] != 3.0
                   ? (double)0.07577916f
                   : (double)-0.041591562f ))
             : (double)-0.095682584f )));
    return pred;
  }
  public static final byte GRPSPLIT0[] = {-5, -1, -1, -1, -1, -1, -1, -1, -9, -1, 3};
  public static final byte GRPSPLIT1[] = {57, -4, -65, -65, -81, -1, -1, 126, -1, -1, 6};
  public static final byte GRPSPLIT2[] = {31, -34, 93, -118, -73, 41, -102, -77, 125};
}
