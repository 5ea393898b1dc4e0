/*
 * Scores a row of doubles through a fixed tree that splits on field 39 and then uses five bit-set
 * lookups, four on the truncated code of field 47 and one on field 31, with tests on fields 10 and
 * 71.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_92_class_15 {
  public static final byte[] GRPSPLIT0 = new byte[] {-1, 127, -3, -2, 31, -19, -73, 109, -33, -4, 3};
  public static final byte[] GRPSPLIT1 = new byte[] {0, 0, 0, 1};
  public static final byte[] GRPSPLIT2 = new byte[] {-1, -1, -2, -1, 3};
  public static final byte[] GRPSPLIT3 = new byte[] {-1, -65, -1, 7};
  public static final byte[] GRPSPLIT4 = new byte[] {-1, -65, 127, 0};

  static final double score0(double[] data) {
    // Field 39 at 9 fails the 7.5 test, passes 11.5 and returns 0.08785177; from 11.5 up, a field
    // 47 code reaches 0.067905374 only when it is in GRPSPLIT2, GRPSPLIT3 and GRPSPLIT4 all.
    double pred = (data[39] < 7.5d)
        ?
            (data[71] < 0.5d)
            ?
                (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31]))
                ?
                    (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]))
                    ? 0.040367093f
                    :
                        (data[10] < 1.5d)
                        ? -0.09565319f
                        : -0.095665194f
                : -0.09565235f
            : -0.04084662f
        :
            (data[39] < 11.5d)
            ? 0.08785177f
            :
                (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]))
                ? -0.09565218f
                :
                    (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]))
                    ? -0.095652655f
                    :
                        (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47]))
                        ? -0.056058284f
                        : 0.067905374f;
    return pred;
  }
}
