/*
 * Scores one feature row with a small fixed decision tree. The tree is led by column 71 and splits
 * column 41 at three successive cut-offs.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_19_class_14 {
   static final double score0(double[] data) {
      // For example, column 71 at 0 and column 41 at 60 return 0.15746498.
      return data[71] < 0.5D?(data[41] < 56.0D?(data[41] < 34.5D?(data[41] < 19.5D?(data[10] != 2.0D?-0.096168905F:-0.097955F):0.08779463F):-0.099096246F):0.15746498F):(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[5] < 5.935159683227539D?0.09510827F:(data[41] < 35.5D?-0.1103053F:-0.056679726F)):0.069712F);
   }

   public static final byte[] GRPSPLIT0 = {0, 0, 32, 1};
}
