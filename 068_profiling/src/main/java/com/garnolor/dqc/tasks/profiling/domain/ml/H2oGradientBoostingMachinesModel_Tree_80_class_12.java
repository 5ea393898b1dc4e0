/*
 * Scores one fixed decision tree using only threshold and equality tests on the feature array, so
 * it uses no bit sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_80_class_12 {
  static final double score0(double[] data) {
    // Example: data[10] = 1, data[37] = 800, data[8] = 40 and data[3] = 50 reach 0.091565564.
    double pred = (data[10] != 2.0D 
      ? (data[37] < 703.5D 
        ? (data[26] < 0.7597657442092896D 
          ? (data[71] < 0.5D 
            ? (data[41] < 17.5D 
              ? -0.09565237F 
              : -0.09565242F) 
            : (data[41] < 34.5D 
              ? -0.09565286F 
              : -0.095652245F)) 
          : -0.09565544F) 
        : (data[8] < 33.5D 
          ? (data[1] < 4990.5D 
            ? (data[6] < 28.5D 
              ? -0.0956522F 
              : 0.06575089F) 
            : -0.09565228F) 
          : (data[3] < 38.5D 
            ? 0.036872793F 
            : 0.091565564F))) 
       : (data[39] < 7.0D 
        ? -0.09565297F 
        : -0.09565252F));
    return pred;
  }
}
