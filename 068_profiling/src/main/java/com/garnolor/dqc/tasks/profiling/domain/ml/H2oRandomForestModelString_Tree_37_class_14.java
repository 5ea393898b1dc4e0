/*
 * Maps one feature row to a leaf score by walking a fixed tree of comparisons; because the
 * conditional operator is lazy, only the entries on the taken path are read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_37_class_14 {
   static final double score0(double[] data) {
      // Example: data[8]=3, data[27]=0.01 and data[9]=5 select 0.33333334. Every leaf is a float,
      // so the double returned carries only float precision.
      double pred = (data[8] != 3.0D?(data[39] < 554.0D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?(data[10] != 2.0D?0.0F:(data[7] < 2.003880500793457D?(data[29] < 0.5000000596046448D?0.0F:0.09090909F):0.0F)):1.0F):0.75F):(data[27] < 0.0322265662252903D?(data[9] < 11.5D?0.33333334F:0.0F):0.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 0, 1};
}
