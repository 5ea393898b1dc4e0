/*
 * Returns a leaf value from a fixed decision tree that starts with a category test on data[35] and
 * then narrows by numeric and category tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_79_class_20 {
    static final double score0(double[] data) {
        // data[35] is checked first, with offset 12, and a hit returns 0.09565726 before any other
        // feature is read. Values of data[22] at or above 0.001682942733168602 go straight to
        // -0.09565437.
        double pred = hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 12, (int) data[35]) ? 0.09565726f : (data[59] < 0.5 ? (data[22] < 0.001682942733168602 ? (data[10] != 2.0 ? (hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 4, (int) data[32]) ? 0.094150335f : -0.09565267f) : (data[1] < 937.5 ? -0.09565259f : -0.09565375f)) : -0.09565437f) : 0.040731624f);
        return pred;
    }
  public static final byte[] GRPSPLIT0 = new byte[]{43,-48,55,8,72,113,-122};
  public static final byte[] GRPSPLIT1 = new byte[]{5,-6,-75,-66,-25,-1,-49,127,-1,7,1};
}
