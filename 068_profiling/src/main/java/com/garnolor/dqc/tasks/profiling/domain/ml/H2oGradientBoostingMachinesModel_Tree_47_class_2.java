/*
 * Scores one feature row with a fixed decision tree and returns the reached leaf as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_47_class_2 {
  static final double score0(double[] data) {
    // data[25] is split four times, at about 0.0113, 0.03125, 0.1372 and 0.4203; for example
    // data[56] = 0, a data[49] level outside GRPSPLIT0 and data[25] = 0.1 give 0.07316241.
    double pred = (      data[56] <  0.5
      ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])
        ? (      data[25] <  0.0312500037252903
          ? (      data[39] <  48.5
            ? (      data[25] <  0.011287625879049301
              ? -0.09570116f
              : 0.06706218f)
            : (      data[12] <  2.5
              ? -0.09566726f
              : -0.09599488f))
          : (      data[25] <  0.1372070461511612
            ? 0.07316241f
            : (      data[25] <  0.4203110337257385
              ? -0.09567701f
              : -0.0956579f)))
        : 0.030854654f)
      : 0.095793545f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,16,2,0,};
}
