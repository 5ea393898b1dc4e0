/*
 * Evaluates one fixed decision tree using only numeric thresholds, so no bit sets are needed. The
 * array must hold at least 96 values because data[95] is always read first. Any data[95] of 0.5 or
 * more, or NaN, returns 0.10396227 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_20_class_3 {
   static final double score0(double[] data) {
      double pred = data[95] < 0.5D ? (data[10] < 1.5D ? (data[21] < 0.7148438692092896D ? (data[24] < 0.0742187574505806D ? (data[22] < 0.001730617368593812D ? -0.09601757F : -0.097326525F) : (data[14] < 0.5156250596046448D ? 0.081911F : -0.096140236F)) : -0.10564061F) : (data[28] < 0.2089844048023224D ? (data[27] < 0.5000000596046448D ? -0.09609743F : -0.09589909F) : 0.08885511F)) : 0.10396227F;
      return pred;
   }
}
