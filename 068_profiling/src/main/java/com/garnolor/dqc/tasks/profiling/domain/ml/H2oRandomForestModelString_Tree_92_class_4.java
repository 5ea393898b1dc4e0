/*
 * Scores one row with a fixed decision tree that relies heavily on category tests. Eight bit sets
 * are checked against int-cast codes from data[32], data[33], data[49], data[31] and data[47];
 * data[31] and data[49] are each tested against more than one set. Thresholds on data[9], data[0],
 * data[7], data[22], data[37], data[28] and data[24] sit between them. Leaves are 0.0, 0.5 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_92_class_4 {
  static final double score0(double[] data) {
    double pred;
      // If data[9] is below 2.5, one data[32] category test alone settles the result.
      if (data[9] < 2.5D) {
          if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32])) {
              pred = 0.0F;
          } else {
              pred = 1.0F;
          }
      } else {
          if (data[0] < 471005.5D) {
              if (data[7] < 1.0645614862442017D) {
                  pred = 0.0F;
              } else {
                  // GRPSPLIT1 is one byte tested from offset 65, so only eight data[33] codes,
                  // counted from 65, can send a row straight to 1.0.
                  if (!GenModel.bitSetContains(GRPSPLIT1, 65, (int) data[33])) {
                      if (data[22] < 0.002719541545957327D) {
                          if (data[37] < 313.5D) {
                              if (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49])) {
                                  if (data[28] < 0.05000000447034836D) {
                                      // Offset 74 applies here, while the nested GRPSPLIT5 test
                                      // below reads the same data[31] code from offset 0, so the
                                      // two sets cover different code ranges.
                                      if (!GenModel.bitSetContains(GRPSPLIT3, 74, (int) data[31])) {
                                          if (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47])) {
                                              if (!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[31])) {
                                                  pred = 0.0F;
                                              } else {
                                                  if (!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[49])) {
                                                      pred = 0.0F;
                                                  } else {
                                                      pred = 1.0F;
                                                  }
                                              }
                                          } else {
                                              // A data[47] code in GRPSPLIT4 ends at 0.5, which
                                              // float represents exactly, so the double result is
                                              // exactly 0.5.
                                              pred = 0.5F;
                                          }
                                      } else {
                                          pred = 1.0F;
                                      }
                                  } else {
                                      pred = 0.0F;
                                  }
                              } else {
                                  pred = 1.0F;
                              }
                          } else {
                              pred = 0.0F;
                          }
                      } else {
                          // When data[22] is not below about 0.0027, only a data[49] code in
                          // GRPSPLIT7 continues. From there, 1.0 needs data[37] below 3746.5,
                          // data[24] below about 0.00175 and data[58] not below 0.5.
                          if (!GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[49])) {
                              pred = 0.0F;
                          } else {
                              if (data[37] < 3746.5D) {
                                  if (data[24] < 0.0017500001704320312D) {
                                      if (data[58] < 0.5D) {
                                          pred = 0.0F;
                                      } else {
                                          pred = 1.0F;
                                      }
                                  } else {
                                      pred = 0.0F;
                                  }
                              } else {
                                  pred = 0.0F;
                              }
                          }
                      }
                  } else {
                      pred = 1.0F;
                  }
              }
          } else {
              // If data[0] is not below 471005.5 (NaN included), the result is 1.0 without further
              // tests.
              pred = 1.0F;
          }
      }
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 1,0,0,0 };
  public static final byte[] GRPSPLIT1 = { 1 };
  public static final byte[] GRPSPLIT2 = { 0,0,-128,0 };
  public static final byte[] GRPSPLIT3 = { 1 };
  public static final byte[] GRPSPLIT4 = { 0,0,2,0 };
  public static final byte[] GRPSPLIT5 = { 1,0,0,0 };
  public static final byte[] GRPSPLIT6 = { 4,4,0,0 };
  public static final byte[] GRPSPLIT7 = { 1,0,0,0 };
}
