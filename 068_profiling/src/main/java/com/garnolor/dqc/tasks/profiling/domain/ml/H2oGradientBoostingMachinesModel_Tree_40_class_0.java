/*
 * Returns one leaf score for a feature row, splitting mostly on column 7, with lookups on category
 * columns 47 and 31.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_40_class_0 {
   static final double score0(double[] data) {
      // For example, a data[7] of 3.3 sits between 3.1859 and 3.4859 and returns 0.05216509 when
      // the column 47 lookup misses.
      return data[7] < 3.485917091369629 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (data[7] < 3.1859025955200195 ? (data[10] < 1.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? -0.09568545F : -0.09565508F) : (data[2] < 780.5 ? -0.09575865F : -0.095696226F)) : 0.05216509F) : 0.09580865F) : 0.045690022F;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 33, 0, 56};
   public static final byte[] GRPSPLIT1 = new byte[]{-3, -25, 111, -9, -2, -1, -1, -1, -1, -1, 3};
}
