/*
 * Scores one binary decision tree over a numeric feature row and returns the leaf value 0.0 or
 * 1.0. Each node goes left when its column is strictly below the threshold.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_47_class_3 {
  static final double score0(double[] data) {
    // For data[0]=500, data[9]=50, data[11]=40 and data[7]=3.0, the path goes left, right, left,
    // left and yields 1.0.
    double pred = (data[0] < 601.5) ?
        ((data[9] < 47.5) ?
          ((data[29] < 0.01367187686264515) ?
            ((data[23] < 0.01171875186264515) ?
              ((data[25] < 0.7656251192092896) ?
                0.0f:
                1.0f):
              0.0f):
            0.0f):
          ((data[11] < 51.5) ?
            ((data[7] < 4.195624828338623) ?
              1.0f:
              0.0f):
            0.0f)):
        ((data[5] < 17.004863739013672) ?
          0.0f:
          ((data[21] < 0.1816406399011612) ?
            0.0f:
            ((data[23] < 0.7890626192092896) ?
              1.0f:
              0.0f)));
    return pred;
  }
}
