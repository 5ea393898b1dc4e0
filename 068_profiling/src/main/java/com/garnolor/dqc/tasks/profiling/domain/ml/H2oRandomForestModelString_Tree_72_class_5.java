/*
 * Returns one tree's leaf score. data[8] equal to 13 selects tests on data[21], data[5] and
 * data[30]. Other rows score 1.0 only with a GRPSPLIT0 hit on data[47] and data[11] of at least
 * 11.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_72_class_5 {
   static final double score0(double[] data) {
      return data[8] == 13.0D?(data[21] < 0.3867188096046448D?(data[5] < 15.226545333862305D?0.0F:(data[30] < 0.7851563692092896D?0.0F:1.0F)):0.0F):(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?0.0F:(data[11] < 11.5D?0.0F:1.0F));
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 4, 0, 0};
}
