/*
 * Computes one fixed tree's leaf value for a row. The root is an exact-equality test on data[6],
 * and data[6] equal to 29.0 returns 0.10411814 outright. All other values go through category
 * tests on data[47], data[31] and data[49] and numeric cuts on data[23], data[37], data[1] and
 * data[12].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_14_class_9 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      // NaN in data[6] enters the large subtree because NaN != 29.0 is true. GRPSPLIT0 is read at
      // offset 1. A member data[47] code then hits GRPSPLIT6 and, when it is a member there too,
      // the data[1] and data[12] cuts. For example, data[1] = 100.0 returns -0.09591805.
      pred = data[6] != 29.0F?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT3, 1, (int)data[49])?-0.09676364F:-0.09646692F):(data[23] < 0.1875000298023224F?-0.0965574F:-0.09614751F)):(!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[31])?(!GenModel.bitSetContains(GRPSPLIT5, 1, (int)data[31])?-0.09598583F:-0.095985696F):-0.09591214F)):(!GenModel.bitSetContains(GRPSPLIT6, 0, (int)data[47])?(data[37] < 899.5F?-0.095999666F:-0.09596309F):(data[1] < 431.5F?-0.09591805F:(data[12] < 4.5F?-0.09594155F:-0.09594452F)))):0.10411814F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-97, -75, 66, 63, -1, 15};
   public static final byte[] GRPSPLIT1 = new byte[]{-3, -25, -1, -10, -2, -1, -2, -1, -1, -2, 3};
   public static final byte[] GRPSPLIT2 = new byte[]{63, 127, -73, 126};
   public static final byte[] GRPSPLIT3 = new byte[]{-1, -9, -73, -1, 1};
   public static final byte[] GRPSPLIT4 = new byte[]{53, -4, -96, -110, 31, -124, 15, 74, -114, 27, 2};
   public static final byte[] GRPSPLIT5 = new byte[]{13, -65, -68, -12, -97, -31, -45, -78, -25, -122};
   public static final byte[] GRPSPLIT6 = new byte[]{-55, -75, -5, -1, 127, 29};
}
