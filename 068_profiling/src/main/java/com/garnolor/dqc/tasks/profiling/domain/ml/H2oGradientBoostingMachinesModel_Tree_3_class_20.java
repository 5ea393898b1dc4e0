/*
 * Returns one tree's contribution for a feature row. The root tests (int) data[35] against
 * GRPSPLIT0 with offset 12: members pick one of two positive leaves by a set test on data[32], and
 * non-members face a data[22] threshold before bit-set tests on data[47] and data[48] mixed with
 * checks on data[6] and data[5].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_3_class_20 {
  static final double score0(double[] data) {
    // Example: a member of GRPSPLIT0 whose (int) data[32] is outside GRPSPLIT5 returns 0.19960272;
    // a non-member with data[22]=0.01 returns 0.004736373.
    double pred = (double) ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 12, (int) (data[35]) ) ) ) ? ((data[22] < 0.001205251319333911)
        ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) (data[47]) ) ) ) ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 1, (int) (data[48]) ) ) ) ? ((data[6] != 13.0) ? -0.099084385F : -0.098576754F) : -0.098545164F) : ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 1, (int) (data[47]) ) ) ) ? ((data[5] < 43.67963790893555) ? -0.09824552F : -0.097778335F) : ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 1, (int) (data[48]) ) ) ) ? -0.09789704F : -0.09771262F)))
        : 0.004736373F) : ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 0, (int) (data[32]) ) ) ) ? 0.19960272F : 0.22219825F));
    return pred;
    }

      /**
       * Read with offset 12 against (int) data[35], so each bit stands for a value 12 higher than
       * its position.
       */
      public static final byte [] GRPSPLIT0 = new byte[] {
    107, -5, -65, 91, -33, 127, -113, 41
  };

      public static final byte [] GRPSPLIT1 = new byte[] {
    63, -1, -73, 126, -2, 7
  };

      public static final byte [] GRPSPLIT2 = new byte[] {
    -1, -33, -9, -1
  };

      public static final byte [] GRPSPLIT3 = new byte[] {
    -1, -76, -26, -1, -1, 3
  };

      public static final byte [] GRPSPLIT4 = new byte[] {
    61, 111, -20, -9
  };

      public static final byte [] GRPSPLIT5 = new byte[] {
    1, 0, 1, -120, 48, 32, -114, -96, 20, 42
  };
}
