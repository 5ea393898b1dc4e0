/*
 * Scores one feature row with a fixed numeric decision tree whose leaves include the fractions
 * 0.5, 0.25, 0.4 and 0.46153846 as well as 0 and 1. data[0] at 601.5 splits it into a shallow left
 * side on data[41], data[76] and data[39] and a deep right side. On the right, data[41] below 28
 * leads through narrowing bands of data[9], data[8] and data[39]. Higher data[41] values go
 * through data[71], data[24], data[42], data[4], data[37] and data[75].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_83_class_14 {
  static final double score0(double[] data) {
    double pred;
     if (data[0] < 601.5f) {
      if (data[41] < 11.0f) {
          if (data[76] < 0.5f) {
            pred =   0.0f;
            return pred;
        } else {
            pred =  1.0f;
            return pred;
        }
      } else {
          if (data[39] < 71.5f) {
          pred =  0.0f;
          return pred;
        } else {
            pred =  1.0f;
            return pred;
        }
      }
    } else {
      if (data[41] < 28.0f) {
          if (data[9] < 17.5f) {
            pred =  0.0f;
            return pred;
        } else {
          if (data[9] < 28.5f) {
            // data[9] is in [17.5, 28.5) here. Exactly 21.0 returns 0.25, and any other value
            // continues, so 21.5 or 20 take the deeper path.
            if (data[9] != 21.0f) {
              if (data[8] < 10.5f) {
                // Together with the next test, this isolates data[39] in [7, 7.5), which returns
                // 0.5. For example, 7.2 gives 0.5, 6.9 gives 0, and 8 continues to the data[7]
                // check.
                if (data[39] < 7.0f) {
                    pred =  0.0f;
                    return pred;
                } else {
                  if (data[39] < 7.5f) {
                      pred =  0.5f;
                      return pred;
                  } else {
                    if (data[7] < 1.6031043529510498f) {
                        pred =  0.0f;
                        return pred;
                    } else {
                      if (data[72] < 0.5f) {
                        // With data[72] below 0.5, a 1 requires data[8] in [7.5, 10.5) and data[2]
                        // at least 915.5.
                        if (data[8] < 7.5f) {
                            pred =  0.0f;
                            return pred;
                        } else {
                          if (data[2] < 915.5f) {
                              pred =  0.0f;
                              return pred;
                          } else {
                              pred =  1.0f;
                              return pred;
                          }
                        }
                      } else {
                          pred =  0.0f;
                          return pred;
                      }
                    }
                  }
                }
              } else {
                  pred =  0.0f;
                  return pred;
              }
            } else {
                pred =  0.25f;
                return pred;
            }
          } else {
              pred =  0.0f;
              return pred;
          }
        }
      } else {
            if (data[71] < 0.5f) {
              if (data[24] < 0.5000000596046448f) {
                if (data[42] < 93.57182312011719f) {
                    if (data[4] < 954.5f) {
                        pred =  0.4f;
                        return pred;
                    } else {
                        pred =  0.0f;
                        return pred;
                    }
                } else {
                    pred =  0.0f;
                    return pred;
                }
              } else {
                  pred =  0.0f;
                  return pred;
              }
            } else {
              // The 0.46153846 leaf covers data[37] below 235.5 when data[71] is at least 0.5;
              // above that, data[75] picks 1 or 0.
              if (data[37] < 235.5f) {
                  pred =  0.46153846f;
                  return pred;
              } else {
                if (data[75] < 0.5f) {
                    pred =  1.0f;
                    return pred;
                } else {
                    pred =  0.0f;
                    return pred;
                }
              }
            }
      }
    }
  }

}
