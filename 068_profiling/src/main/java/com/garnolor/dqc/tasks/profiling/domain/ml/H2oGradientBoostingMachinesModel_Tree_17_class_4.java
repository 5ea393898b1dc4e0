/*
 * Maps a row of doubles to one leaf of a fixed decision tree, mixing threshold tests with two
 * group-membership tests on columns 31 and 49.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_17_class_4 {
  static final double score0(double[] data) {
    // Column 5 is tested twice on one path, first against 4.556636 and then against 3.039402. With
    // column 31's code outside GRPSPLIT0, data[12] < 4.5 and data[29] < 0.7226564, a data[5] of
    // 3.5 lands on -0.09596065 and 2.0 lands on -0.09940914.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31])?
            (data[12] < 4.5?
                (data[5] < 4.556636333465576?
                    (data[29] < 0.7226563692092896?
                        (data[5] < 3.0394022464752197? -0.09940914F : -0.09596065F)
                        : 0.08282023F)
                    : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])?
                        -0.097738214F
                        : (data[7] < 1.1105769872665405? -0.08450436F : -0.096467465F))
                    )
                : (data[6] < 9.5? 0.10208266F
                    : (data[28] < 0.007812500931322575?
                        (data[5] < 23.587318420410156? -0.09596198F : -0.09584298F)
                        : -0.09670844F))
                )
            : 0.14008105F);
    return pred;
  }
  /**
   * Read with offset 23 on column 31, so the code is shifted down by 23 before its bit is looked
   * up.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{-123, 0, 0, 0, 0, 0, 13};
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -1, -35, -1, 15};
}
