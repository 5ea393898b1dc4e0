/*
 * Walks a fixed decision tree over one feature row. A bit-set hit on (int)data[49], checked at
 * offset 2, returns 0.094764225 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_92_class_7 {
   static final double score0(double[] data) {
      // Example on the miss path: data[10] 0, data[23] 0.99, data[27] 0.1 and data[8] 5 yield
      // 0.09565256.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 2, (int)data[49])?(data[10] != 2.0D?(data[23] < 0.9843751192092896D?(data[71] < 0.5D?(data[41] < 17.5D?-0.095652215F:-0.09565225F):(data[41] < 34.5D?-0.095652364F:-0.09565219F)):(data[27] < 0.1835937798023224D?(data[8] < 11.5D?0.09565256F:-0.09565218F):(data[6] < 27.5D?-0.09565221F:-0.09565226F))):(data[37] < 937.5D?-0.095652275F:-0.09565254F)):0.094764225F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)17, (byte)17, (byte)26, (byte)97, (byte)1};
}
