/*
 * Scores one feature row by descending a decision tree whose top tests are bit-set lookups on
 * columns 49, 47 and 31, and whose lower tests compare numeric columns 2, 5, 8, 9 and 37 against
 * fixed thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_59_class_5 {
  static final double score0(double[] data) {
    // Values of column 49 contained in GRPSPLIT0 end at 0.094353415 immediately. Example on the
    // path where column 47 is in GRPSPLIT1: data[5]=20 is not below 15.2265, and data[9]=20 is
    // below 22.5 but not below 18.0, giving 0.09566525F, the only positive leaf on that side.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[49])) ?
                   ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ?
                      ((data[2] < 390.5) ? 
                        ((!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]))?
                          -0.095655896F :
                          -0.09565447F) :
                       -0.095661454F) : 
                      ((data[5] < 15.226545333862305) ?
                       ((data[8] < 9.5) ?
                         ( (data[9] < 6.5) ?
                         -0.09565257F :
                         -0.09565508F) :
                         -0.09570842F
                       ) : ( (data[9] < 22.5) ?
                            ( (data[9] < 18.0) ?
                                -0.09565272F :
                                0.09566525F
                            ): ( (data[37] < 4842.5) ?
                                -0.09565342F :
                                -0.09566694F
                            )
                        )
                      )
                   ):0.094353415F;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)65, (byte)8, (byte)-55, (byte)-111, (byte)1};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)-1, (byte)115, (byte)-2, (byte)-2, (byte)-1, (byte)31};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)-1, (byte)-9, (byte)-1, (byte)-1, (byte)-2, (byte)-1, (byte)-1, (byte)3};
}
