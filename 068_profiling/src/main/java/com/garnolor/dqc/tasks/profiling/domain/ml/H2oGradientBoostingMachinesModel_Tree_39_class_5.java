/*
 * Scores a decision tree over d. The root is a category test on d[48] at offset 4, and d[47],
 * d[5], d[8], d[37], d[28] and d[30] refine further.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_39_class_5 {
   static final double score0(double[] d) {
      double pred;
      // A d[48] code in GRPSPLIT0 returns 0.09530364.
      if(!GenModel.bitSetContains(GRPSPLIT0, 4, (int)d[48])) {
         // For example, a d[47] hit with d[5]=20, d[28]=0.01 and d[30]=0.9 returns 0.09594988, the
         // only positive leaf in this branch.
         pred = GenModel.bitSetContains(GRPSPLIT1, 0, (int)d[47])?(d[5] < 15.226545333862305D?(d[8] < 9.5D?(d[37] < 79.5D?-0.095665604F:-0.09569489F):-0.096430406F):(d[28] < 0.0507812574505806D?(d[30] < 0.8203126192092896D?-0.09566248F:0.09594988F):(d[37] < 4838.5D?-0.095675536F:-0.095897675F))):-0.09581116F;
      } else {
         pred = 0.09530364F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)-96, (byte)106, (byte)17};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)127, (byte)83, (byte)-2, (byte)-1, (byte)-1, (byte)31};
}
