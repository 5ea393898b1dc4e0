/*
 * Scores one input row with a single fixed binary decision tree and returns the constant at the
 * leaf it reaches. score0 walks nested conditionals over numeric columns of data, plus one
 * set-membership test of data[47] against GRPSPLIT0 through GenModel.bitSetContains. The class
 * holds no state apart from that final byte table, so calls need no ordering.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_43_class_10 {
  /**
   * Each numeric test has the form !(x < t), so a value at or above t, or a NaN, takes the first
   * branch. For example, data[0]=700 with data[20]=0.2 ends at -0.09597042. data[0]=100 with
   * data[30]=0.3 ends at -0.09580698. The path can read up to data[50], so the array must be
   * longer than the highest index its path reads.
   */
  static final double score0(double[] data) {
    double pred = ((double) ((!(data[0] < 601.5)) ?
                        ((!(data[20] < 0.1523437649011612)) ?
                                -0.09597042f :
                                ((!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]))) ?
                                        ((!(data[50] < 0.5)) ?
                                                -0.09565417f :
                                                -0.0957195f) :
                                        ((!(data[10] != 2.0)) ?
                                                -0.0956824f :
                                                ((!(data[37] < 4995.0)) ?
                                                        -0.095673494f :
                                                        -0.09566732f)))) :
                        ((!(data[30] < 0.5214844346046448)) ?
                                ((!(data[3] < 82.0)) ?
                                        0.088167794f :
                                        -0.061379746f) :
                                ((!(data[0] < 300.5)) ?
                                        ((!(data[37] < 304.0)) ?
                                                -0.09565509f :
                                                ((!(data[4] < 385.5)) ?
                                                        -0.09567109f :
                                                        -0.095669545f)) :
                                        -0.09580698f))));
    // The float leaf was widened to double by the cast inside the expression, so the value is
    // returned unchanged.
    return pred;
  }
  /**
   * Tested with offset 0 against the int-truncated data[47]. A NaN there casts to 0 before the
   * lookup.
   */
  public static final byte[] GRPSPLIT0 = new byte[] { -33, -13, 99, -1, -1, 15 };
}
