/*
 * Scores one row with a fixed tree whose first split is data[6] being exactly 38.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_46_class_10 {
  static final double score0(double[] data) {
    double pred = 0.0F;
    // Leaves may be fractional, for example 0.114285715, which is a float literal widened to
    // double on return.
    pred = data[6] != 38.0D?(data[23] < 0.01562500186264515D?0.0F:(data[5] < 22.339818954467773D?(data[6] < 17.5D?(data[12] < 1.5D?(data[39] < 33.5D?0.114285715F:0.0F):0.0F):0.0F):(data[37] < 313.5D?(data[30] < 0.5156250596046448D?0.0F:(data[37] < 185.5D?(data[11] < 19.0D?(data[37] < 113.0D?1.0F:0.0F):0.0F):1.0F)):0.0F))):(data[8] < 20.0D?1.0F:0.0F);
    return pred;
  }

}
