/*
 * Scores one row with a fixed decision tree of thresholds, exact-equality tests and two category
 * tests on data[45] and data[47], returning 0, 1 or a fractional leaf value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_2_class_17 {
  static final double score0(double[] data) {
    // Below 869.5 in data[37], the result is 0 unless data[29] is under about 0.0029 and data[45]
    // is in GRPSPLIT0. With data[2] under 111.5, the leaf is then 1, 0.3333, 0.25 or 0 by
    // data[30], data[7] and data[38]. Otherwise a 1 needs data[9] exactly 17. From 869.5 up,
    // data[37] below 905.5 with data[77] at 0.5 or more gives 1 directly. From 905.5 up, a 1 needs
    // data[26], data[7] and data[23] below their bounds, then data[77] at 0.5 or more or data[8]
    // exactly 11.
    double pred = (       (data[ 37] < 869.5f) ? (      (data[ 29] < 0.0029296879656612873f) ? (          ( GenModel.bitSetContains(GRPSPLIT0,  0, (int)data[45]) ? (      (data[ 2] < 111.5f) ? (      (data[ 30] < 0.2890625298023224f) ? 1.0f : 
                                                                     (      (data[ 7] < 0.7514551877975464f) ? 0.33333334f : 
                   (      (data[ 38] < 1.5f) ? 0.25f : 0.0f))) :
             (          (data[ 9] < 22.5f) ? (      (data[ 1] < 476.5f) ? 0.0f : 
                                                 (          (data[ 9]!= 17.0f) ? 0.0f : 
                                      (      (data[ 30] < 0.8000000715255737f) ? 0.0f : 1.0f))) :
         0.0f )) :
          0.0f)) :
          0.0f) :
                    
          (          (data[ 37] < 905.5f) ? (      (data[ 77] < 0.5f) ? (      (data[ 29] < 0.1875000149011612f) ? (      (data[ 26] < 0.5000000596046448f) ? (      (data[ 12] < 2.0f) ? ( GenModel.bitSetContains(GRPSPLIT1,  0, (int)data[47]) ? 1.0f :  0.0f) :
                                                                                                0.0f) :
                  0.0f) :
                  0.0f) :
                                           1.0f) :
                      (      (data[ 26] < 0.5000000596046448f) ? (          (data[ 7] < 1.0436878204345703f) ? (      (data[ 23] < 0.5000000596046448f) ? (      (data[ 77] < 0.5f) ? (      (data[ 11] < 15.5f) ? (          (data[ 8]!= 11.0f) ? 0.0f : 1.0f) :  0.0f) :
                                                                                                                1.0f) :
  0.0f) :
                                        0.0f) :
           0.0f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    1, 0, 0, 0, 
  };
  public static final byte[] GRPSPLIT1 = {
    0, 64, 0, 0, 
  };
}
