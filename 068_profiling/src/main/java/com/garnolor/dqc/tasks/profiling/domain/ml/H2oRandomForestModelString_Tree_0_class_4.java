/*
 * Scores one feature array with a fixed decision tree of nested conditionals that returns 0 or 1,
 * using six membership sets on integer codes. The root splits on data[5] at 2.778318166732788. The
 * low side tests codes in data[32] and data[35]; the high side tests codes in data[32], data[49],
 * data[45] and data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_0_class_4 {
  static final double score0(double[] data) {
      // On the low side data[5] is tested again at 2.028090238571167. For example, with data[27]
      // below its threshold, data[59] < 0.5, the data[32] code in GRPSPLIT0 and data[60] < 0.5,
      // data[5] = 1.5 gives 1 and 2.5 gives 0. On the high side, data[58] >= 0.5 gives 1, a
      // data[32] code in GRPSPLIT2 gives 1, and a data[49] code in GRPSPLIT3 gives 1, while
      // data[1] >= 222.5 gives 0.
      double pred = data[5] < 2.778318166732788?(
              data[27] < 0.4619141221046448?(
                      data[59] < 0.5?(
                              !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32])?0.0f:(
                                      data[60] < 0.5?(
                                              data[5] < 2.028090238571167?1.0f:0.0f
                                      ):1.0f
                              )
                      ):(
                              !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[35])?0.0f:1.0f
                              )
              ):0.0f
              ):(
                      data[58] < 0.5?(
                              !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[32])?(
                                      data[1] < 222.5?(
                                              !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[49])?(
                                                      data[29] < 0.8125001192092896?0.0f:(
                                                              !GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[45])?0.0f:(
                                                                      data[39] < 6.0?(
                                                                              !GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[31])?0.0f:1.0f
                                                                      ):0.0f
                                                              )
                                                      )
                                              ):1.0f
                                      ):0.0f
                              ):1.0f
                      ):1.0f
              );
    return pred;
  }
  /**
   * GRPSPLIT0 and GRPSPLIT2 both test data[32] but on different sides of the root. GRPSPLIT1 tests
   * data[35], GRPSPLIT3 tests data[49], GRPSPLIT4 tests data[45] and GRPSPLIT5 tests data[31], all
   * at offset 0.
   */
  public static final byte[] GRPSPLIT0 = {1,0,0,0,};
  public static final byte[] GRPSPLIT1 = {1,0,0,0,};
  public static final byte[] GRPSPLIT2 = {0,0,0,4,};
  public static final byte[] GRPSPLIT3 = {0,0,-128,0,};
  public static final byte[] GRPSPLIT4 = {1,0,0,0,};
  public static final byte[] GRPSPLIT5 = {0,0,0,2,};
}
