/*
 * Scores a multinomial random-forest model over 97 features and 23 classes on top of the H2O
 * GenModel base class. score0 zeroes the output array and passes the prepared row through forest
 * classes 0 to 99 in turn. It then rescales the class entries to proportions when their total is
 * positive, and finally writes the predicted class into slot 0. NAMES and DOMAINS, which the
 * constructor hands to the base class, describe the columns, and PRIOR_CLASS_DISTRIB feeds the
 * final class choice.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.ModelCategory;
import hex.genmodel.GenModel;
import hex.genmodel.annotations.ModelPojo;

import java.util.Arrays;

@ModelPojo(
   name = "H2oRandomForestModelString",
   algorithm = "drf"
)
public class H2oRandomForestModelString extends GenModel {
   /**
    * Reports Multinomial, matching the 23 classes returned by nclasses and the 23-entry class
    * distributions below.
    */
   public ModelCategory getModelCategory() {
      return ModelCategory.Multinomial;
   }

   public boolean isSupervised() {
      return true;
   }

   /**
    * There are 97 feature columns, indices 0 to 96; DOMAINS reaches index 97, one past the last
    * feature index.
    */
   public int nfeatures() {
      return 97;
   }

   /**
    * Must agree with NCLASSES and with the 23-entry distribution arrays.
    */
   public int nclasses() {
      return 23;
   }

   /**
    * Passes the static column names and domains to GenModel. Class initialization guarantees that
    * both static arrays are set before any instance is created.
    */
   public H2oRandomForestModelString() {
      super(NAMES, DOMAINS);
   }

   /**
    * The identifier is a fixed long rendered in decimal, so it is the same for every instance and
    * every run.
    */
   public String getUUID() {
      return Long.toString(4728473539866624212L);
   }

   /**
    * Fills preds in place and returns the same array. Slot 0 ends up holding the predicted class
    * index and the later slots the normalized class scores; data is the raw feature row.
    */
   public final double[] score0(double[] data, double[] preds) {
      // Cleared first because every forest call below writes into this same array, so values from
      // an earlier use of preds would otherwise reach the normalization.
      Arrays.fill(preds, 0.0D);
      // The forests read this prepared row, while getPrediction at the end receives the untouched
      // data.
      double[] fdata = GenModel.SharedTree_clean(data);
      // The hundred forest calls, 0 through 99, share fdata and preds and run one after another.
      // Dropping one would change the class totals before normalization.
      H2oRandomForestModelString_Forest_0.score0(fdata, preds);
      H2oRandomForestModelString_Forest_1.score0(fdata, preds);
      H2oRandomForestModelString_Forest_2.score0(fdata, preds);
      H2oRandomForestModelString_Forest_3.score0(fdata, preds);
      H2oRandomForestModelString_Forest_4.score0(fdata, preds);
      H2oRandomForestModelString_Forest_5.score0(fdata, preds);
      H2oRandomForestModelString_Forest_6.score0(fdata, preds);
      H2oRandomForestModelString_Forest_7.score0(fdata, preds);
      H2oRandomForestModelString_Forest_8.score0(fdata, preds);
      H2oRandomForestModelString_Forest_9.score0(fdata, preds);
      H2oRandomForestModelString_Forest_10.score0(fdata, preds);
      H2oRandomForestModelString_Forest_11.score0(fdata, preds);
      H2oRandomForestModelString_Forest_12.score0(fdata, preds);
      H2oRandomForestModelString_Forest_13.score0(fdata, preds);
      H2oRandomForestModelString_Forest_14.score0(fdata, preds);
      H2oRandomForestModelString_Forest_15.score0(fdata, preds);
      H2oRandomForestModelString_Forest_16.score0(fdata, preds);
      H2oRandomForestModelString_Forest_17.score0(fdata, preds);
      H2oRandomForestModelString_Forest_18.score0(fdata, preds);
      H2oRandomForestModelString_Forest_19.score0(fdata, preds);
      H2oRandomForestModelString_Forest_20.score0(fdata, preds);
      H2oRandomForestModelString_Forest_21.score0(fdata, preds);
      H2oRandomForestModelString_Forest_22.score0(fdata, preds);
      H2oRandomForestModelString_Forest_23.score0(fdata, preds);
      H2oRandomForestModelString_Forest_24.score0(fdata, preds);
      H2oRandomForestModelString_Forest_25.score0(fdata, preds);
      H2oRandomForestModelString_Forest_26.score0(fdata, preds);
      H2oRandomForestModelString_Forest_27.score0(fdata, preds);
      H2oRandomForestModelString_Forest_28.score0(fdata, preds);
      H2oRandomForestModelString_Forest_29.score0(fdata, preds);
      H2oRandomForestModelString_Forest_30.score0(fdata, preds);
      H2oRandomForestModelString_Forest_31.score0(fdata, preds);
      H2oRandomForestModelString_Forest_32.score0(fdata, preds);
      H2oRandomForestModelString_Forest_33.score0(fdata, preds);
      H2oRandomForestModelString_Forest_34.score0(fdata, preds);
      H2oRandomForestModelString_Forest_35.score0(fdata, preds);
      H2oRandomForestModelString_Forest_36.score0(fdata, preds);
      H2oRandomForestModelString_Forest_37.score0(fdata, preds);
      H2oRandomForestModelString_Forest_38.score0(fdata, preds);
      H2oRandomForestModelString_Forest_39.score0(fdata, preds);
      H2oRandomForestModelString_Forest_40.score0(fdata, preds);
      H2oRandomForestModelString_Forest_41.score0(fdata, preds);
      H2oRandomForestModelString_Forest_42.score0(fdata, preds);
      H2oRandomForestModelString_Forest_43.score0(fdata, preds);
      H2oRandomForestModelString_Forest_44.score0(fdata, preds);
      H2oRandomForestModelString_Forest_45.score0(fdata, preds);
      H2oRandomForestModelString_Forest_46.score0(fdata, preds);
      H2oRandomForestModelString_Forest_47.score0(fdata, preds);
      H2oRandomForestModelString_Forest_48.score0(fdata, preds);
      H2oRandomForestModelString_Forest_49.score0(fdata, preds);
      H2oRandomForestModelString_Forest_50.score0(fdata, preds);
      H2oRandomForestModelString_Forest_51.score0(fdata, preds);
      H2oRandomForestModelString_Forest_52.score0(fdata, preds);
      H2oRandomForestModelString_Forest_53.score0(fdata, preds);
      H2oRandomForestModelString_Forest_54.score0(fdata, preds);
      H2oRandomForestModelString_Forest_55.score0(fdata, preds);
      H2oRandomForestModelString_Forest_56.score0(fdata, preds);
      H2oRandomForestModelString_Forest_57.score0(fdata, preds);
      H2oRandomForestModelString_Forest_58.score0(fdata, preds);
      H2oRandomForestModelString_Forest_59.score0(fdata, preds);
      H2oRandomForestModelString_Forest_60.score0(fdata, preds);
      H2oRandomForestModelString_Forest_61.score0(fdata, preds);
      H2oRandomForestModelString_Forest_62.score0(fdata, preds);
      H2oRandomForestModelString_Forest_63.score0(fdata, preds);
      H2oRandomForestModelString_Forest_64.score0(fdata, preds);
      H2oRandomForestModelString_Forest_65.score0(fdata, preds);
      H2oRandomForestModelString_Forest_66.score0(fdata, preds);
      H2oRandomForestModelString_Forest_67.score0(fdata, preds);
      H2oRandomForestModelString_Forest_68.score0(fdata, preds);
      H2oRandomForestModelString_Forest_69.score0(fdata, preds);
      H2oRandomForestModelString_Forest_70.score0(fdata, preds);
      H2oRandomForestModelString_Forest_71.score0(fdata, preds);
      H2oRandomForestModelString_Forest_72.score0(fdata, preds);
      H2oRandomForestModelString_Forest_73.score0(fdata, preds);
      H2oRandomForestModelString_Forest_74.score0(fdata, preds);
      H2oRandomForestModelString_Forest_75.score0(fdata, preds);
      H2oRandomForestModelString_Forest_76.score0(fdata, preds);
      H2oRandomForestModelString_Forest_77.score0(fdata, preds);
      H2oRandomForestModelString_Forest_78.score0(fdata, preds);
      H2oRandomForestModelString_Forest_79.score0(fdata, preds);
      H2oRandomForestModelString_Forest_80.score0(fdata, preds);
      H2oRandomForestModelString_Forest_81.score0(fdata, preds);
      H2oRandomForestModelString_Forest_82.score0(fdata, preds);
      H2oRandomForestModelString_Forest_83.score0(fdata, preds);
      H2oRandomForestModelString_Forest_84.score0(fdata, preds);
      H2oRandomForestModelString_Forest_85.score0(fdata, preds);
      H2oRandomForestModelString_Forest_86.score0(fdata, preds);
      H2oRandomForestModelString_Forest_87.score0(fdata, preds);
      H2oRandomForestModelString_Forest_88.score0(fdata, preds);
      H2oRandomForestModelString_Forest_89.score0(fdata, preds);
      H2oRandomForestModelString_Forest_90.score0(fdata, preds);
      H2oRandomForestModelString_Forest_91.score0(fdata, preds);
      H2oRandomForestModelString_Forest_92.score0(fdata, preds);
      H2oRandomForestModelString_Forest_93.score0(fdata, preds);
      H2oRandomForestModelString_Forest_94.score0(fdata, preds);
      H2oRandomForestModelString_Forest_95.score0(fdata, preds);
      H2oRandomForestModelString_Forest_96.score0(fdata, preds);
      H2oRandomForestModelString_Forest_97.score0(fdata, preds);
      H2oRandomForestModelString_Forest_98.score0(fdata, preds);
      H2oRandomForestModelString_Forest_99.score0(fdata, preds);
      // Totals the class entries so they can be scaled to proportions.
      double sum = 0.0D;

      // Starts at 1 because slot 0 is reserved for the predicted label written at the end.
      for(int i = 1; i < preds.length; ++i) {
         sum += preds[i];
      }

      // Skipped when the total is zero, which keeps all entries at 0 instead of filling them with
      // NaN from 0/0. Example: entries 30, 50 and 20 with the rest 0 give a sum of 100 and become
      // 0.3, 0.5 and 0.2.
      if(sum > 0.0D) {
         for(int i = 1; i < preds.length; ++i) {
            preds[i] /= sum;
         }
      }

      // GenModel.getPrediction picks the class from the normalized scores. It also receives the
      // prior class distribution and the raw row, which it can use to settle ties, and the 0.5
      // threshold applies to two-class decisions.
      preds[0] = GenModel.getPrediction(preds, PRIOR_CLASS_DISTRIB, data, 0.5D);
      return preds;
   }

   /**
    * Column names come from a separate holder class, and the constructor hands this array to
    * GenModel.
    */
   public static final String[] NAMES = NamesHolder_H2oRandomForestModelString.VALUES;
   public static final int NCLASSES = 23;
   /**
    * Holds one entry per column: null marks a numeric column. The non-null entries at 31 to 35, 44
    * to 49 and 97 point to string domains, where a level's array position is the category code the
    * trees receive.
    */
   public static final String[][] DOMAINS = new String[][]{null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, H2oRandomForestModelString_ColInfo_31.VALUES, H2oRandomForestModelString_ColInfo_32.VALUES, H2oRandomForestModelString_ColInfo_33.VALUES, H2oRandomForestModelString_ColInfo_34.VALUES, H2oRandomForestModelString_ColInfo_35.VALUES, null, null, null, null, null, null, null, null, H2oRandomForestModelString_ColInfo_44.VALUES, H2oRandomForestModelString_ColInfo_45.VALUES, H2oRandomForestModelString_ColInfo_46.VALUES, H2oRandomForestModelString_ColInfo_47.VALUES, H2oRandomForestModelString_ColInfo_48.VALUES, H2oRandomForestModelString_ColInfo_49.VALUES, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, H2oRandomForestModelString_ColInfo_97.VALUES};
   /**
    * Holds one frequency per class, 23 entries matching NCLASSES; getPrediction reads this array
    * when choosing the class.
    */
   public static final double[] PRIOR_CLASS_DISTRIB = new double[]{0.05010893246187364D, 0.0196078431372549D, 0.046840958605664486D, 0.04357298474945534D, 0.05991285403050109D, 0.042483660130718956D, 0.03812636165577342D, 0.03812636165577342D, 0.05228758169934641D, 0.032679738562091505D, 0.034858387799564274D, 0.044662309368191724D, 0.0392156862745098D, 0.03376906318082789D, 0.046840958605664486D, 0.037037037037037035D, 0.04357298474945534D, 0.06318082788671024D, 0.0457516339869281D, 0.02178649237472767D, 0.058823529411764705D, 0.06427015250544663D, 0.042483660130718956D};
   /**
    * Holds the same values as PRIOR_CLASS_DISTRIB; score0 does not read it.
    */
   public static final double[] MODEL_CLASS_DISTRIB = new double[]{0.05010893246187364D, 0.0196078431372549D, 0.046840958605664486D, 0.04357298474945534D, 0.05991285403050109D, 0.042483660130718956D, 0.03812636165577342D, 0.03812636165577342D, 0.05228758169934641D, 0.032679738562091505D, 0.034858387799564274D, 0.044662309368191724D, 0.0392156862745098D, 0.03376906318082789D, 0.046840958605664486D, 0.037037037037037035D, 0.04357298474945534D, 0.06318082788671024D, 0.0457516339869281D, 0.02178649237472767D, 0.058823529411764705D, 0.06427015250544663D, 0.042483660130718956D};
}
