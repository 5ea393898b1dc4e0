/*
 * Scores one row with a fixed decision tree. If data[9] is below 18.5, data[38] at 90004.5 alone
 * decides. Larger values pass data[56], category tests on data[47], data[49] and data[34], and
 * thresholds on data[9], data[28], data[7] and data[12]. Leaves are 1.0 or 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_92_class_2 {
  static final double score0(double[] data) {
    double pred;
      if (data[9] < 18.5D) {
          if (data[38] < 90004.5D) {
              pred = 0.0F;
          } else {
              pred = 1.0F;
          }
      } else {
          if (data[56] < 0.5D) {
              if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) {
                  // data[9] is already not below 18.5 here, so only values below 29.5, such as 20,
                  // reach the deeper tests; 30 gives 0.0.
                  if (data[9] < 29.5D) {
                      if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])) {
                          if (data[28] < 0.2500000298023224D) {
                              if (data[7] < 1.4731667041778564D) {
                                  // On this branch, 1.0 needs data[28] below about 0.25, data[7]
                                  // below about 1.473 and data[12] not below 3.5.
                                  if (data[12] < 3.5D) {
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
                      } else {
                          if (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[34])) {
                              pred = 0.0F;
                          } else {
                              pred = 1.0F;
                          }
                      }
                  } else {
                      pred = 0.0F;
                  }
              } else {
                  pred = 1.0F;
              }
          } else {
              pred = 1.0F;
          }
      }
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 0,0,64,-128 };
  public static final byte[] GRPSPLIT1 = { 0,16,0,0 };
  public static final byte[] GRPSPLIT2 = { 1,0,0,0 };
}
