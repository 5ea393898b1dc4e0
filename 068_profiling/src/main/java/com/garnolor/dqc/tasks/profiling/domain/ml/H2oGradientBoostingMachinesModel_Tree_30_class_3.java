/*
 * Walks one decision tree of threshold tests on data and returns the float leaf value of the path
 * taken, widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_30_class_3 {
   static final double score0(double[] data) {
      // Any data[95] of 0.5 or more, or NaN, returns 0.09763988 without reading another slot; with
      // data[10] at 1.5 or more, only data[28] and data[27] decide.
      return data[95] < 0.5D ? (data[10] < 1.5D ? (data[21] < 0.7148438692092896D ? (data[22] < 0.0017306172521784902D ? (data[25] < 0.2187500298023224D ? -0.095786974F : 0.036105067F) : -0.09646533F) : -0.09789405F) : (data[28] < 0.2089844048023224D ? (data[27] < 0.5000000596046448D ? -0.095784165F : -0.095692724F) : 0.073740944F)) : 0.09763988F;
   }
}
