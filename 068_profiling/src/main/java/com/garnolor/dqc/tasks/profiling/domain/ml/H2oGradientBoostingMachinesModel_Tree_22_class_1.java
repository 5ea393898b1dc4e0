/*
 * Walks a fixed tree over a row of at least 48 entries and returns the reached leaf, testing
 * column 47 against two bitsets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_22_class_1 {
  static final double score0(double[] data) {
    // data[6] exactly 10.0 returns 0.052240413 at once. Otherwise data[3] picks the subtree, and
    // on the right side data[37] >= 469.5 gives 0.07138573.
    double pred = ((data[6] != 10.0)?((data[3] < 173.5)?((data[42] < 99.49630737304688)?((!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47]))?((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]))?-0.09634614f:-0.095985f):0.06364301f):-0.113348715f):((data[37] < 469.5)?((data[30] < 0.9921876192092896)?((data[30] < 0.8371583223342896)?-0.095788054f:-0.095966466f):-0.09671863f):0.07138573f)):0.052240413f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {41, 4, 65, 32, -113, 12};
  public static final byte[] GRPSPLIT1 = {127, 107, -74, -1, -1, 31};
}
