/*
 * Returns one decision tree's leaf for a feature row as a double. The root sends any data[47] code
 * inside GRPSPLIT0 to 0.08367951. All other rows are split by numeric thresholds and three more
 * bit-set lookups on the codes in data[31] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_27_class_5 {
  static final double score0(double[] data) {
    // Example: data[47] outside GRPSPLIT0 with data[16] = 0.01, data[9] = 20 and data[5] = 10
    // gives 0.098247215, the only other positive leaf.
    double pred =
      !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
        ? data[16] < 0.0019531252328306437
          ? data[37] < 4995.0
            ? data[10] < 1.5
              ? !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])
                ? -0.09637002F
                : -0.09567914F
              : data[23] < 0.01562500186264515 ? -0.09648042F : -0.09578192F
            : -0.09698559F
          : data[9] < 17.5
            ? !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])
              ? -0.09586218F
              : !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])
                ? -0.095852554F
                : -0.09575806F
            : data[5] < 16.832387924194336 ? 0.098247215F : -0.09584599F
        : 0.08367951F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{0, 4, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{-1, -17, -25, -9, -2, -1,
                                                    -1, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 =
    new byte[]{-3, -105, 15, 0};
  public static final byte[] GRPSPLIT3 =
    new byte[]{-3, 87, 0, 0};
}
