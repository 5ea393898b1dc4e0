/*
 * Scores one decision tree over a feature array, returning 0.0, 1.0 or 0.02631579; when data[14]
 * is not below about 0.0635, a single test of data[5] below about 20.56 gives 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_55_class_3 {
  static final double score0(double[] data) {
    double pred = (data[14] < 0.0634765699505806f)?(data[41] < 3.0f)?(data[24] < 0.1992187798023224f)?(data[7] < 2.6509671211242676f)?(data[5] < 29.45309066772461f)?0.0 : 0.02631579f : (data[1] < 443.5f)?(data[50] < 0.5f)?(data[23] < 0.1250000149011612f)?(data[51] < 0.5f)?1.0 : 0.0 : 1.0 : 0.0 : 0.0 : (data[12] < 3.0f)?0.0 : 1.0 : 0.0 : (data[5] < 20.561500549316406f)?1.0 : 0.0;;
    return pred;
  }
}
