/*
 * Scores one row with a purely numeric decision tree. data[37] splits at 995.5, and the lower side
 * is split again by data[11] at 11.0. Most leaves are 0.0; 1.0 needs data[65] or data[21] high on
 * its own path.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_70_class_6 {
  static final double score0(double[] data) {
    double pred = (data[37] < 995.5 ?
                  (data[11] < 11.0 ?
                  0.0F :
                  (data[29] < 0.01562500186264515 ?
                  (data[9] < 33.5 ?
                  0.0F :
                  (data[5] < 29.45309066772461 ?
                  (data[26] < 0.0781250074505806 ? 0.33333334F : 0.0F) :
                  0.0F)) :
                  (data[30] < 0.1875000149011612 ?
                  (data[65] < 0.5 ?
                  0.0F :
                  1.0F) :
                  0.0F))) :
                  (data[8] < 11.0 ?
                  0.0F :
                  (data[8] < 14.5 ? (data[21] < 0.5000000596046448 ? 0.0F : 1.0F) : 0.0F)));
    return pred;
  }
}
