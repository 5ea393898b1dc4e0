/*
 * Fixed decision tree scoring one row to 1.0 or 0.0 using only threshold and equality tests, with
 * no category sets. data[9] at 39.5 splits it, and the upper side branches again on whether
 * data[10] equals 1 exactly.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_92_class_3 {
  static final double score0(double[] data) {
    double pred;
      if (data[9] < 39.5D) {
          // Below 39.5, 1.0 needs data[6] not below 19, data[23] not below about 0.5, data[24] not
          // below about 0.074 and data[27] not below about 0.422.
          if (data[6] < 19.0D) {
              pred = 0.0F;
          } else {
              if (data[23] < 0.5000000596046448D) {
                  pred = 0.0F;
              } else {
                  if (data[24] < 0.0742187574505806D) {
                      pred = 0.0F;
                  } else {
                      if (data[27] < 0.4218750596046448D) {
                          pred = 0.0F;
                      } else {
                          pred = 1.0F;
                      }
                  }
              }
          }
      } else {
          // Exact test: a NaN or any value other than 1 takes this branch, where data[25] and
          // data[12] decide. For example, data[25] = 0.5 and data[12] = 10 give 1.0.
          if (data[10] != 1.0F) {
              if (data[25] < 0.007812500931322575D) {
                  pred = 0.0F;
              } else {
                  if (data[12] < 14.5D) {
                      pred = 1.0F;
                  } else {
                      pred = 0.0F;
                  }
              }
          } else {
              // data[10] equals 1 here. With a low data[20], 1.0 comes only when data[7] is not
              // below about 1.983 and data[18] is below about 0.018.
              if (data[20] < 0.0722656324505806D) {
                  if (data[7] < 1.9830067157745361D) {
                      pred = 0.0F;
                  } else {
                      if (data[18] < 0.018437501043081284D) {
                          pred = 1.0F;
                      } else {
                          pred = 0.0F;
                      }
                  }
              } else {
                  if (data[11] < 17.5D) {
                      if (data[26] < 0.5546875596046448D) {
                          pred = 1.0F;
                      } else {
                          pred = 0.0F;
                      }
                  } else {
                      pred = 0.0F;
                  }
              }
          }
      }
    return pred;
  }
}
