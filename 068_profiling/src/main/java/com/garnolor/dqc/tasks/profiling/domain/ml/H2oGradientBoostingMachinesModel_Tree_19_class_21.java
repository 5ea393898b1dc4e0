/*
 * Scores one feature row with a fixed decision tree. The root tests whether column 8 equals 3, and
 * the tree then uses cut-offs on columns 39, 41, 37, 71 and 75 and group tests on columns 34 and
 * 31.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_19_class_21 {
   static final double score0(double[] data) {
      // For example, column 8 at 3, column 39 at 45 (between 41 and 52.5) and column 75 at 0 give
      // 0.110880524.
      return data[8] != 3.0D?(data[39] < 258.0D?(data[41] < 33.0D?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[34])?(!GenModel.bitSetContains(GRPSPLIT1, 2, (int)data[31])?-0.07535905F:0.1102669F):-0.0965152F):-0.110973F):0.08891339F):(data[39] < 41.0D?(data[37] < 118.0D?(data[71] < 0.5D?-0.09630771F:-0.098649874F):0.060665473F):(data[39] < 52.5D?(data[75] < 0.5D?0.110880524F:0.09910149F):0.023309369F));
   }

   public static final byte[] GRPSPLIT0 = {1, 21, -68, 61, -103, 0, -80, -110, -83, 29};
   public static final byte[] GRPSPLIT1 = {61, -69, 27, -52, 35, 100, 31, -33, -61, 50};
}
