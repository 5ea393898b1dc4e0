/*
 * Scores one feature row through a decision tree built only from numeric comparisons on the double
 * array, returning a float leaf value widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_59_class_6 {
  static final double score0(double[] data) {
    // Column 21 at 0.8857 or above, or NaN, skips straight to the column-25 test, which yields one
    // of the two positive leaves.
    double pred = ( (data[21] < 0.8857423067092896) ?
                   ( (data[21] < 0.3321533799171448) ?
                     ( (data[10] != 2.0) ?
                        ((data[43] < 99.88839721679688) ?
                         ((data[71] < 0.5) ?
                           -0.09565471F :
                           -0.09565614F) :
                         -0.095657185F) :
                       ((data[37] < 937.5)? 
                         -0.095654875F : 
                         -0.09565892F)
                     ): -0.095719084F
                   ): ((data[25] < 0.0234375037252903)?
                        0.02006942F:
                        0.040475823F));
    return pred;
  }
  
}
