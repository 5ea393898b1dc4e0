/*
 * Above the data[26] cut, a data[5] under 18.78318214416504 gives 1.0. Below it, data[8] of 17 or
 * more with low data[66] and data[11] gives 0.5652174, and everything else gives 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_87_class_13 {
  static final double score0(double[] data) {
    double pred = (data[26] < 0.9902344942092896 ? (data[8] < 17.0F ? 0.0F : (data[66] < 0.5F ? (data[11] < 17.5F ? 0.5652174F : 0.0F) : 0.0F)) : (data[5] < 18.78318214416504 ? 1.0F : 0.0F));
    return pred;
  }
}
