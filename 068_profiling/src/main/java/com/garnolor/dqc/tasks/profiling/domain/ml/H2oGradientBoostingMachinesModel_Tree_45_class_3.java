/*
 * Scores a numeric row through one fixed decision tree, with one category set on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_45_class_3 {
   static final double score0(double[] data) {
      // data[9] at or above 44.5 goes right, where data[1] below 443.5 gives 0.064813025. On the
      // left, data[14] from 0.0664 up gives 0.057595257.
      double pred = data[9] < 44.5?(data[14] < 0.0664062574505806?(!GenModel.bitSetContains(GRPSPLIT0, 3, (int)data[47])?(data[21] < 0.5000000596046448?(data[10] < 1.5?-0.09566997F:-0.09567574F):-0.096134834F):0.08240539F):0.057595257F):(data[1] < 443.5?0.064813025F:(data[27] < 0.9006719589233398?0.062291365F:-0.095936574F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, -80, -112, -63, 127, 3};
}
