/*
 * Fixed decision tree returning 1.0 or 0.0 for one row. If data[68] is not below 0.5, or the
 * data[49] category is in GRPSPLIT0, the result is 1.0 at once; otherwise thresholds on data[12]
 * and data[29] and a data[48] category test decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_91_class_7 {
  static final double score0(double[] data) {
    double pred;
      if (data[68] < 0.5D) {
          if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) {
              if (data[12] < 2.5D) {
                  pred = 0.0F;
              } else {
                  if (data[29] < 0.0429687537252903D) {
                      // Reached only when data[12] is not below 2.5 and data[29] is under about
                      // 0.043. The category code is the int-cast value of data[48].
                      if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])) {
                          pred = 0.0F;
                      } else if (data[69] < 0.5D) {
                          if (data[27] < 0.5000000596046448D) {
                              pred = 1.0F;
                          } else {
                              pred = 0.0F;
                          }
                      } else {
                          pred = 1.0F;
                      }
                  } else {
                      pred = 0.0F;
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
  public static final byte[] GRPSPLIT0 = { 0,0,32,0 };
  public static final byte[] GRPSPLIT1 = { 1,0,0,0 };
}
