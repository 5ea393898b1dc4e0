/*
 * Scores one fixed decision tree using only threshold and equality tests on the feature array,
 * with no category sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_90_class_12 {
  static final double score0(double[] data) {
    // Trace: data[10]=0, data[37]=800, data[8]=40, data[3]=50 gives 0.08975949. data[6] of 28.5 or
    // more on the data[8]<33.5 path yields 0.056375664, provided data[2] is below 4988.5.
    double pred = ( data[10]!=2.000000f ? (float) (data[37]<703.500000f ? (float) (data[26]<0.7597657442092896 ? (float) ( data[71]<0.500000f ? (float) (data[41]<17.500000f ? -0.09565223f : -0.09565227f ) : (float) (data[41]<34.500000f ? -0.095652476f : -0.09565219f ) ) : -0.095653124f ) : (float) (data[8]<33.500000f ? (float) (data[2]<4988.500000f ? (data[6]<28.500000f ? -0.095652185f : 0.056375664f ) : -0.09565220f ) : (float) (data[3]<38.500000f ? 0.03400558f : 0.08975949f ) ) ) : (float) (data[39]<7.000000f ? -0.09565246f : -0.09565228f ) );
    return pred;
  }
}
