/*
 * Scores one fixed decision tree. score0 combines category-set membership tests and numeric tests
 * on the feature array, then returns a single leaf value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_8_class_4 {
  static final double score0(double[] data) {
    // The root casts data[31] to an int code and checks it against GRPSPLIT0 with offset 23; a
    // contained code returns 0.15233456 at once. data[82] is the highest entry read. NaN satisfies
    // data[12]!=1, so NaN there yields -0.09834616.
    double pred = (  !GenModel.bitSetContains( GRPSPLIT0, 23, (int) (data[31])) ? (float) (data[41]<11.000000f ? (float) (data[82]<0.500000f ?  !GenModel.bitSetContains( GRPSPLIT1, 0, (int) (data[34])) ? -0.09866970f : data[27]<0.01562500186264515 ? -0.09794064f : -0.09705593f  : 0.06520728f ) : (float) (data[39]<29.500000f ? 0.12179003f : data[7]<1.3917412757873535 ? data[12]!=1.000000f ? -0.09834616f : -0.09747944f  : 0.091370665f ) ) : 0.15233456f  );
    return pred;
  }
  // Pre-generated the bitset groups as byte arrays
  public static final byte GRPSPLIT0[/*7*/] = {(byte)-123,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)13};
  /**
   * Read with offset 0 against the code taken from data[34].
   */
  public static final byte GRPSPLIT1[/*11*/] = {(byte)125,(byte)61,(byte)-93,(byte)-1,(byte)119,(byte)-13,(byte)-119,(byte)78,(byte)-58,(byte)118,(byte)1};
}
