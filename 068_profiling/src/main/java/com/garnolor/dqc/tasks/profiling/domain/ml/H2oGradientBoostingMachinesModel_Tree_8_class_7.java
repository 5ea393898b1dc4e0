/*
 * Scores one fixed decision tree. Numeric splits on several entries combine with six category sets
 * over the codes from data[47] and data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_8_class_7 {
  static final double score0(double[] data) {
    // Trace: data[67]=0, data[23]=1.0 (not below 0.985), data[27]=0.1, data[9]=40 gives
    // 0.084337614. Any data[67] of 0.5 or more returns 0.11556637. Inside the category branch,
    // data[7]<1.169 chooses between GRPSPLIT4 with offset 2 and GRPSPLIT5 with offset 0. Those two
    // subtrees yield leaves that differ only in the fifth decimal.
    double pred = ( data[67]<0.500000f ? (float) (data[23]<0.9853516817092896 ? (float) ( !GenModel.bitSetContains( GRPSPLIT0, 1, (int) (data[47])) ? (float) ( !GenModel.bitSetContains( GRPSPLIT1, 1, (int) (data[31])) ? (float) ( !GenModel.bitSetContains( GRPSPLIT2, 0, (int) (data[47])) ? -0.09759097f : -0.09719257f  ) : (float) ( !GenModel.bitSetContains( GRPSPLIT3, 0, (int) (data[31])) ? -0.096656635f : -0.09654644f  ) ) : (float) (data[7]<1.1689302921295166 ? (float) ( !GenModel.bitSetContains( GRPSPLIT4, 2, (int) (data[47])) ? -0.0965845f : -0.096625164f  ) : (float) ( !GenModel.bitSetContains( GRPSPLIT5, 0, (int) (data[47])) ? -0.09645731f : -0.09650014f  ) ) ) : (float) (data[27]<0.1796875149011612 ? (float) (data[9]<35.500000f ? 0.14835213f : 0.084337614f ) : (float) (data[1]<414.500000f ? -0.10522558f : (float) (data[50]<0.500000f ? -0.097089775f : -0.09664285f ) ) ) ) : 0.11556637f  );
    return pred;
  }
  // Pre-generated the bitset groups as byte arrays
  public static final byte GRPSPLIT0[/*6*/] = {(byte)-1,(byte)-75,(byte)78,(byte)-65,(byte)-1,(byte)15};
  public static final byte GRPSPLIT1[/*11*/] = {(byte)-1,(byte)-17,(byte)-1,(byte)-10,(byte)-2,(byte)-1,(byte)-2,(byte)-1,(byte)-1,(byte)-2,(byte)3};
  public static final byte GRPSPLIT2[/*4*/] = {(byte)-1,(byte)127,(byte)-65,(byte)126};
  public static final byte GRPSPLIT3[/*11*/] = {(byte)-11,(byte)-17,(byte)-96,(byte)-110,(byte)31,(byte)-124,(byte)15,(byte)74,(byte)-114,(byte)27,(byte)3};
  /**
   * Tested with offset 2, while its sibling GRPSPLIT5 uses offset 0 on the same data[47] code.
   */
  public static final byte GRPSPLIT4[/*6*/] = {(byte)-71,(byte)-1,(byte)127,(byte)-1,(byte)-65,(byte)3};
  public static final byte GRPSPLIT5[/*6*/] = {(byte)-5,(byte)-17,(byte)-1,(byte)-14,(byte)-1,(byte)15};
}
