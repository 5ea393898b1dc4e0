/*
 * Scores fdata through a single decision tree whose first and fourth tests check the int-cast
 * fdata[47] against two different byte tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_7_class_17 {
  static final double score0(double[] fdata) {
    // A level found in GRPSPLIT0 ends at 0.13314432. Otherwise, fdata[43] below its threshold
    // together with fdata[37]=6000 yields 0.11189659.
    double pred = (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[47]) ?
                      (fdata[43] < 99.90235137939453f ?
                          (fdata[37] < 4995.0f ?
                              (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int)fdata[47]) ?
                                  -0.0993341f :
                                  (fdata[28] < 0.9843751192092896f ?
                                      -0.09733811f :
                                      -0.07060901f)) :
                              0.1118965900f) :
                          0.047573004f) :
                      0.1331443200f);
    return pred;
  }
  static public final byte[] GRPSPLIT0 = {
    54, 72, 4, 0
  };
  static public final byte[] GRPSPLIT1 = {
    63, 127, -11, -1, -1, 31
  };
}
