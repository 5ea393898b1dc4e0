/*
 * Scores one fixed decision tree made almost entirely of category-set tests. GRPSPLIT0 and
 * GRPSPLIT11 act on data[32]. The remaining sets act on data[47], data[31] and data[34]. Only two
 * numeric thresholds appear, and both are deep in the first path.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_8_class_8 {
  static final double score0(double[] data) {
    // The root checks the data[32] code against GRPSPLIT0 with offset 22. A contained code goes to
    // GRPSPLIT11, which uses offset 23 on the same value and picks one of two nearly equal
    // positive leaves. Any other code runs the data[47] and data[31] subtree. There, a 0.0f leaf
    // is reached when data[47]'s code is in GRPSPLIT1 but absent from both GRPSPLIT6 and
    // GRPSPLIT7.
    double pred = (  !GenModel.bitSetContains( GRPSPLIT0, 22, (int) (data[32])) ? (float) ( !GenModel.bitSetContains( GRPSPLIT1, 1, (int) (data[47])) ? (float) ( !GenModel.bitSetContains( GRPSPLIT2, 1, (int) (data[31])) ? (float) ( !GenModel.bitSetContains( GRPSPLIT3, 0, (int) (data[47])) ? (float) (data[39]<14.500000f ? -0.09771584f : -0.09751277f ) : (float) (data[5]<16.102832794189453 ? -0.097302355f : -0.096949555f ) ) : (float) ( !GenModel.bitSetContains( GRPSPLIT4, 0, (int) (data[31])) ? (float) ( !GenModel.bitSetContains( GRPSPLIT5, 1, (int) (data[34])) ? -0.09671877f : -0.09663032f  ) : -0.09654640f  ) ) : (float) ( !GenModel.bitSetContains( GRPSPLIT6, 0, (int) (data[47])) ? (float) ( !GenModel.bitSetContains( GRPSPLIT7, 0, (int) (data[47])) ? 0.0f : (float) ( !GenModel.bitSetContains( GRPSPLIT8, 0, (int) (data[47])) ? -0.09664239f : -0.096681945f  ) ) : (float) ( !GenModel.bitSetContains( GRPSPLIT9, 0, (int) (data[47])) ? -0.09653968f : (float) ( !GenModel.bitSetContains( GRPSPLIT10, 1, (int) (data[47])) ? -0.09645636f : -0.09650114f  ) ) ) ) : (float) ( !GenModel.bitSetContains( GRPSPLIT11, 23, (int) (data[32])) ? 0.12365816f : 0.123691045f  ) );
    return pred;
  }
  // Pre-generated the bitset groups as byte arrays
  public static final byte GRPSPLIT0[/*8*/] = {(byte)3,(byte)0,(byte)5,(byte)0,(byte)0,(byte)0,(byte)0,(byte)126};
  /**
   * Tested with offset 1; it makes the first split of the data[47] subtree.
   */
  public static final byte GRPSPLIT1[/*6*/] = {(byte)-97,(byte)-75,(byte)74,(byte)63,(byte)-1,(byte)15};
  public static final byte GRPSPLIT2[/*11*/] = {(byte)-3,(byte)-17,(byte)-1,(byte)-10,(byte)-2,(byte)-1,(byte)-2,(byte)-1,(byte)-1,(byte)-2,(byte)1};
  public static final byte GRPSPLIT3[/*4*/] = {(byte)63,(byte)127,(byte)-73,(byte)126};
  public static final byte GRPSPLIT4[/*11*/] = {(byte)-11,(byte)-17,(byte)-96,(byte)-98,(byte)31,(byte)-100,(byte)15,(byte)74,(byte)-114,(byte)-5,(byte)1};
  /**
   * The only set applied to data[34], with offset 1.
   */
  public static final byte GRPSPLIT5[/*10*/] = {(byte)-37,(byte)-1,(byte)-1,(byte)121,(byte)-1,(byte)-5,(byte)-3,(byte)-1,(byte)-1,(byte)55};
  public static final byte GRPSPLIT6[/*6*/] = {(byte)-55,(byte)-67,(byte)-21,(byte)-1,(byte)127,(byte)29};
  public static final byte GRPSPLIT7[/*6*/] = {(byte)-1,(byte)-2,(byte)-9,(byte)-1,(byte)-1,(byte)15};
  public static final byte GRPSPLIT8[/*6*/] = {(byte)-1,(byte)-2,(byte)-9,(byte)-1,(byte)-1,(byte)1};
  public static final byte GRPSPLIT9[/*6*/] = {(byte)-5,(byte)-21,(byte)-1,(byte)-32,(byte)97,(byte)7};
  public static final byte GRPSPLIT10[/*6*/] = {(byte)127,(byte)-3,(byte)-1,(byte)-3,(byte)-19,(byte)1};
  /**
   * Its offset is 23, one more than GRPSPLIT0's offset 22, so the same data[32] value is looked up
   * at a bit index that is one lower here.
   */
  public static final byte GRPSPLIT11[/*8*/] = {(byte)1,(byte)0,(byte)2,(byte)0,(byte)0,(byte)0,(byte)0,(byte)4};
}
