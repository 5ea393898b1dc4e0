/*
 * Scores one feature row with a fixed numeric decision tree that returns 0 or 1. data[0] is split
 * at 601.5 and again at 70380, giving three bands with separate subtrees.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_83_class_2 {
  static final double score0(double[] data) {
    double pred;
     if (data[0] < 601.5f) {
      if (data[56] < 0.5f) {
        if (data[6] < 9.5f) {
          if (data[28] < 0.1875000149011612f) {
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
          pred =  1.0f;
          return pred;
      }
    } else {
      // For example, data[0]=5000 goes into the data[39] subtree, while 80000 goes to the data[25]
      // subtree.
      if (data[0] < 70380.0f) {
          if (data[39] < 736.5f) {
          if (data[22] < 0.0006180775817483664f) {
              pred =  0.0f;
              return pred;
          } else {
              // A 1 needs data[24] below 0.5 and data[57] at least 0.5; data[24] at or above 0.5
              // gives 0 whatever data[57] is.
              pred = data[24] < 0.5000000596046448f
                  ?   data[57] < 0.5f
                  ?   0.0f
                  :   1.0f
                  :  0.0f;
              return pred;
          }
        } else {
            pred =  1.0f;
            return pred;
        }
      } else {
        if (data[25] < 0.009765625931322575f) {
            if (data[5] < 8.113272666931152f) {
                // This is reached only when data[0] is at least 70380, data[25] is below 0.0098
                // and data[5] is below 8.11.
                pred =  data[36] < 131612.5f ?   0.0f :   1.0f;
                return pred;
            } else {
                pred =  1.0f;
                return pred;
            }
        } else {
            pred =  0.0f;
            return pred;
        }
      }
    }
  }

}
