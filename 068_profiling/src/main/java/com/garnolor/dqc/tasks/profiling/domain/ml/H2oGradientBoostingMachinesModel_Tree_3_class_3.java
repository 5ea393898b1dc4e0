/*
 * Returns one leaf score for a feature row from nested threshold tests, with a single category
 * lookup on column 47.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_3_class_3 {
   static final double score0(double[] data) {
      // Column 7 is split three times. With data[95] < 0.5 and data[21] < 0.1797, a data[7] of 2.5
      // lands between 2.3587 and 3.1283 and yields 0.16192012.
      return data[95] < 0.5 ? (data[21] < 0.1796875149011612 ? (data[7] < 2.358734369277954 ? (data[7] < 1.8519749641418457 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? -0.0988986F : -0.09818661F) : (data[67] < 0.5 ? -0.09878997F : -0.097989865F)) : (data[7] < 3.128291130065918 ? 0.16192012F : (data[37] < 864.5 ? -0.099589914F : -0.09788475F))) : (data[65] < 0.5 ? 0.2517742F : -0.104733914F)) : 0.2156414F;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{63, -1, -73, 127, -2, 31};
}
