/*
 * Scores one row with a fixed decision tree of thresholds and three category tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_2_class_15 {
  static final double score0(double[] data) {
    // A row scores above 0 only when data[5] is at least about 10.78 and data[29] is at least
    // about 0.997. Past those tests, data[49] in GRPSPLIT0 gives 1. Otherwise data[34] must be in
    // GRPSPLIT1 and data[7] below about 2.839, and there data[22] of about 0.002 or more yields
    // 0.3333.
    double pred = (       (data[ 5] < 10.780750274658203f) ? 0.0f : 
          (      (data[ 29] < 0.9970704317092896f) ? 0.0f :
                    
          ( GenModel.bitSetContains(GRPSPLIT0,  0, (int)data[49]) ? 1.0f :
          ( GenModel.bitSetContains(GRPSPLIT1,  0, (int)data[34]) ? (      (data[ 7] < 2.8388307094573975f) ? (      (data[ 22] < 0.00197784835472703f) ? ( GenModel.bitSetContains(GRPSPLIT2,  0, (int)data[31]) ? (      (data[ 7] < 2.0244908332824707f) ? (      (data[ 72] < 0.5f) ? (      (data[ 10] < 1.5f) ? 1.0f : 
                                                                                                          0.8333333f) :  1.0f) :
                                                                                                 1.0f) :
                                                                                        0.0f) :  0.33333334f) :
                                        0.0f) :  0.0f))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    2, 0, 0, 1, 
  };
  public static final byte[] GRPSPLIT1 = {
    1, 0, 8, 0, 
  };
  public static final byte[] GRPSPLIT2 = {
    1, 0, 0, 16, 
  };
}
