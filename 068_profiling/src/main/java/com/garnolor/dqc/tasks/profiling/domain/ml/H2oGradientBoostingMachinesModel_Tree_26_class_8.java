/*
 * Walks a feature row through a fixed decision tree to one leaf value. Categorical splits check
 * columns 44, 31, 35, 47 and 49 against eight bit sets. GRPSPLIT7 is read with offset 26, far
 * above the others. Column 75 is the highest index read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_26_class_8 {
  static final double score0(double[] data) {
    // A column 44 code in GRPSPLIT0 goes straight to the GRPSPLIT7 test and a leaf near 0.0965.
    // Otherwise column 5 below 15.2265 selects the column 37 subtree. Column 1 at or above 4983.5
    // returns -0.095923685. The leaf of exactly 0.0f is reached when column 47 is in GRPSPLIT5 but
    // not in GRPSPLIT6.
    double pred =  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44]) ?
                        (data[5] < 15.226545333862305f ?
                             (data[37] < 79.5f ?
                                  (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ?
                                       (data[75] < 0.5f ? -0.09578748f : -0.09568838f) :
                                       (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[35]) ? -0.095681205f : -0.09568219f)) :
                                  (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47]) ?
                                       (data[38] < 1.5f ? -0.09604008f : -0.095916264f) :
                                       (!GenModel.bitSetContains(GRPSPLIT4, 2, (int) data[49]) ? -0.095797144f : -0.09569292f))) :
                             (data[1] < 4983.5f ?
                                  (!GenModel.bitSetContains(GRPSPLIT5, 2, (int) data[47]) ?
                                       (data[30] < 0.4375000596046448f ? -0.095702745f : -0.095750324f) :
                                       (!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47]) ? 0.0f : -0.095740125f)) :
                                  -0.095923685f)) :
                        (!GenModel.bitSetContains(GRPSPLIT7, 26, (int) data[31]) ? 0.09649461f : 0.096579306f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {0, -50, 7, 0, };
  public static final byte[] GRPSPLIT1 = {-3, -1, -9, -2, -1, -1, -2, -1, -1, -4, 1,
      };
  public static final byte[] GRPSPLIT2 = {37, 101, 39, -39, 46, 117, -37, -82, -5, };
  public static final byte[] GRPSPLIT3 = {-65, -1, 91, 127, -1, 15, };
  public static final byte[] GRPSPLIT4 = {-1, 127, -1, -65, };
  public static final byte[] GRPSPLIT5 = {127, -49, -33, -33, -17, };
  public static final byte[] GRPSPLIT6 = {-3, -3, 127, 127, -65, 3, };
  /**
   * Consulted only on the branch where column 44 is in GRPSPLIT0, to choose between two positive
   * leaves.
   */
  public static final byte[] GRPSPLIT7 = {3, 0, 2, 0, 0, 0, 8, };
}
