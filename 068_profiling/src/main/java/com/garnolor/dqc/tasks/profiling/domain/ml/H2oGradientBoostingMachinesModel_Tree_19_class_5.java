/*
 * Scores a row with one tree whose set tests all read data[47]. When data[63] is below 0.5 and
 * data[47] is in GRPSPLIT0, it returns 0.09724012.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_19_class_5 {
  static final double score0(double[] data) {
    // Example: when data[47] is in GRPSPLIT1 but not GRPSPLIT0, data[16]=0.01 lies between
    // 0.0078125… and 0.0370546…, so the result is 0.081838235.
    double pred = (data[63] < 0.5 ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 10, (int) data[47]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.098545805f : (data[16] < 0.007812500931322575 ? (data[16] < 0.0024414064828306437 ? -0.09707778f : 0.03584787f) : (data[16] < 0.03705461323261261 ? 0.081838235f : -0.09609527f))) : 0.09724012f) : 0.09967798f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {1,32,-112,3,2};
  public static final byte[] GRPSPLIT1 = new byte[] {127,95,-2,-1,-1,31};
}
