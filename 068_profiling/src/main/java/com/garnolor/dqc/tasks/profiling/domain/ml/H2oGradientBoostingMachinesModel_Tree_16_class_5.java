/*
 * Computes a single leaf value for one feature row from a fixed decision tree of thresholds on
 * columns 1, 2, 9, 30 and 63 and bit-set tests on column 31.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_16_class_5 {

  /**
   * data[9] is tested at 17.5 and again at 11.5. With data[63] = 0, data[30] = 1 and data[1] =
   * 600, data[9] = 10 returns -0.0962872, 15 returns -0.09599043 and 20 returns 0.063478656.
   */
  static final double score0(double[] data) {
    double pred =
        ((data[63] < 0.5)
            ? ((data[30] < 0.9980469942092896)
                ? ((data[2] < 4966.5)
                    ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])
                        ? ((data[1] < 156.5) ? -0.099916615f : -0.09626658f)
                        : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31])
                            ? -0.09588421f
                            : -0.0958267f))
                    : -0.10052424f)
                : ((data[9] < 17.5)
                    ? ((data[1] < 545.5)
                        ? -0.09675744f
                        : ((data[9] < 11.5) ? -0.0962872f : -0.09599043f))
                    : 0.063478656f))
            : 0.10222798f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {
    -1, -25, -1, -10, -2, -1, -2, -1, -1, -4, 3
  };
  /**
   * GRPSPLIT1 is used only after column 31 has matched GRPSPLIT0, and it reads that column with
   * offset 0 rather than 1.
   */
  public static final byte[] GRPSPLIT1 = {
    53, -7, -96, -46, 31, -60, 15, 74, -114, 31, 2
  };
}
