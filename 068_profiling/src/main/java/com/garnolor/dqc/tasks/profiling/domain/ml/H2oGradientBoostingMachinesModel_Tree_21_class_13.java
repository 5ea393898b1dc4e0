/*
 * Evaluates one fixed decision tree over a numeric feature row and returns the leaf value it
 * reaches. Some nodes compare a slot with a threshold, and others test whether a slot's truncated
 * integer value is in a bit set. The byte arrays below are the sets those tests read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_21_class_13 {
  static final double score0(double[] data) {
    // A NaN slot fails every < test and takes the right branch. For example, data[16]=0.1 with
    // data[30]=0.5 yields 0.10239865.
    double pred = ((data[16] < 0.0493164137005806) ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? -0.09716781f : (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? ((data[5] < 15.226545333862305) ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47]) ? -0.09613108f : -0.09585917f) : ((data[2] < 4911.5) ? -0.09583589f : -0.096134014f)) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) ? ((!GenModel.bitSetContains(GRPSPLIT4, 4, (int) data[31]) ? -0.09575031f : -0.09574115f)) : ((!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[31]) ? -0.095704705f : -0.09571276f))))) : ((data[30] < 0.7724610567092896) ? 0.10239865f : ((data[12] < 4.5) ? -0.09600917f : -0.09572925f)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {-1,63,-9,-1,-1,27};
  public static final byte[] GRPSPLIT1 = {-1,-25,-9,-10,-2,-1,-2,-1,-1,-2,3};
  public static final byte[] GRPSPLIT2 = {-1,-11,95,63,-1,1};
  public static final byte[] GRPSPLIT3 = {63,-4,-112,-46,15,-60,15,74,-114,27,2};
  public static final byte[] GRPSPLIT4 = {-1,-9,-9,31,-1,-1,-9,-1,-98,1};
  public static final byte[] GRPSPLIT5 = {-1,-1,-1,-56,-17,-2,-41,-33,-1,31};
}
