/*
 * Scores one row with a decision tree whose single categorical test checks data[47] against
 * GRPSPLIT0, and returns the leaf reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_31_class_10 {
   static final double score0(double[] data) {
      // data[30] is tested twice on one path. Example: data[0]=100, data[30]=0.999 and data[4]=200
      // pass the first test, fail the 0.9962674 test and yield -0.096126586.
      return data[0] < 601.5D ? (data[30] < 0.5214844346046448D ? (data[27] < 0.9960938692092896D ? (data[2] < 309.5D ? (data[37] < 112.5D ? -0.09573473F : -0.0958095F) : -0.0956701F) : -0.09707252F) : (data[4] < 191.0D ? 0.09880611F : (data[30] < 0.9962674379348755D ? 0.08900201F : -0.096126586F))) : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (data[50] < 0.5D ? -0.09638327F : -0.095671795F) : (data[20] < 0.1523437649011612D ? (data[10] != 2.0D ? (data[37] < 4995.0D ? -0.09572363F : -0.09577397F) : -0.095770605F) : -0.097041346F));
   }

   public static final byte[] GRPSPLIT0;

   static {
      GRPSPLIT0 = new byte[]{-1, -1, -49, -1, -1, 31};
   }
}
