/*
 * Evaluates a decision tree built only from numeric comparisons.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_34_class_15 {
  static final double score0(double[] data) {
    // Example: data[37]=1000, data[1]=1500 and data[27]=0.0 give 0.06669367. With data[37] below
    // 966.5, a data[10] of exactly 2 gives 0.058647584.
    double pred = (data[37]<966.5f ? (data[10]!=2.0f ? (data[7]<1.9412593f ? (data[12]<3.5f ? (data[71]<0.5f ? -0.09577811f : -0.09627922f) : -0.09610378f) : (data[29]<0.5273438096046448f ? (data[3]<26.0f ? -0.095881745f : -0.09569147f) : 0.09549768f)) : 0.058647584f) : (data[1]<997.5f ? -0.051034443f : (data[27]<0.011718751f ? 0.06669367f : (data[8]<8.5f ? -0.09591264f : (data[0]<3015.0f ? -0.0956738f : -0.09576336f)))));
    return pred;
  }
}
