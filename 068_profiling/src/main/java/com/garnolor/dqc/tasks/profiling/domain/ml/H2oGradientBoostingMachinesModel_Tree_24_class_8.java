/*
 * Returns the float leaf a fixed decision tree reaches for the feature row data. The root looks up
 * data[45] in GRPSPLIT0. The other side branches on data[5], data[37] and data[1] before reaching
 * category sets for data[31], data[35], data[47], data[48] and data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_24_class_8 {
  static final double score0(double[] data) {
    // When data[45] is in GRPSPLIT0, the result is positive: 0.09687295 or 0.09694415, depending
    // on GRPSPLIT7, which is read with offset 26. In that case no numeric entry is read. On the
    // other side, with data[5] at or above 15.2265, a data[1] of 4983.5 or more, or NaN, returns
    // -0.096025996.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45])
        ? ((data[5] < 15.226545333862305)
            ? ((data[37] < 79.5)
                ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])
                    ? ((data[75] < 0.5) ? -0.09583328F : -0.095703945F)
                    : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[35]) ? -0.09569482F
                        : -0.095695324F))
                : (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47])
                    ? ((data[9] < 6.5) ? -0.09573176F : -0.09606928F)
                    : (!GenModel.bitSetContains(GRPSPLIT4, 2, (int) data[49]) ? -0.09584832F : -0.09571063F)))
            : ((data[1] < 4983.5)
                ? (!GenModel.bitSetContains(GRPSPLIT5, 2, (int) data[47])
                    ? ((data[30] < 0.4375000596046448) ? -0.095725365F : -0.095790565F)
                    : (!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[48]) ? -0.09583869F : -0.09569857F))
                : -0.096025996F))
        : (!GenModel.bitSetContains(GRPSPLIT7, 26, (int) data[31]) ? 0.09687295F : 0.09694415F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = { 32, -44, 7, 0,};
  public static final byte[] GRPSPLIT1 = { -3, -1, -9, -2, -1, -1, -2, -1, -1, -4, 1,};
  public static final byte[] GRPSPLIT2 = { 37, 101, 37, -63, 38, 69, -45, -82, -69,};
  public static final byte[] GRPSPLIT3 = { -65, -1, 91, 127, -1, 15,};
  public static final byte[] GRPSPLIT4 = { -1, 127, -1, -65,};
  public static final byte[] GRPSPLIT5 = {127, -49, -33, -33, -17,};
  public static final byte[] GRPSPLIT6 = { -17, -33, -65, -1, 1,};
  public static final byte[] GRPSPLIT7 = { 3, 0, 2, 0, 0, 0, 8,};
}
