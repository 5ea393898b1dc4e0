/*
 * Scores one fixed decision tree over the feature array. Five byte-array sets decide the category
 * branches, and numeric thresholds decide the rest.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_8_class_5 {
  static final double score0(double[] data) {
    // data[47] is tested against GRPSPLIT0, GRPSPLIT2 and GRPSPLIT4, and data[31] against
    // GRPSPLIT1 and GRPSPLIT3. The offsets differ, so one code can fall on different bit positions
    // in each set. Trace: data[63]=0, data[8]=20, data[11]=10 gives 0.121566765. Any data[63] of
    // 0.5 or more, or NaN, returns 0.124268666.
    double pred = ( data[63]<0.500000f ? (float) (data[8]<13.000000f ? (float) ( !GenModel.bitSetContains( GRPSPLIT0, 0, (int) (data[47])) ? -0.09936289f : (float) ( !GenModel.bitSetContains( GRPSPLIT1, 1, (int) (data[31])) ? (float) ( !GenModel.bitSetContains( GRPSPLIT2, 0, (int) (data[47])) ? -0.09683809f : -0.097326264f  ) : (float) ( !GenModel.bitSetContains( GRPSPLIT3, 0, (int) (data[31])) ? -0.09664153f : -0.09643337f  ) ) ) : (float) (data[11]<13.500000f ? 0.121566765f : (float) ( !GenModel.bitSetContains( GRPSPLIT4, 2, (int) (data[47])) ? (float) (data[10]!=1.000000f ? -0.10053764f : -0.096984796f ) : (float) (data[1]<937.500000f ? 0.12316716f : -0.09659056f ) ) ) ) : 0.124268666f  );
    return pred;
  }
  // Pre-generated the bitset groups as byte arrays
  public static final byte GRPSPLIT0[/*6*/] = {(byte)127,(byte)-33,(byte)-1,(byte)-1,(byte)-1,(byte)31};
  public static final byte GRPSPLIT1[/*11*/] = {(byte)-3,(byte)-25,(byte)-1,(byte)-9,(byte)-2,(byte)-1,(byte)-2,(byte)-1,(byte)-1,(byte)-2,(byte)3};
  public static final byte GRPSPLIT2[/*6*/] = {(byte)-69,(byte)95,(byte)-21,(byte)-25,(byte)-1,(byte)1};
  public static final byte GRPSPLIT3[/*11*/] = {(byte)53,(byte)-4,(byte)32,(byte)-110,(byte)31,(byte)-60,(byte)15,(byte)74,(byte)-114,(byte)31,(byte)2};
  /**
   * Tested with offset 2, unlike the offset 0 used by GRPSPLIT0 and GRPSPLIT2 on the same
   * data[47].
   */
  public static final byte GRPSPLIT4[/*6*/] = {(byte)-3,(byte)-97,(byte)-65,(byte)-1,(byte)-45,(byte)1};
}
