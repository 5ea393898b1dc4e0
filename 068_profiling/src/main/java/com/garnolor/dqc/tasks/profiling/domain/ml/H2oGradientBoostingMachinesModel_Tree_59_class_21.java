/*
 * Scores one feature row by walking a fixed decision tree of nested conditionals and returning the
 * float constant at the leaf it reaches; three of the tests ask whether the integer-truncated
 * value of column 48 or 31 is in one of the byte bit sets declared at the end.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_59_class_21 {
  static final double score0(double[] data) {
    // A column-48 value outside GRPSPLIT0 returns -0.095858656 at once; otherwise data[9] below
    // 9.5 leads into the column-39 and column-31 tests, and 9.5 or more into the column-5 and
    // column-71 tests. NaN fails every < test, so it takes the second branch of each one.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ? -0.095858656F :
                  (data[9] < 9.5) ?
                     (data[39] < 49.5) ?
                          (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])?
                         ((data[39] < 11.5) ?
                           -0.095661126F :
                           -0.09565554F) :
                         (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31])) ?
                           -0.09565312F :
                           -0.0956524F) :
                    -0.097117856F :
                  (data[5] < 8.113272666931152) ?
                    ((data[5] < 5.956636428833008) ?
                      -0.053375553F :
                       ((data[71] < 0.5) ? 0.006545819F :
                                           0.09627696F)):((data[71] < 0.5)?((data[27] < 0.01562500186264515)?-0.09567254F:-0.09566001F):-0.09571336F);
    return pred;
  }
  /**
   * GRPSPLIT1 is read at a bit offset of 1 and the other two at 0.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)-1, (byte)47, (byte)-1, (byte)-2, (byte)1};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-9, (byte)-1, (byte)3};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)49, (byte)-20, (byte)-81, (byte)-1, (byte)-81, (byte)-1, (byte)-1, (byte)126, (byte)-1, (byte)-33, (byte)6};
}
