/*
 * Scores one feature row through a decision tree whose root checks column 8 for exactly 17.0;
 * other values run a chain of up to four bit-set tests on columns 47, 31 and 44 with numeric tests
 * on columns 39 and 5, while 17.0 leads to a single numeric test on column 30.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_5_class_13 {
  /**
   * The highest column read is 47, so an array shorter than 48 can throw
   * ArrayIndexOutOfBoundsException once a path reaches that lookup.
   */
  static final double score0(double[] data) {
   // Only data[8] equal to 17.0 reaches the column-30 test: 0.5 there gives 0.1737133, while 0.7
   // or NaN gives 0.04573971. On the other branch a column-47 value in GRPSPLIT0 yields exactly
   // 0.0 in two cases: outside both GRPSPLIT5 and GRPSPLIT6, or inside GRPSPLIT5 and GRPSPLIT8 but
   // outside GRPSPLIT9.
   double pred = (data[8] != 17.0) ?
                  ((   !GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47]))?
                    ((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]))?
                      ((!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]))?
                        ((data[39] < 14.5) ? 
                            -0.09836725F:
                            -0.09807652F
                        ):((data[5] < 44.528106689453125)?
                            -0.09778387F:
                            -0.097145155F)
                      ):((!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]))?
                           ((!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[44]))?
                             -0.097314805F:
                             -0.09729481F):
                            -0.09714713F)
                    ):((!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47]))?
                        ((!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47]))?
                           0.0F:
                           ((!GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[47]))?
                              -0.09729598F:
                              -0.097340964F)
                           ):((!GenModel.bitSetContains(GRPSPLIT8, 0, (int) data[47]))?
                               -0.096958704F:
                               ((!GenModel.bitSetContains(GRPSPLIT9, 0, (int) data[47]))?
                                   0.0F:
                                   -0.09710955F
                               )
                             )
                    )
                  ):((data[30] < 0.6367188096046448)?0.1737133F:0.04573971F);
    return pred;
  }
      
  /**
   * GRPSPLIT0 and GRPSPLIT1 are read at bit offset 1 and the others at 0; GRPSPLIT1 and GRPSPLIT3
   * test column 31, GRPSPLIT4 column 44, and the remaining seven column 47.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)-97, (byte)-75, (byte)74, (byte)63, (byte)-1, (byte)15};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)-3, (byte)-17, (byte)-1, (byte)-42, (byte)-2, (byte)-1, (byte)-2, (byte)-1, (byte)-1, (byte)-2, (byte)3};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)63, (byte)127, (byte)-73, (byte)126};
  public static final byte[] GRPSPLIT3 = new byte[]{(byte)-11, (byte)-17, (byte)36, (byte)-46, (byte)-97, (byte)-91, (byte)15, (byte)122, (byte)-114, (byte)27, (byte)3};
  public static final byte[] GRPSPLIT4 = new byte[]{(byte)-3, (byte)49, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT5 = new byte[]{(byte)-55, (byte)-75, (byte)-21, (byte)-59, (byte)-53, (byte)29};
  public static final byte[] GRPSPLIT6 = new byte[]{(byte)-1, (byte)-2, (byte)-9, (byte)-1, (byte)-1, (byte)15};
  public static final byte[] GRPSPLIT7 = new byte[]{(byte)-1, (byte)-2, (byte)-9, (byte)-1, (byte)-1, (byte)1};
  public static final byte[] GRPSPLIT8 = new byte[]{(byte)-1, (byte)-17, (byte)-1, (byte)-1, (byte)-69, (byte)15};
  public static final byte[] GRPSPLIT9 = new byte[]{(byte)-1, (byte)-5, (byte)-1, (byte)-1, (byte)-18, (byte)3};
}
