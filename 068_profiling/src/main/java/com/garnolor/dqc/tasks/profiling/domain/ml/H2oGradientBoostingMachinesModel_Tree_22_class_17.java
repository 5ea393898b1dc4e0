/*
 * Walks a fixed tree over a row of at least 78 entries and returns the reached leaf value. One of
 * its leaves is exactly zero.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_22_class_17 {
  static final double score0(double[] data) {
    // data[77] >= 0.5 returns 0.11293665 with no further tests, and data[1] from 99.5 up to 111.5
    // gives 0.10469155. The 0f leaf needs data[1] >= 111.5, data[43] < 99.888, and a data[47] code
    // that is in GRPSPLIT2 but not in GRPSPLIT4.
    double pred = ((data[77] < 0.5)?((data[1] < 111.5)?((data[1] < 99.5)?((!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]))?-0.09661684f:((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]))?-0.095735095f:-0.095704235f)):0.10469155f):((data[43] < 99.88839721679688)?((!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47]))?((!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47]))?-0.083692625f:-0.050063383f):((!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47]))?0f:-0.06844868f)):-0.07703316f)):0.11293665f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-103, -26, -17, -10, -2, -1, -2, -1, -1, -4, 3};
  public static final byte[] GRPSPLIT1 = {-3, -5, -96, 82, 2, -124, 14, 72, -116, 15};
  public static final byte[] GRPSPLIT2 = {93, 18, -95, -112, -110};
  public static final byte[] GRPSPLIT3 = {127, -101, -15, -40, -37};
  public static final byte[] GRPSPLIT4 = {-65, -3, 94, 111, 125, 1};
}
