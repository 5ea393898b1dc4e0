/*
 * Evaluates one decision tree, combining numeric cuts with three group tables, and returns the
 * leaf reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_34_class_11 {
  static final double score0(double[] data) {
    // The first split is on data[3] at 173.5. Example: data[3]=100 with data[47]'s level in
    // GRPSPLIT0 gives 0.096604005. data[3]=200 with data[30]=1.0 gives -0.101710804. On the left
    // path, data[47] is checked first against GRPSPLIT0 and then against GRPSPLIT1.
    double pred = (data[3]<173.5f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (data[10]!=2.0f ? (data[42]<99.90886f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? -0.09573963f : -0.09571046f) : -0.09581992f) : (data[37]<937.5f ? -0.09569177f : -0.095808454f)) : 0.096604005f) : (data[30]<0.9980469942092896f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[49]) ? (data[23]<0.1093750149011612f ? -0.09568943f : -0.095657974f) : -0.09566004f) : -0.101710804f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0, 0, 16, 0};
  public static final byte[] GRPSPLIT1 = new byte[] {127, 127, -75, 127, -1, 31};
  public static final byte[] GRPSPLIT2 = new byte[] {-2, -1, -1, 31};
}
