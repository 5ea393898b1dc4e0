/*
 * Scores one feature array with a fixed decision tree of nested conditionals that returns 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_0_class_6 {
  static final double score0(double[] data) {
      // data[5] below 20.561500549316406 gives 0. Above it, bands of data[11] pick the deciding
      // feature: below 11.5 data[27], 11.5 to 13.5 data[21], 13.5 to 15 data[37], and 15 or more
      // data[2]. Example: data[5] = 25, data[11] = 12 and data[21] = 1 give 1.
      double pred = data[5] < 20.561500549316406?0.0f:(
              data[11] < 15.0?(
                      data[11] < 11.5?(
                              data[27] < 0.7343751192092896?1.0f:0.0f
                      ):(
                              data[11] < 13.5?(
                                      data[21] < 0.5000000596046448?0.0f:1.0f
                              ):(
                                      data[37] < 2654.0?0.0f:1.0f
                              )
                      )
              ):(
                      data[2] < 111.5?(
                              data[12] < 2.5?1.0f:0.0f
                              ):(
                                      data[65] < 0.5?0.0f:1.0f
                              )
                      )
              );
    return pred;
  }
}
