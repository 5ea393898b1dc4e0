/*
 * Evaluates one fixed tree on a feature row, with the first split on data[3] at 86.5. Four bit
 * sets hold category codes: three are tested against data[47] and one against data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_61_class_10 {
  static final double score0(double[] data) {
    // On the side where data[3] is 86.5 or more, data[28] at 0.99 or above with data[4] below
    // 207.5 gives 0.06904203, and data[4]=300 with data[8]=20 gives 0.006204074. Every leaf on the
    // left side is negative, the highest being -0.07129839.
    double pred = (data[3]<86.5) ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? ((data[50]<0.5) ? ((data[2]<937.5) ? ((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])) ? -0.095655166F : -0.09565422F) : -0.095658354F) : -0.095652245F) : ((data[37]<313.5) ? ((data[37]<77.0) ? ((data[3]<47.5) ? -0.09565263F : -0.09565352F) : ((!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47])) ? -0.07129839F : -0.095652945F)) : ((data[37]<4773.5) ? ((!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])) ? -0.09565261F : -0.09565254F) : -0.09565374F))) : ((data[28]<0.9902344942092896) ? ((data[6]<8.5) ? ((data[4]<688.0) ? ((data[29]<0.0468750074505806) ? -0.09565225F : -0.09565243F) : -0.09565352F) : ((data[8]<10.5) ? -0.09565982F : -0.09565241F)) : ((data[4]<207.5) ? 0.06904203F : ((data[8]<24.5) ? 0.006204074F : -0.09566274F)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {127,-1,-19,-2,-17,31};
  public static final byte[] GRPSPLIT1 = new byte[] {-1,127,-1,-1,-17,-1,-1,63};
  public static final byte[] GRPSPLIT2 = new byte[] {-1,-1,-1,-1,-1,15};
  public static final byte[] GRPSPLIT3 = new byte[] {-1,-72,-5,-1,-37,1};
}
