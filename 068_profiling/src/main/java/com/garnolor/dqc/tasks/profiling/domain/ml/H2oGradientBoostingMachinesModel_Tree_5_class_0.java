/*
 * Scores one feature row through a decision tree with a bit-set root on column 48, numeric splits
 * on columns 7 and 37, and bit-set tests on columns 31 and 47 at offsets 1 and 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_5_class_0 {
  static final double score0(double[] data) {
    // Members of GRPSPLIT0 return 0.16247728 at once. Otherwise data[7] below 2.0426 leads to the
    // bit-set tests, 2.0426 up to 3.1885 gives -0.10520938, and 3.1885 or more, or NaN, goes to
    // column 37, where for example 500 yields 0.2068717.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ?
                  ((data[7] < 3.1884660720825195) ?
                    ((data[7] < 2.0426111221313477) ?
                      ((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]))?
                          ((!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]))?
                             -0.09825123F:
                           -0.09768623F):
                          ((!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]))?
                             -0.0972976F:
                           -0.09701469F)
                       ):-0.10520938F
                      ) : ( 
                           (data[37] < 820.5)?
                             0.2068717F:
                             -0.09834647F
                          )
                  ) :  0.16247728F;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)-32, (byte)0, (byte)35, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)-3, (byte)-17, (byte)-1, (byte)-34, (byte)-2, (byte)-1, (byte)-2, (byte)-1, (byte)-1, (byte)-2, (byte)3};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)63, (byte)-1, (byte)-73, (byte)126, (byte)-2, (byte)31};
  public static final byte[] GRPSPLIT3 = new byte[]{(byte)53, (byte)-20, (byte)32, (byte)-46, (byte)31, (byte)-60, (byte)15, (byte)74, (byte)-114, (byte)27};
}
