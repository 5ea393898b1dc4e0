/*
 * Scores a numeric feature row through a fixed threshold-and-inequality decision tree and returns
 * the float leaf as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_42_class_6 {
  static final double score0(double[] data) {
    // Two tests on data[21] give bands below 0.332, 0.332 to 0.886, and above. Example:
    // data[21]=0.5 returns -9.586476534605026e-02, and NaN goes to the data[6] branch.
    double pred = (double) ((data[21] < 8.857423067092896e-001) 
      ? ((data[21] < 3.321533799171448e-001) 
        ? ((data[10] != 2.000000000000000e+000) 
          ? ((data[42] < 9.990406799316406e+001) 
            ? ((data[5] < 1.5226545333862305e+001) 
              ? -9.568293392658234e-002F 
              : -9.565859884023666e-002F)
            : -9.568724036216736e-002F)
          : ((data[37] < 9.375000000000000e+002) 
            ? -9.566717594861984e-002F 
            : -9.569326043128967e-002F))
        : -9.586476534605026e-002F)
      : ((data[6] < 2.500000000000000e+001) 
        ? 9.630146622657776e-002F 
        : 1.131347008049488e-002F));
    return pred;
  }
}
