/*
 * Scores one row through a fixed decision tree of threshold tests and returns the leaf it reaches
 * as a double. A data[16] at or above 0.1230468899011612, or NaN, yields 0.75 directly.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_14_class_16 {
  static final double score0(double[] data) {
    double pred = ((data[16] < 0.1230468899011612) ? 
      ((data[5] < 4.556636333465576) ? 
        ((data[43] < 92.13169860839844) ?
          0.0F :
          1.0F) :
        ((data[16] < 0.0007209778996184468) ? 
          ((data[55] < 0.5) ?
            0.0F :
            ((data[42] < 93.85964965820312) ?
              0.16666667F :
              0.0F)) :
          0.0F)) :
      0.75F);
    return pred;
  }
}
