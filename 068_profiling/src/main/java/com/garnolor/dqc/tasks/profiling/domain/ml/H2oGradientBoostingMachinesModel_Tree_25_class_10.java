/*
 * Returns the float leaf a fixed decision tree reaches for the feature row data, splitting first
 * on data[0] at 601.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_25_class_10 {
  static final double score0(double[] data) {
    // With data[0] below 601.5 and data[30] at or above 0.5215, a data[3] below 90 gives
    // -0.050240945 and any other gives 0.11135588. On the other side, with data[20] below 0.1523,
    // a data[47] code in GRPSPLIT0 but not in GRPSPLIT1 returns exactly 0.0.
    double pred = ((data[0] < 601.5)
        ? ((data[30] < 0.5214844346046448) ? ((data[27] < 0.9960938692092896)
            ? ((data[27] < 0.509719967842102) ? ((data[2] < 111.5) ? -0.095844F : -0.09599359F) : -0.09570325F)
            : -0.10015218F)
            : (data[3] < 90.0 ? -0.050240945F : 0.11135588F))
        : ((data[20] < 0.1523437649011612)
            ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? -0.09580515F
                : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 0.0F
                    : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.09568364F : -0.095922925F)))
            : -0.10063157F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = { -1, -1, -13, -1, -1, 15,};
  public static final byte[] GRPSPLIT1 = { -1, -1, -9, -1, -1, 15,};
  public static final byte[] GRPSPLIT2 = { -1, -1, -9, -1, 3,};
}
