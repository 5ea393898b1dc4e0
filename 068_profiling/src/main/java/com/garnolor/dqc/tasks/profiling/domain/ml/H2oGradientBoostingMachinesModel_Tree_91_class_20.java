/*
 * Returns a leaf value for a row of doubles from a fixed tree; two bit-set lookups on the
 * truncated code of field 35 sit beside threshold and equality tests on fields 10, 22 and 59.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_91_class_20 {
  public static final byte[] GRPSPLIT0 = new byte[] {43, -112, 20, 8, 72, 114, -123};
  public static final byte[] GRPSPLIT1 = new byte[] {-17, 127, -5, -1, -1, -1, -1, -1, -33, 1};

  static final double score0(double[] data) {
    // A field 35 code in GRPSPLIT0, looked up with offset 12, returns 0.09565554 at once;
    // GRPSPLIT1 is read with offset 1 deeper down.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 12, (int) data[35]))
        ?
            (data[59] < 0.5d)
            ?
                (data[22] < 0.002255859551951289d)
                ?
                    (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[35]))
                    ?
                        (data[10] != 2.0d)
                        ? -0.09565231f
                        : -0.095652595f
                    : 0.09267232f
                : -0.095653206f
            : 0.037761424f
        : 0.09565554f;
    return pred;
  }
}
