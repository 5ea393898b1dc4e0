/*
 * Scores one fixed decision tree. Numeric and equality splits run on several entries, and one
 * category set is applied to the data[47] code.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_90_class_13 {
  static final double score0(double[] data) {
    // data[10]<2 sits inside the data[10]!=2 branch, so values below 2 get -0.09565220 and values
    // above 2 get -0.09565218. NaN passes != but fails <. Trace: data[10]=0, data[71]=0,
    // data[16]=0.1, data[30]=0.5 gives 0.05947908.
    double pred = ( data[10]!=2.000000f ? (float) ( data[71]<0.500000f ? (float) (data[16]<0.0507812574505806 ? (float) (data[41]<22.500000f ?  !GenModel.bitSetContains( GRPSPLIT0, 0, (int) (data[47])) ? -0.09565221f : -0.09565222f  : (float) (data[1]<443.500000f ? -0.095652275f : -0.09565222f ) ) : (float) (data[30]<0.7734376192092896 ? 0.05947908f : (data[10]<2.000000f ? -0.09565220f : -0.09565218f ) ) ) : (float) (data[41]<19.000000f ? -0.09565252f : (float) (data[4]<956.500000f ? -0.095652215f : (float) (data[75]<0.500000f ? -0.095652185f : -0.09565218f ) ) ) ) : (float) (data[39]<7.000000f ? -0.095652476f : -0.09565228f ) );
    return pred;
  }
  // Pre-generated the bitset groups as byte arrays
  public static final byte GRPSPLIT0[/*6*/] = {(byte)-17,(byte)-73,(byte)-1,(byte)-1,(byte)-1,(byte)27};
}
