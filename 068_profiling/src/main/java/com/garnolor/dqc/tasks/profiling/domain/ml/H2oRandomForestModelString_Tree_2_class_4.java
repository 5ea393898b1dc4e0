/*
 * Scores one row with a deep decision tree of thresholds and three category tests, returning 0 or
 * 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_2_class_4 {
  static final double score0(double[] data) {
    // Below about 2.78 in data[5], a 1 needs data[29] of at least about 0.503, data[84] and
    // data[92] under 0.5, data[6] of at least 1.5 and data[3] under 50.5. Above it, data[0] of
    // 346657.5 or more returns 1 at once. Below that bound, data[22] of about 0.00216 or more goes
    // to a small subtree where data[4] of 8506.5 or more also gives 1.
    double pred = (      (data[ 5] < 2.778318166732788f) ? (      (data[ 29] < 0.5029297471046448f) ? 0.0f : 
                                           (      (data[ 84] < 0.5f) ? (      (data[ 92] < 0.5f) ? (      (data[ 6] < 1.5f) ? 0.0f : 
                           (      (data[ 3] < 50.5f) ? 1.0f : 0.0f)) :
         0.0f ) : 0.0f)) :
          (      (data[ 0] < 346657.5f) ? (      (data[ 22] < 0.002163271652534604f) ? (      (data[ 23] < 0.007812500931322575f) ? (      (data[ 9] < 22.5f) ? (      (data[ 2] < 446.5f) ? ( GenModel.bitSetContains(GRPSPLIT0,  0, (int)data[32]) ? (          (data[ 25] < 0.07500000298023224f) ? (      (data[ 25] < 0.003750000149011612f) ? (          (data[ 39] < 49.5f) ? (      (data[ 12] < 1.5f) ? 0.0f : 
             (      (data[ 8] < 10.5f) ? 0.0f : 1.0f)) :  0.0f) :
        0.0f) :
   0.0f) :  0.0f) :  0.0f) :
                                                                                                 (          (data[ 27] < 0.2656250298023224f) ? ( GenModel.bitSetContains(GRPSPLIT1,  0, (int)data[44]) ? ( GenModel.bitSetContains(GRPSPLIT2,  0, (int)data[49]) ? 1.0f : (      (data[ 1] < 2127.0f) ? (      (data[ 25] < 0.003987730480730534f) ? 1.0f : 0.0f) :

      0.0f)) :

        0.0f) : 0.0f)) :
        0.0f) :
                                                             (      (data[ 4] < 8506.5f) ? (      (data[ 37] < 121.5f) ? (      (data[ 39] < 34.5f) ? 0.0f : 1.0f) :
                                           0.0f) :
            1.0f)) : 1.0f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    1, 0, 0, 0, 
  };
  public static final byte[] GRPSPLIT1 = {
    1, 0, 0, 0, 
  };
  public static final byte[] GRPSPLIT2 = {
    0, 0, -112, 0, 
  };
}
