/*
 * Maps the row fdata to one leaf of a fixed decision tree. It uses thresholds on fdata[56],
 * fdata[22], fdata[25] and fdata[27], and bit-table lookups on the int-cast fdata[49] and
 * fdata[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_7_class_2 {
  static final double score0(double[] fdata) {
    // For example, fdata[56]=0 with the fdata[49] level present in GRPSPLIT0 returns 0.09307035,
    // while fdata[56]=1 returns 0.13747041.
    double pred = (fdata[56] < 0.5) ?
                      (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[49]) ?
                          (fdata[22] < 0.0006180775817483664f ?
                              (fdata[25] < 0.0312500037252903f ?
                                  (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int)fdata[47]) ?
                                      -0.0977736340f :
                                      -0.0972189800f) :
                                  (fdata[27] < 0.8593751192092896f ?
                                      0.1578192000f :
                                      -0.0970566600f)) :
                              0.0523180600f) :
                          0.0930703500f) :
                      0.1374704100f;
    return pred;
  }
  static public final byte[] GRPSPLIT0 = {
    0, 16, 2, 0
  };
  static public final byte[] GRPSPLIT1 = {
    63, -49, -9, -26, 126, 31
  };
}
