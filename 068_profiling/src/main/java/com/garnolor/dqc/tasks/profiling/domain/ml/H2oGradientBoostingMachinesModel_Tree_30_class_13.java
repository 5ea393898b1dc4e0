/*
 * Produces one decision tree's leaf value for a row from columns 16, 47, 10, 43, 31, 37, 30 and
 * 12.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_30_class_13 {
  static final double score0(double[] data) {
    // The only positive leaf, 0.095409915, needs data[16] of at least 0.0493164137005806 and
    // data[30] below 0.7724610567092896. For example, data[16] = 0.1 with data[30] = 0.5 reaches
    // it.
    double pred = (data[16] < 0.0493164137005806)?((!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]))?-0.09601002F:(data[10] != 2.0?(data[43] < 99.91229248046875?((!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]))?-0.095762715F:-0.09566723F):-0.095820375F):(data[37] < 937.5?-0.09572691F:-0.09581634F))):(data[30] < 0.7724610567092896?0.095409915F:(data[12] < 4.5?-0.09574218F:-0.09566676F));
    return pred;
  }
  
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)-1, (byte)55, (byte)-9, (byte)-1, (byte)-1, (byte)27};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)-1, (byte)-25, (byte)-25, (byte)-9, (byte)-2, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-2, (byte)3};
}
