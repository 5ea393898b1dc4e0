/*
 * Scores one row with a fixed decision tree. If data[77] or data[13] is not below 0.5, the result
 * is 1.0 at once. Otherwise data[1] at 111.5 chooses between a short data[33] category and
 * data[43] check, and a longer chain over data[11], data[1], data[29], data[37], data[24] and a
 * data[47] category test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_92_class_17 {
  static final double score0(double[] data) {
    double pred;
      if (data[77] < 0.5D) {
          if (data[13] < 0.5D) {
              if (data[1] < 111.5D) {
                  if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[33])) {
                      pred = 0.0F;
                  } else {
                      if (data[43] < 99.44197082519531D) {
                          pred = 0.0F;
                      } else {
                          pred = 1.0F;
                      }
                  }
              } else {
                  if (data[11] < 9.5D) {
                      pred = 0.0F;
                  } else {
                      // data[1] is tested a second time. After the earlier 111.5 split, this chain
                      // continues only for data[1] not below 561.5, so 300 ends at 0.0 and 800
                      // goes on.
                      if (data[1] < 561.5D) {
                          pred = 0.0F;
                      } else {
                          if (data[29] < 0.1875000149011612D) {
                              if (data[37] < 999.5D) {
                                  if (data[24] < 0.07500000298023224D) {
                                      // This is the only leaf in the long chain that gives 1.0. It
                                      // is reached only when every preceding threshold has passed
                                      // and the int-cast data[47] is in GRPSPLIT1.
                                      if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) {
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
                              pred = 0.0F;
                          }
                      }
                  }
              }
          } else {
              pred = 1.0F;
          }
      } else {
          pred = 1.0F;
      }
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 1,0,0,0 };
  public static final byte[] GRPSPLIT1 = { 36,0,0,0 };
}
