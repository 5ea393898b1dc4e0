/*
 * Evaluates a fixed decision tree rooted at data[3] < 173.5, with category-set tests on data[47]
 * and data[32].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_57_class_17 {
   static final double score0(double[] data) {
      // A NaN in data[3] fails the root comparison and takes the right subtree, as does any value
      // from 173.5 up.
      double pred = data[3] < 173.5 ? (data[43] < 99.90235137939453 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (data[22] < 0.0029361979104578495 ? (data[10] != 2.0 ? -0.03186176F : -0.09571108F) : -0.09581386F) : (data[37] < 937.5 ? 0.034532316F : 0.09584641F)) : 0.07200517F) : (data[30] < 0.9980469942092896 ? (data[5] < 20.77924919128418 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[32]) ? (data[25] < 0.17407897114753723 ? -0.09566003F : -0.095653035F) : -0.09565364F) : -0.09573191F) : -0.09584208F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{54, 64, 6, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{-3, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1};
}
