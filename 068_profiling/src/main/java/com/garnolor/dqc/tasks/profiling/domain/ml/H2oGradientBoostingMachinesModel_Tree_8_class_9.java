/*
 * Scores one fixed decision tree. An equality test on data[6] gates a subtree of category-set
 * tests over data[47], data[31], data[32] and data[49], with numeric splits on data[39] and
 * data[23].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_8_class_9 {
  static final double score0(double[] data) {
    // Only data[6] exactly equal to 29 returns 0.12445006. NaN satisfies != and goes into the
    // subtree. A 0.0f leaf is reached when data[47]'s code is in GRPSPLIT0 but absent from
    // GRPSPLIT5 and GRPSPLIT6. The data[49] code is tested only once, through GRPSPLIT9, and only
    // on the branch where data[47] is in both GRPSPLIT0 and GRPSPLIT8.
    double pred = ( data[6]!=29.000000f ? (float) ( !GenModel.bitSetContains( GRPSPLIT0, 1, (int) (data[47])) ? (float) ( !GenModel.bitSetContains( GRPSPLIT1, 1, (int) (data[31])) ? (float) ( !GenModel.bitSetContains( GRPSPLIT2, 0, (int) (data[47])) ? (float) (data[39]<14.500000f ? -0.09771544f : -0.097513005f ) : (float) (data[23]<0.1875000298023224 ? -0.097275436f : -0.096860625f ) ) : (float) ( !GenModel.bitSetContains( GRPSPLIT3, 0, (int) (data[31])) ? (float) ( !GenModel.bitSetContains( GRPSPLIT4, 1, (int) (data[32])) ? -0.09672577f : -0.0966347f  ) : -0.096546315f  ) ) : (float) ( !GenModel.bitSetContains( GRPSPLIT5, 0, (int) (data[47])) ? (float) ( !GenModel.bitSetContains( GRPSPLIT6, 0, (int) (data[47])) ? 0.0f : (float) ( !GenModel.bitSetContains( GRPSPLIT7, 0, (int) (data[47])) ? -0.09664239f : -0.096681796f  ) ) : (float) ( !GenModel.bitSetContains( GRPSPLIT8, 0, (int) (data[47])) ? -0.09653976f : (float) ( !GenModel.bitSetContains( GRPSPLIT9, 0, (int) (data[49])) ? -0.09648765f : -0.096493386f  ) ) ) ) : 0.12445006f  );
    return pred;
  }
  // Pre-generated the bitset groups as byte arrays
  public static final byte GRPSPLIT0[/*6*/] = {(byte)-97,(byte)-75,(byte)74,(byte)63,(byte)-1,(byte)15};
  public static final byte GRPSPLIT1[/*11*/] = {(byte)-3,(byte)-17,(byte)-1,(byte)-10,(byte)-2,(byte)-1,(byte)-2,(byte)-1,(byte)-1,(byte)-2,(byte)3};
  public static final byte GRPSPLIT2[/*4*/] = {(byte)63,(byte)127,(byte)-73,(byte)126};
  public static final byte GRPSPLIT3[/*11*/] = {(byte)-11,(byte)-17,(byte)-96,(byte)-110,(byte)31,(byte)-124,(byte)15,(byte)74,(byte)-114,(byte)27,(byte)3};
  /**
   * Applied with offset 1 to the code from data[32], not to data[47] or data[31].
   */
  public static final byte GRPSPLIT4[/*11*/] = {(byte)-3,(byte)-1,(byte)-33,(byte)-1,(byte)-33,(byte)-1,(byte)-1,(byte)-1,(byte)-1,(byte)-65,(byte)15};
  public static final byte GRPSPLIT5[/*6*/] = {(byte)-55,(byte)-67,(byte)-21,(byte)-1,(byte)127,(byte)29};
  public static final byte GRPSPLIT6[/*6*/] = {(byte)-1,(byte)-2,(byte)-9,(byte)-1,(byte)-1,(byte)15};
  public static final byte GRPSPLIT7[/*6*/] = {(byte)-1,(byte)-2,(byte)-9,(byte)-1,(byte)-1,(byte)1};
  public static final byte GRPSPLIT8[/*6*/] = {(byte)-5,(byte)-21,(byte)-1,(byte)-32,(byte)97,(byte)7};
  /**
   * Four bytes tested with offset 0 against data[49]; they separate two leaves that differ by less
   * than 0.00001.
   */
  public static final byte GRPSPLIT9[/*4*/] = {(byte)-2,(byte)-65,(byte)127,(byte)-5};
}
