/*
 * Scores data with one fixed decision tree split first on data[41], using five group sets on
 * data[33], data[49], data[47] and data[44] alongside numeric thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_14_class_14 {
   static final double score0(double[] data) {
      // On either side of the data[41] split, a group match returns 1 at once: data[33] in
      // GRPSPLIT0 (offset 53) on the left, data[47] in GRPSPLIT4 on the right. Leaves such as
      // 0.6666667, 0.11764706 and 0.42105263 carry float rounding once widened to double, while
      // 0.75 stays exact.
      double pred = (double)(data[41] < 25.5D?(!GenModel.bitSetContains(GRPSPLIT0, 53, (int)data[33])?(data[29] < 0.9960938692092896D?0.0F:(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49])?0.0F:(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])?(data[60] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[44])?0.0F:(data[5] < 7.415650367736816D?(data[58] < 0.5D?(data[71] < 0.5D?0.0F:(data[37] < 230.5D?(data[11] < 1.5D?0.0F:0.6666667F):0.0F)):0.0F):0.0F)):0.0F):(data[7] < 1.836890459060669D?0.0F:(data[72] < 0.5D?0.11764706F:0.0F))))):1.0F):(!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[47])?(data[7] < 1.0541245937347412D?(data[29] < 0.5000000596046448D?0.0F:(data[37] < 792.5D?(data[71] < 0.5D?(data[2] < 16.5D?0.75F:0.0F):0.42105263F):1.0F)):0.0F):1.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)0, (byte)0, (byte)0, (byte)1};
   public static final byte[] GRPSPLIT3 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT4 = new byte[]{(byte)0, (byte)0, (byte)32, (byte)0};
}
