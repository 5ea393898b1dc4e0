/*
 * Scores one feature row through a decision tree whose left subtree is a chain of up to five
 * bit-set lookups, mostly on column 47 with some on columns 31 and 44, and whose right subtree
 * depends only on column 50.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_5_class_11 {
  static final double score0(double[] data) {
    // Column-47 values in GRPSPLIT0 go straight to the column-50 test and get a positive leaf,
    // 0.13693942 when data[50] is below 0.5 and 0.15301132 otherwise, NaN included; every leaf on
    // the other side is negative.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]))? 
                 ( (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47]))?
                   ((!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]))?
                     ((!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]))?
                       ((data[39] < 14.5) ?
                           -0.09836725F:
                           -0.09807652F
                       ):((data[5] < 44.528106689453125)?
                            -0.09777885F:
                            -0.097145155F)
                   ):((!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31]))?
                       ((!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[44]))?
                         -0.0973148F:
                         -0.097294815F):
                         -0.09714714F)
                 ): ((!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47]))?
                    ((data[5] < 16.657514572143555)?
                       ((data[37] < 943.5) ?
                          -0.0973046F:
                          -0.09727918F):
                          ((!GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[47]))?
                             -0.09718005F:
                             -0.09723079F)
                          ):-0.09702466F)
                 ): ((data[50] < 0.5)? 0.13693942F : 0.15301132F
    );
    return pred;  
  }
  /**
   * GRPSPLIT1 and GRPSPLIT2 are read at bit offset 1 and the rest at 0; GRPSPLIT2 and GRPSPLIT4
   * test column 31, GRPSPLIT5 column 44, and the other five column 47.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)16, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)-97, (byte)-75, (byte)74, (byte)63, (byte)-1, (byte)15};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)-3, (byte)-17, (byte)-1, (byte)-42, (byte)-2, (byte)-1, (byte)-2, (byte)-1, (byte)-1, (byte)-2, (byte)3};
  public static final byte[] GRPSPLIT3 = new byte[]{(byte)63, (byte)127, (byte)-73, (byte)126};
  public static final byte[] GRPSPLIT4 = new byte[]{(byte)-11, (byte)-17, (byte)36, (byte)-46, (byte)-97, (byte)-91, (byte)15, (byte)122, (byte)-114, (byte)27, (byte)3};
  public static final byte[] GRPSPLIT5 = new byte[]{(byte)-3, (byte)49, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT6 = new byte[]{(byte)-55, (byte)-107, (byte)-5, (byte)-59, (byte)67, (byte)29};
  public static final byte[] GRPSPLIT7 = new byte[]{(byte)-1, (byte)-33, (byte)-1, (byte)-10, (byte)-27, (byte)1};
}
