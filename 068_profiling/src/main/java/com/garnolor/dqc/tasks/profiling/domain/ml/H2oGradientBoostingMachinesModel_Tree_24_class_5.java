/*
 * Returns the float leaf a fixed decision tree reaches for the feature row data, using bit sets
 * over the codes in data[47] and data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_24_class_5 {
  static final double score0(double[] data) {
    // A data[47] code found in GRPSPLIT0 ends at 0.0925935 before any numeric test. Deeper down,
    // the data[6] != 16.0 test sends only an exact 16.0 to 0.10011614; a NaN counts as unequal and
    // returns -0.09598771.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
        ? ((data[16] < 0.0019531252328306437) ? (data[37] < 4995.0
            ? (data[10] < 1.5
                ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.09651054F : -0.09569947F)
                : ((data[23] < 0.01562500186264515) ? -0.097094744F : -0.09586741F))
            : -0.097855814F)
            : ((data[9] < 17.5)
                ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.0959683F
                    : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? -0.09599232F : -0.09582979F))
                : ((data[6] != 16.0) ? -0.09598771F : 0.10011614F))) : 0.0925935F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {0, 4, 0, 0,};
  public static final byte[] GRPSPLIT1 = { -1, -17, -25, -9, -2, -1, -1, -1, -1, -2, 3,};
  public static final byte[] GRPSPLIT2 = { -3, -105, 15, 0,};
  public static final byte[] GRPSPLIT3 = { -3, 87, 0, 0,};
}
