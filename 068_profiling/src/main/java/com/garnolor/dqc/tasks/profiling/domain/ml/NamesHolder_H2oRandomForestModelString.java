/*
 * Holds 97 feature names in one array whose position i labels data[i] as read by the
 * H2oRandomForestModelString tree scorers, e.g. 29 is start_at_capital and 45 is DA_enum_list_2.
 * The nested helper fills every slot once, from the static block, during class initialization.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import java.io.Serializable;

class NamesHolder_H2oRandomForestModelString implements Serializable {

/**
 * Allocation must precede the static block since static initializers run in textual order;
 * otherwise fill receives null and class initialization fails with ExceptionInInitializerError.
 */
public static final String[] VALUES = new String[97];

static {
  NamesHolder_H2oRandomForestModelString_0.fill(VALUES);
}

static final class NamesHolder_H2oRandomForestModelString_0 implements Serializable {
  /**
   * Stores into its parameter, which shadows the field; passing an array shorter than 97 throws
   * ArrayIndexOutOfBoundsException partway through.
   */
  static final void fill(String[] VALUES) {
  // Scorers read several of indices 0 to 30 numerically, such as data[11] against 9.5 and 15.5 and
  // data[29] against fractional thresholds, so these positions must stay fixed.
  VALUES[0] = "count";
  VALUES[1] = "distinct";
  VALUES[2] = "unique";
  VALUES[3] = "count_nulls";
  VALUES[4] = "count_not_nulls";
  VALUES[5] = "avg_length";
  VALUES[6] = "median_length";
  VALUES[7] = "avg_word_count";
  VALUES[8] = "min_length";
  VALUES[9] = "max_length";
  VALUES[10] = "min_word_count";
  VALUES[11] = "min_positive_length";
  VALUES[12] = "max_word_count";
  VALUES[13] = "start_at_sequence_2b";
  VALUES[14] = "start_at_sequence_http";
  VALUES[15] = "start_at_sequence_https";
  VALUES[16] = "start_at_sequence_0";
  VALUES[17] = "start_at_sequence_23";
  VALUES[18] = "end_with_sequence_2e";
  VALUES[19] = "end_with_sequence_5d";
  VALUES[20] = "contain_sequence_www";
  VALUES[21] = "contain_sequence_40";
  VALUES[22] = "contain_sequence_27";
  VALUES[23] = "contain_sequence_2e";
  VALUES[24] = "contain_sequence_2f";
  VALUES[25] = "contain_sequence_2d";
  VALUES[26] = "contain_sequence_3a";
  VALUES[27] = "contain_digit";
  VALUES[28] = "contain_special_char";
  VALUES[29] = "start_at_capital";
  VALUES[30] = "start_at_digit";
  // Indices 31 to 49 carry FA_, GA_ and DA_ prefixes; 45, 47 and 49 are cast to int and looked up
  // in level bitsets rather than compared with a threshold.
  VALUES[31] = "FA_list_1";
  VALUES[32] = "FA_list_2";
  VALUES[33] = "FA_list_3";
  VALUES[34] = "FA_list_4";
  VALUES[35] = "FA_list_5";
  VALUES[36] = "GA_group_1";
  VALUES[37] = "GA_count_1";
  VALUES[38] = "GA_group_2";
  VALUES[39] = "GA_count_2";
  VALUES[40] = "GA_group_3";
  VALUES[41] = "GA_count_3";
  VALUES[42] = "DA_integer_cases";
  VALUES[43] = "DA_integer_values";
  VALUES[44] = "DA_enum_list_1";
  VALUES[45] = "DA_enum_list_2";
  VALUES[46] = "DA_enum_list_3";
  VALUES[47] = "DA_pattern_list_1";
  VALUES[48] = "DA_pattern_list_2";
  VALUES[49] = "DA_pattern_list_3";
  // Indices 50 to 96 all start with colname_contains_; the scorers split each one they use at 0.5.
  VALUES[50] = "colname_contains_addres";
  VALUES[51] = "colname_contains_adresa";
  VALUES[52] = "colname_contains_bank";
  VALUES[53] = "colname_contains_account";
  VALUES[54] = "colname_contains_ucet";
  VALUES[55] = "colname_contains_number";
  VALUES[56] = "colname_contains_city";
  VALUES[57] = "colname_contains_mesto";
  VALUES[58] = "colname_contains_country";
  VALUES[59] = "colname_contains_stat";
  VALUES[60] = "colname_contains_zeme";
  VALUES[61] = "colname_contains_credit";
  VALUES[62] = "colname_contains_kredit";
  VALUES[63] = "colname_contains_card";
  VALUES[64] = "colname_contains_karta";
  VALUES[65] = "colname_contains_email";
  VALUES[66] = "colname_contains_mail";
  VALUES[67] = "colname_contains_file";
  VALUES[68] = "colname_contains_soubor";
  VALUES[69] = "colname_contains_filename";
  VALUES[70] = "colname_contains_nazev";
  VALUES[71] = "colname_contains_name";
  VALUES[72] = "colname_contains_jmeno";
  VALUES[73] = "colname_contains_sur";
  VALUES[74] = "colname_contains_prijmeni";
  VALUES[75] = "colname_contains_last";
  VALUES[76] = "colname_contains_first";
  VALUES[77] = "colname_contains_phone";
  VALUES[78] = "colname_contains_telefon";
  VALUES[79] = "colname_contains_postal";
  VALUES[80] = "colname_contains_psc";
  VALUES[81] = "colname_contains_smerovaci";
  VALUES[82] = "colname_contains_code";
  VALUES[83] = "colname_contains_kod";
  VALUES[84] = "colname_contains_gender";
  VALUES[85] = "colname_contains_sex";
  VALUES[86] = "colname_contains_pohlavi";
  VALUES[87] = "colname_contains_zip";
  VALUES[88] = "colname_contains_swift";
  VALUES[89] = "colname_contains_url";
  VALUES[90] = "colname_contains_www";
  VALUES[91] = "colname_contains_web";
  VALUES[92] = "colname_contains_state";
  VALUES[93] = "colname_contains_kraj";
  VALUES[94] = "colname_contains_region";
  VALUES[95] = "colname_contains_contact";
  // Index 96 is the final slot; VALUES has exactly 97 entries, so a new name needs a larger array
  // too.
  VALUES[96] = "colname_contains_kontakt";
  }
}
}
