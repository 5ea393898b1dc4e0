/*
 * Evaluates one tree split first on data[16] near 0.0137. Numeric thresholds and two sets applied
 * to data[47] then lead to a 0 or 1 leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_8_class_18 {
   static final double score0(double[] data) {
      // data[16] is rechecked deeper against other cut points. For example, data[16]=0.05 with
      // data[25]=0.01 and data[5]=5 gives 1.
      double pred = data[16] < 0.01367187686264515?(data[37] < 118.5F?0.0F:(data[82] < 0.5F?(data[87] < 0.5F?(data[28] < 0.01562500186264515?(data[16] < 0.0012817385140806437?(data[39] < 97.5F?0.0F:(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?0.0F:1.0F)):0.0F):0.0F):1.0F):1.0F)):(data[25] < 0.0517578199505806?(data[5] < 11.66990852355957?(data[16] < 0.1061401441693306?1.0F:0.0F):0.0F):(data[77] < 0.5F?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?0.0F:1.0F):0.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)4, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)0, (byte)2, (byte)2, (byte)0};
}
