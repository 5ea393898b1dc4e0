/*
 * Scores one row by one decision tree. If data[3] is below 86.5, numeric thresholds on data[6],
 * data[5] and others decide. Larger values go through data[95], data[10] and a GRPSPLIT0 test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_43_class_3 {
  static final double score0(double[] data) {
      // Example: data[3]=50, data[6]=25 and data[5]=20 return 1.0. With data[5]=21, the value lies
      // between 20.116 and 22.340 and returns 0.0.
      double pred = data[3] < 86.5 ? (data[6] < 19.0 ? (0.0f) : (data[5] < 22.339818954467773 ? (data[5] < 20.116241455078125 ? 1.0f : 0.0f) : (data[3] < 74.5 ? (data[21] < 0.5000000596046448 ? (data[30] < 0.8750001192092896 ? 0.0f : 0.5f) : (data[1] < 886.5 ? (data[27] < 0.9500001072883606 ? 0.0f : 1.0f) : 0.0f)) : 1.0f))) : (data[95] < 0.5 ? (data[10] < 1.5 ? (data[24] < 0.0742187574505806 ? 0.0f : (data[89] < 0.5 ? 1.0f : 0.0f)) : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 0.0f : 1.0f)) : 1.0f);
      return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[]{1, -128, 1, 0, -128};
  }
