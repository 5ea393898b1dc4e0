/*
 * Scores one row with a fixed decision tree of thresholds and one category test on data[48],
 * returning 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_2_class_5 {
  static final double score0(double[] data) {
    // data[5] is tested twice, so on the path where data[1] is below 979.5 and data[63] and
    // data[10] are below their bounds, a 1 needs data[5] between about 15.23 and 16.55.
    double pred = (       (data[ 5] < 15.226545333862305f) ? 0.0f : (      (data[ 16] < 0.0019531252328306437f) ? (      (data[ 25] < 0.003906250465661287f) ? ( GenModel.bitSetContains(GRPSPLIT0,  0, (int)data[48]) ? 1.0f :   0.0f) :
                                     0.0f) :
                    
          (      (data[ 1] < 979.5f) ? (      (data[ 63] < 0.5f) ? (      (data[ 10] < 2.0f) ? (      (data[ 5] < 16.545366287231445f) ? 1.0f : 0.0f) : 0.0f) : 
                                                                      1.0f) :
          (      (data[ 7] < 2.045628070831299f) ? 1.0f : 0.0f))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    16, 0, 0, 0, 
  };
}
