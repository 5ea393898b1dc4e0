/*
 * Scores one feature row with a fixed numeric decision tree that returns 0 or 1, split first on
 * data[0] at 601.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_83_class_17 {
  static final double score0(double[] data) {
    double pred;
     if (data[0] < 601.5f) {
      if (data[8] < 9.0f) {
          pred =   0.0f;
          return pred;
      } else {
        // For data[0] below 601.5 and data[8] at least 9: data[1] at or above 111.5 gives 0.
        // Otherwise data[13] at least 0.5 gives 1, and data[13] below 0.5 defers to data[42] at
        // 93.86.
        if (data[1] < 111.5f) {
            if (data[13] < 0.5f) {
            if (data[42] < 93.85964965820312f) {
                pred =  0.0f;
                return pred;
            } else {
                pred =  1.0f;
                return pred;
            }
        } else {
            pred =  1.0f;
            return pred;
        }
        } else {
            pred =  0.0f;
            return pred;
        }
      }
    } else {
        if (data[30] < 0.9980469942092896f) {
        if (data[7] < 0.48009639978408813f) {
            pred =  1.0f;
            return pred;
        } else {
            pred =  0.0f;
            return pred;
        }
      } else {
          if (data[25] < 0.6093750596046448f) {
          if (data[11] < 9.5f) {
              pred =  0.0f;
              return pred;
          } else {
              // This is reached with data[30] at least 0.998, data[25] below 0.609 and data[11] at
              // least 9.5; data[10] below 0.5 then returns 1.
              pred =  data[10] < 0.5f ?   1.0f :   0.0f;
              return pred;
          }
        } else {
            pred =  1.0f;
            return pred;
        }
      }
    }
  }

}
