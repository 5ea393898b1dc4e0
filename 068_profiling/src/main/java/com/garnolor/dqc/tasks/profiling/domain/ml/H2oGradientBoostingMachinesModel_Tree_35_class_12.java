/*
 * Returns the leaf of a decision tree built only from numeric tests; a data[8] of 35.5 or more, or
 * NaN, gives -0.067467004 directly.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_35_class_12 {
   static final double score0(double[] data) {
      double pred = data[8] < 35.5D ? (data[11] < 33.0D ? (data[5] < 31.98541259765625D ? (data[10] != 2.0D ? (data[6] != 9.0D ? -0.09570479F : -0.09574704F) : (data[37] < 915.5D ? -0.0956892F : -0.09574047F)) : -0.09606386F) : 0.09615927F)
                           : -0.067467004F;
      return pred;
   }
}
