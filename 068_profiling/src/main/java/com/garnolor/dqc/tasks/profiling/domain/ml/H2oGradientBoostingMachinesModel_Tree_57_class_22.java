/*
 * Evaluates a fixed numeric decision tree in which a data[14] of 0.5205078721046448 or more, or
 * NaN, returns 0.09570293.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_57_class_22 {
   static final double score0(double[] data) {
      double pred = data[14] < 0.5205078721046448 ? (data[5] < 59.68450164794922 ? (data[10] != 2.0 ? (data[9] != 10.0 ? (data[71] < 0.5 ? -0.09565502F : -0.09565819F) : (data[75] < 0.5 ? -0.09565645F : -0.095652565F)) : (data[2] < 892.5 ? -0.09565581F : -0.09566008F)) : 0.09495707F) : 0.09570293F;
      return pred;
   }
}
