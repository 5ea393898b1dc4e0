/*
 * Scores one row with a fixed decision tree. If data[9] is below 37.5, a data[47] category test
 * gives 0.0 or about 0.042. Larger data[9] goes through data[89], data[2] and data[23] into
 * smaller threshold subtrees with 1.0 or 0.0 leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_92_class_10 {
  static final double score0(double[] data) {
    double pred;
      if (data[9] < 37.5D) {
          if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) {
              pred = 0.0F;
          } else {
              // The float leaf is widened to double on return, so callers receive its float value,
              // not the written decimal.
              pred = 0.041666668F;
          }
      } else {
          if (data[89] < 0.5D) {
              if (data[2] < 279.5D) {
                  if (data[23] < 0.2109375298023224D) {
                      if (data[50] < 0.5D) {
                          pred = 0.0F;
                      } else {
                          if (data[30] < 0.5781250596046448D) {
                              pred = 1.0F;
                          } else {
                              pred = 0.0F;
                          }
                      }
                  } else {
                      // Reached with data[9] not below 37.5, data[89] below 0.5, data[2] below
                      // 279.5 and data[23] not below about 0.211. For example, data[5] = 10 and
                      // data[11] = 5 give 1.0.
                      if (data[5] < 29.45309066772461D) {
                          if (data[11] < 12.5D) {
                              pred = 1.0F;
                          } else {
                              pred = 0.0F;
                          }
                      } else {
                          if (data[21] < 0.1562500149011612D) {
                              pred = 1.0F;
                          } else {
                              pred = 0.0F;
                          }
                      }
                  }
              } else {
                  pred = 0.0F;
              }
          } else {
              pred = 0.0F;
          }
      }
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 0,0,16,0 };
}
