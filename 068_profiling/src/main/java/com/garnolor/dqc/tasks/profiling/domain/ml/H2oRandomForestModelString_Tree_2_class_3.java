/*
 * Scores one row with a fixed decision tree of thresholds and one category test on data[47],
 * returning 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_2_class_3 {
  static final double score0(double[] data) {
    // data[95] at 0.5 or more gives 1 at once, as does data[47] in GRPSPLIT0 with bit offset 15.
    // Example: data[95]=0, data[47] outside the set, data[25]=0.5, data[5]=40, data[24]=0.5 and
    // data[12]=10 return 1.
    double pred = (      (data[ 95] < 0.5f) ? ( GenModel.bitSetContains(GRPSPLIT0,  15, (int)data[47]) ? 1.0f : (          (data[ 25] < 0.0390625037252903f) ? (      (data[ 27] < 0.9921876192092896f) ? 0.0f : 
                            (      (data[ 24] < 0.2656250298023224f) ? 0.0f : 
                          (      (data[ 10] < 1.5f) ? 0.0f : 1.0f))) :
                      (      (data[ 5] < 33.009727478027344f) ? (      (data[ 2] < 669.5f) ? (      (data[ 12] < 1.5f) ? (     (data[ 10] < 0.5f) ? 0.0f : 
                            (      (data[ 37] < 500.5f) ? 0.0f : 1.0f)) :

    0.0f) :
                             0.0f) :

   (      (data[ 24] < 0.6875001192092896f) ? (      (data[ 12] < 14.5f) ? 1.0f : 0.0f) : 0.0f)))) :
                                     1.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    3, 0, 0, 1, 
  };
}
