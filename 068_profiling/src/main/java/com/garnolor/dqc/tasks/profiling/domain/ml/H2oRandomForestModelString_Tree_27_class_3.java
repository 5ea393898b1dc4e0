/*
 * One tree: the data[4] 569.5 split sends high rows to a single data[14] test giving 0.0 or
 * 0.17391305, while low rows need data[5] of at least about 17 and further thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_27_class_3 {
  static final double score0(double[] data) {
    // Because data[12] != 9 yields 0.0, only an exact 9 scores 1.0 on that path.
    double pred = (data[4] <  569.5 ?(data[5] <  17.004863739013672 ? 0.0f :(data[26] <  0.1816406548023224 ?(data[24] <  0.0664062574505806 ?(data[10] <  1.5 ?(data[12] !=  9.0 ? 0.0f : 1.0f ):(data[21] <  0.5000000596046448 ?(data[1] <  285.0 ? 1.0f : 0.0f ): 1.0f )): 1.0f ): 0.0f )):(data[14] <  0.0761718824505806 ? 0.0f : 0.17391305f ));
    return pred;
  }
}
