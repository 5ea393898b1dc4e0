/*
 * Returns one fixed tree's leaf value for a row. The outer split on data[9] at 44.5 separates a
 * deep branch from three leaves that are chosen by data[37] and data[25].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_76_class_3 {
   static final double score0(double[] data) {
      double pred = (
         data[9] < 44.5
            ? (data[21] < 0.8857423067092896 ? (data[8] != 12.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47]) ? (data[10] != 2.0 ? -0.09565267f : -0.09565321f) : 0.08477803f) : 0.0881121f) : -0.095670715f)
            : (data[37] < 293.5 ? 0.05303467f : (data[25] < 0.0312500037252903 ? -0.077865615f : 0.058154363f))
      );
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-127, -80, 16, -63, -4, 3};
}
