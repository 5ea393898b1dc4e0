/*
 * Returns a leaf value from a fixed threshold tree over one row, with no categorical sets; the
 * leaves are 0.0, 0.07692308 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_76_class_6 {
  static final double score0(double[] data) {
    // Example: data[66]=1 returns 1.0 at once; a NaN there also fails < and returns 1.0.
    double pred = (data[66] < (double) 0.5 ?  (data[2] < (double) 4994.5 ?  (data[8] < (double) 9.5 ? (float) 0.0 :  (data[25] < (double) 0.01562500186264515 ? (float) 0.0 :  (data[25] < (double) 0.0310058631002903 ? (float) 0.07692308 : (float) 0.0))) :  (data[52] < (double) 0.5 ?  (data[5] < (double) 22.339818954467773 ? (float) 0.0 :  (data[20] < (double) 0.3203125298023224 ?  (data[24] < (double) 0.5000000596046448 ? (float) 1.0 : (float) 0.0) : (float) 0.0)) : (float) 0.0)) : (float) 1.0);
    return pred;
  }
}
