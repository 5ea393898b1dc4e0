/*
 * Walks one decision tree of threshold and equality tests only, with no bit-set lookup, and
 * returns the leaf reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_31_class_15 {
   static final double score0(double[] data) {
      // A data[8] of exactly 8 leaves only data[39] < 7 to decide, giving 0.113150306 or
      // -0.018980714.
      return data[8] != 8.0D ? (data[10] != 2.0D ? (data[7] < 1.9412592649459839D ? (data[12] < 3.5D ? (data[71] < 0.5D ? -0.09581017F : -0.09654536F) : (data[22] < 0.0007416931330226362D ? -0.09588829F : -0.096314475F)) : (data[27] < 0.0703125074505806D ? 0.09213158F : (data[25] < 0.2187500298023224D ? -0.09573923F : -0.09602555F))) : -0.021371806F) : (data[39] < 7.0D ? 0.113150306F : -0.018980714F);
   }
}
