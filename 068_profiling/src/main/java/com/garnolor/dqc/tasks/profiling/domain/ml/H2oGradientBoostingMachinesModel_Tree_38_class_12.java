/*
 * Returns one tree's leaf value using numeric comparisons only.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_38_class_12 {
  static final double score0(double[] data) {
    // Nested data[8] cuts: 32.5 up to 35.5 gives 0.09595284, and 35.5 or more gives -0.055220682.
    double pred = (data[8] <35.5? (data[8] <32.5? (data[5] <31.98541259765625? (data[10] !=2.0? (data[6] !=9.0? -0.095688544f : -0.09571389f) : (data[37] <915.5? -0.0956781f : -0.0957144f)) : -0.09589163f) : 0.09595284f) : -0.055220682f);
    return pred;
  }
}
