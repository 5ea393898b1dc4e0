/*
 * Scores one feature row with a fixed decision tree. Nested comparisons on fixed indices of data,
 * plus two category-set tests through GenModel.bitSetContains, choose a leaf, and that leaf's
 * value is returned as a double. The array needs at least 78 entries, because index 77 is read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_91_class_5 {
  static final double score0(double[] data) {
    double pred;
      // A NaN in a compared slot makes each less-than test false, so missing values follow the
      // else branch here and in every less-than test below.
      if (data[29] < 0.0009765626164153218D) {
          if (data[61] < 0.5D) {
              // The category code is the int cast of data[48], so a fractional value is truncated
              // and a NaN becomes 0 before the bit-set lookup.
              if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) {
                  if (data[16] < 0.007812500931322575D) {
                      if (data[21] < 0.1875000149011612D) {
                          if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[44])) {
                              pred = 0.0F;
                          } else if (data[30] < 0.9500001072883606D) {
                              pred = 0.0F;
                          } else if (data[2] < 714.5D) {
                              pred = 0.0F;
                          } else {
                              if (data[77] < 0.5D) {
                                  if (data[63] < 0.5D) {
                                      pred = 0.0F;
                                  } else {
                                      pred = 1.0F;
                                  }
                              } else {
                                  pred = 0.0F;
                              }
                          }
                      } else {
                          pred = 0.0F;
                      }
                  } else {
                      if (data[37] < 937.5D) {
                          pred = 0.0F;
                      } else {
                          // The float leaf is widened to double on return, so the caller gets the
                          // float nearest 0.39130434 rather than that exact decimal.
                          pred = 0.39130434F;
                      }
                  }
              } else {
                  pred = 1.0F;
              }
          } else {
              pred = 1.0F;
          }
      } else {
          pred = 0.0F;
      }
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 16,0,0,0 };
  public static final byte[] GRPSPLIT1 = { 1,0,0,0 };
}
