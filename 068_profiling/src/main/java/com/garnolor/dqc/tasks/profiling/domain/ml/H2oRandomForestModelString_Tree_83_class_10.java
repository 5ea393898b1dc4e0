/*
 * Scores one feature row with a fixed numeric decision tree. It returns 0 for any data[0] at or
 * above 601.5, including NaN; otherwise it splits on data[28], data[26], data[6], data[30],
 * data[37] and data[8].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_83_class_10 {
  static final double score0(double[] data) {
    double pred;
     if (data[0] < 601.5f) {
      if (data[28] < 0.9882813692092896f) {
        pred =  0.0f;
        return pred;
      } else {
        // data[26] chooses between two paths to 1. The low side needs data[6] below 17.5 and
        // data[30] at least 0.5. The high side needs data[37] below 352.5, data[6] below 348.5 and
        // data[8] below 22.5.
        if (data[26] < 0.0996093899011612f) {
          if (data[6] < 17.5f) {
              if (data[30] < 0.5000000596046448f) {
                  pred =  0.0f;
                  return pred;
              } else {
                  pred =  1.0f;
                  return pred;
              }
          } else {
              pred =  0.0f;
              return pred;
          }
        } else {
          if (data[37] < 352.5f) {
            if (data[6] < 348.5f) {
              if (data[8] < 22.5f) {
                  pred =  1.0f;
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
        }
      }
    } else {
        pred =  0.0f;
        return pred;
    }
  }

}
