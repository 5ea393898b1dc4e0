/*
 * Scores one feature row through a decision tree that tests columns 31 and 32 against bit sets and
 * then several numeric columns, returning the reached leaf value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_59_class_4 {
  static final double score0(double[] data) {
    // GRPSPLIT0 is tested with a bit offset of 23 and GRPSPLIT1 with 0, so the same integer can
    // land on a different bit depending on the set; rows whose column-31 value is in GRPSPLIT0
    // return 0.09601807 without further tests.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31])) ?
                   ((data[22] < 0.003275811206549406) ?
                     ((data[39] < 17.5) ? 
                          (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[32])?
                            -0.09566426F :
                         (data[42] < 97.60142517089844) ?
                           -0.07125943F :
                           -0.09568619F) :
                      ((data[39] < 25.5) ? 
                        0.073430896F :
                        ((data[40] < 3.5) ?
                          -0.09567388F :
                          0.04280257F)
                      )
                    ) :
                  0.06620852F) :
                  0.09601807F;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)-123, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)13};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)-37, (byte)59, (byte)-49, (byte)-20, (byte)123, (byte)125, (byte)-1, (byte)-1, (byte)-97, (byte)-5, (byte)31};
}
