/*
 * Returns 0 for any data[9] below 37.5; larger values reach the 1 leaf only by passing five more
 * threshold tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_34_class_9 {
  static final double score0(double[] data) {
    double pred = (data[9] < 37.5 ? 0.0F : (data[26] < 0.0634765699505806 ? (data[21] < 0.1523437649011612 ? (data[12] < 7.5 ? 0.0F : (data[6] < 33.5 ? (data[1] < 14616.0 ? 1.0F : 0.0F) : 0.0F)) : 0.0F) : 0.0F));
    return pred;
  }

}
