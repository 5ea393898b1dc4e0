/*
 * Returns 1 only under data[7] below about 1.0045 and data[27] at least about 0.998. From there,
 * either data[25] is at least about 0.7676, or a chain of further tests ends with data[2] at least
 * 499.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_39_class_1 {
  static final double score0(double[] data) {
    // A NaN in data[7] fails the root test and yields 0.
    double pred = (double)(data[7] < 1.004549503326416?(data[27] < 0.9980469942092896?0.0F:(data[25] < 0.7675782442092896?(data[53] < 0.5?(data[9] < 22.5?(data[37] < 625.5?(data[79] < 0.5?(data[10] < 0.5?0.0F:(data[42] < 93.85964965820312?(data[40] < 8.5?(data[2] < 499.5?0.0F:1.0F):0.0F):0.0F)):0.0F):0.0F):0.0F):1.0F):0.0F)):0.0F);
    return pred;
  }
}
