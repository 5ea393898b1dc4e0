/*
 * Scores one feature row by walking a decision tree that splits first on column 26 and then mostly
 * on repeated bit-set tests of columns 47 and 31, each against its own byte array, with numeric
 * tests on columns 5, 50, 1 and 2 near the leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_5_class_10 {
  static final double score0(double[] data) {
     // Column 47 meets up to four sets on one path: a value outside GRPSPLIT0 goes through
     // GRPSPLIT1 and then GRPSPLIT3 or GRPSPLIT5. A NaN in column 26 skips all of this and, with
     // data[1] at 100, yields 0.15347424.
     double pred = (data[26] < 0.1840820610523224) ?
                   (
                     (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]))?
                       ((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47]))?
                         ((!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]))?
                           ( (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]))?
                             -0.09824085F:
                           -0.09780039F):
                         ((!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31]))?
                             -0.09730546F:
                           -0.09714707F)
                       ): ((!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47]))?
                            ((data[5] < 16.43212890625) ?
                               -0.09729333F:
                               -0.09720254F)
                             :-0.09702466F)
                     ):((data[50] < 0.5)? 0.08181408F : -0.097309485F )
                 ): ((data[1] < 277.5) ?
                  0.15347424F:
                  ((data[2] < 972.5)?
                     ((data[1] < 904.5)?
                         -0.097910084F:
                         -0.09782349F
                     ): -0.097259454F
                  )
                 ); 
    return pred;
    
  }
  /**
   * GRPSPLIT1 and GRPSPLIT2 are read at a bit offset of 1 above, the other four at offset 0.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)16, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)-97, (byte)-75, (byte)74, (byte)63, (byte)-1, (byte)15};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)-3, (byte)-17, (byte)-1, (byte)-42, (byte)-2, (byte)-1, (byte)-2, (byte)-1, (byte)-1, (byte)-2, (byte)3};
  public static final byte[] GRPSPLIT3 = new byte[]{(byte)63, (byte)127, (byte)-73, (byte)126};
  public static final byte[] GRPSPLIT4 = new byte[]{(byte)-11, (byte)-17, (byte)36, (byte)-46, (byte)-97, (byte)-91, (byte)15, (byte)122, (byte)-114, (byte)27, (byte)3};
  public static final byte[] GRPSPLIT5 = new byte[]{(byte)-55, (byte)-107, (byte)-5, (byte)-59, (byte)123, (byte)29};
}
