/*
 * Runs a row through one fixed tree that splits mostly on data[39] and returns the leaf constant.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_61_class_15 {
  static final double score0(double[] data) {
    // data[39] picks the leaf in bands. From 5.5 to 7.5 the result is 0.07247106 when data[10] is
    // not 2.0 and data[49] is outside GRPSPLIT0, and from 7.5 to 9.5 it is 0.096846186.
    double pred = (data[39]<7.5) ? ((data[10]!=2.0) ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) ? ((data[39]<5.5) ? ((data[37]<625.5) ? -0.09566803F : -0.095655695F) : 0.07247106F) : 0.08414194F) : -0.03753619F) : ((data[39]<9.5) ? 0.096846186F : ((data[2]<971.5) ? ((data[7]<1.8191537857055664) ? ((data[4]<338.5) ? -0.09569644F : -0.095665134F) : 0.09081555F) : -0.07106571F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,0,16,0};
}
