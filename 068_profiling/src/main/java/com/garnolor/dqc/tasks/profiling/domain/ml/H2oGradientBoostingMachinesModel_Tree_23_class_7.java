/*
 * Scores one feature row through a fixed tree whose root splits on column 67. The left side uses
 * column 23 to choose between bitset tests on columns 31 and 32 and thresholds on columns 27, 9, 1
 * and 50. Column 95 is read, so data must hold at least 96 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_23_class_7 {
  // Walks a single decision tree of the ensemble and returns the reached leaf value.
  static final double score0(double[] data) {
    // A data[67] of 0.5 or more returns 0.077609815. Example: data[67] = 0, data[23] = 1, data[27]
    // = 0.1 and data[9] = 40 pass the first test, fail the next, pass 0.1 < 0.1797 and fail 40 <
    // 35.5, returning 0.05947555.
    double pred = (data[67] < 0.5?
        (data[23] < 0.9853516817092896?
            (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) (data[31]))?(
                (data[5] < 15.226545333862305?
                    (data[5] < 8.141609191894531?
                        -0.09590006f : (
                        -0.09608753f)) : (
                    (data[95] < 0.5?
                        -0.09581293f : (
                        -0.095702544f))))) : (
                (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) (data[31]))?(
                    (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) (data[32]))?(
                        -0.09573784f) : (
                        -0.09571292f))) : (
                    -0.09569543f)))) : (
            (data[27] < 0.1796875149011612?
                (data[9] < 35.5?
                    0.08859893f : (
                    0.05947555f)) : (
                (data[1] < 414.5?
                    -0.09641688f : (
                    (data[50] < 0.5?
                        -0.0959258f : (
                        -0.0957132f)))))))) : (
        0.077609815f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {(byte)255, (byte)231, (byte)231, (byte)246, (byte)252, (byte)255, (byte)254, (byte)254, (byte)255, (byte)254, (byte)3};
  /**
   * Used with offset 0 on column 31, reached only when the code is in GRPSPLIT0, which uses offset
   * 1.
   */
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)53, (byte)248, (byte)181, (byte)82, (byte)6, (byte)164, (byte)158, (byte)90, (byte)143, (byte)11};
  /**
   * Used with offset 1 on column 32, only when the column-31 code is absent from GRPSPLIT1.
   */
  public static final byte[] GRPSPLIT2 = new byte[] {(byte)125, (byte)114, (byte)255, (byte)235, (byte)239, (byte)255, (byte)123, (byte)254, (byte)253, (byte)239, (byte)15};
}
