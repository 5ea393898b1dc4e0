/*
 * Scores one decision tree: data[9] first picks a side at 9.5, then tests on data[39], data[1],
 * data[40], data[4] and data[29] and three bit-set lookups of (int)data[31] choose the float leaf
 * returned as double; data is read up to index 40.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_80_class_21 {
  static final double score0(double[] data) {
    // For example data[9] = 7.0 passes < 9.5 but fails < 6.5, so the result is -0.09605272
    // whatever the other entries hold.
    double pred = (( (data[9] < 9.5)) ?
        (( (data[9] < 6.5)) ?
            (( (data[39] < 49.5)) ?
                (( !GenModel.bitSetContains(GRPSPLIT0, 2, (int)(data[31]))) ?
                    -0.09565293f :
                    (( !GenModel.bitSetContains(GRPSPLIT1, 0, (int)(data[31]))) ? -0.09565223f : -0.095652185f)) :
                -0.09567006f) :
            -0.09605272f) :
        (( (data[39] < 41.0)) ?
            (( (data[39] < 32.5)) ?
                (( !GenModel.bitSetContains(GRPSPLIT2, 1, (int)(data[31]))) ?
                    (( (data[39] < 20.5)) ? -0.09566258f : 0.030125324f) :
                    0.07301404f) :
                -0.095842734f) :
            (( (data[1] < 333.5)) ?
                (( (data[40] < 2.5)) ?
                    -0.01485433f :
                    (( (data[4] < 968.5)) ? 0.091990344f : 0.095668f)) :
                (( (data[29] < 0.9335938692092896)) ? 0.08898713f : -0.09581212f))) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-3,-1,-1,-1,-1,-1,-1,-33,-5,-1,1,};
  public static final byte[] GRPSPLIT1 = new byte[] {59,-4,-65,-65,-81,-1,-1,-2,-1,-1,6,};
  public static final byte[] GRPSPLIT2 = new byte[] {31,-34,93,-117,-73,41,-104,-77,125,};
}
