/*
 * Scores one fixed decision tree. score0 splits on data[21] and data[9], and seven byte-array sets
 * decide the category codes from data[47] and data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_8_class_6 {
  static final double score0(double[] data) {
    // Two thresholds on data[21] make three bands. Below 0.332 the category subtree runs. From
    // 0.332 up to 0.886 the result is -0.099621035. From 0.886 up, data[9] decides. NaN in
    // data[21] fails the first test and goes to the data[9] split. One leaf is exactly 0.0f: it is
    // reached when data[47]'s code is in GRPSPLIT0 but in neither GRPSPLIT4 nor GRPSPLIT5.
    double pred = ( data[21]<0.8857423067092896 ? (float) (data[21]<0.3321533799171448 ? (float) ( !GenModel.bitSetContains( GRPSPLIT0, 1, (int) (data[47])) ? (float) ( !GenModel.bitSetContains( GRPSPLIT1, 1, (int) (data[31])) ? (float) ( !GenModel.bitSetContains( GRPSPLIT2, 0, (int) (data[47])) ? -0.0976302f : -0.097173065f  ) : (float) ( !GenModel.bitSetContains( GRPSPLIT3, 0, (int) (data[31])) ? -0.09665664f : -0.096546434f  ) ) : (float) ( !GenModel.bitSetContains( GRPSPLIT4, 0, (int) (data[47])) ? (float) ( !GenModel.bitSetContains( GRPSPLIT5, 0, (int) (data[47])) ? 0.0f : -0.096680626f  ) : (float) ( !GenModel.bitSetContains( GRPSPLIT6, 0, (int) (data[47])) ? -0.09653779f : -0.096503794f  ) ) ) : -0.099621035f ) : (float) (data[9]<44.500000f ? 0.14680575f : 0.093286134f ) );
    return pred;
  }
  // Pre-generated the bitset groups as byte arrays
  public static final byte GRPSPLIT0[/*6*/] = {(byte)-97,(byte)-75,(byte)74,(byte)63,(byte)-1,(byte)15};
  public static final byte GRPSPLIT1[/*11*/] = {(byte)-3,(byte)-17,(byte)-1,(byte)-10,(byte)-2,(byte)-1,(byte)-2,(byte)-1,(byte)-1,(byte)-2,(byte)3};
  /**
   * Four bytes, so this set holds 32 bits, fewer than the six- and eleven-byte sets.
   */
  public static final byte GRPSPLIT2[/*4*/] = {(byte)63,(byte)127,(byte)-73,(byte)126};
  public static final byte GRPSPLIT3[/*11*/] = {(byte)-11,(byte)-17,(byte)-96,(byte)-110,(byte)31,(byte)-124,(byte)15,(byte)74,(byte)-114,(byte)27,(byte)3};
  public static final byte GRPSPLIT4[/*6*/] = {(byte)-55,(byte)-67,(byte)-21,(byte)-1,(byte)-1,(byte)29};
  public static final byte GRPSPLIT5[/*6*/] = {(byte)-1,(byte)-2,(byte)-9,(byte)-1,(byte)-1,(byte)15};
  public static final byte GRPSPLIT6[/*6*/] = {(byte)-1,(byte)-21,(byte)-1,(byte)-30,(byte)-29,(byte)7};
}
