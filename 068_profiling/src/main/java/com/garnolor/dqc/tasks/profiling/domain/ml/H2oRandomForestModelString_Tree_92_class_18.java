/*
 * Fixed decision tree returning 1.0 or 0.0, first split on data[30] at about 0.882. The low side
 * and the data[10]-below-0.5 side each end in one category test, on data[47] and data[48]
 * respectively. The remaining rows run through a data[47] category test, data[87], data[79],
 * data[42], data[52] and data[81].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_92_class_18 {
  static final double score0(double[] data) {
    double pred;
      if (data[30] < 0.8818360567092896D) {
          if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) {
              pred = 0.0F;
          } else {
              pred = 1.0F;
          }
      } else {
          if (data[10] < 0.5D) {
              if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])) {
                  pred = 0.0F;
              } else {
                  pred = 1.0F;
              }
          } else {
              // data[47] is tested here against GRPSPLIT2, a different set from the GRPSPLIT0 used
              // on the low-data[30] side, so the same code can reach different leaves in the two
              // branches.
              if (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) {
                  if (data[87] < 0.5D) {
                      if (data[79] < 0.5D) {
                          if (data[42] < 99.6162338256836D) {
                              pred = 0.0F;
                          } else {
                              // data[42] has already passed about 99.616, so only values not below
                              // about 99.914 go on: 99.7 gives 0.0, and 99.95 reaches the data[52]
                              // test.
                              if (data[42] < 99.91365814208984D) {
                                  pred = 0.0F;
                              } else {
                                  if (data[52] < 0.5D) {
                                      if (data[81] < 0.5D) {
                                          pred = 0.0F;
                                      } else {
                                          pred = 1.0F;
                                      }
                                  } else {
                                      pred = 0.0F;
                                  }
                              }
                          }
                      } else {
                          pred = 1.0F;
                      }
                  } else {
                      pred = 1.0F;
                  }
              } else {
                  pred = 1.0F;
              }
          }
      }
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 0,0,2,0 };
  public static final byte[] GRPSPLIT1 = { 9,0,0,0 };
  public static final byte[] GRPSPLIT2 = { 0,18,0,0 };
}
