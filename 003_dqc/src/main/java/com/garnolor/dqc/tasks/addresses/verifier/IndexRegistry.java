/*
 * Declares, as static constants, the lookup definitions that address verification works with. Each
 * Index or PrefixIndex pairs a name string with an ordered array of AddressAttribute entries and a
 * further attribute or attribute array, every entry fetched from AddressAttribute.ATTRIBUTES by
 * one of its ATTR_IDX_* positions. All constants are built once during class initialisation, in
 * textual order. The aggregate arrays INDICES and EXACT_INDICES come after their members because
 * Java rejects forward simple-name references in static initialisers. The integer ATTR_*_RAE/AE
 * constants line up with the slots of ADDR_REAL_ADDRESS_ENTITY's attribute list.
 */
package com.garnolor.dqc.tasks.addresses.verifier;

import com.garnolor.dqc.addresses.commons.model.AddressAttribute;
import com.garnolor.dqc.addresses.commons.model.etalon.Index;
import com.garnolor.dqc.addresses.commons.model.etalon.PrefixIndex;

/**
 * Contains all indexes that are used in address verification.
 */
public class IndexRegistry {

    /**
     * Builds an Index from L2_OBEC_STREET and OKRES in that order, with ZIP as the single trailing
     * attribute. Array order is part of each definition, so swapping entries gives a different
     * index even under the same name string. Every ATTRIBUTES lookup in this class runs during
     * class initialisation, so an out-of-range ATTR_IDX_* value would show up as an
     * ExceptionInInitializerError on first use of IndexRegistry, not at the line that reads the
     * constant.
     */
    public static final Index CS_D_ZIP = new Index("cs_d_zip",
            new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_OBEC_STREET], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OKRES]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ZIP]);

    /**
     * Combines L2_OBEC_COBCE, LRN, SN and LRN_TYPE, ending in STREET. C_LR_SN_LT_STREET next has
     * the same last three entries and the same trailing attribute, and differs only in starting
     * from OBEC instead of L2_OBEC_COBCE.
     */
    public static final Index CM_LR_SN_LT_STREET = new Index("cm_lr_sn_lt_street",
            new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_OBEC_COBCE], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_LRN],
                    AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_SN], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_LRN_TYPE]}, AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_STREET]);

    public static final Index C_LR_SN_LT_STREET = new Index("c_lr_sn_lt_street",
            new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OBEC], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_LRN],
                    AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_SN], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_LRN_TYPE]}, AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_STREET]);

    /**
     * Same L2_OBEC_STREET head as CS_D_ZIP, with LRN inserted before OKRES and LRN_TYPE appended.
     * CS_SN_D_ZIP next does the same with SN in place of LRN and no LRN_TYPE. All three end in
     * ZIP.
     */
    public static final Index CS_LR_D_LT_ZIP = new Index("cs_lr_d_lt_zip",
            new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_OBEC_STREET], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_LRN],
                    AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OKRES], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_LRN_TYPE]}, AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ZIP]);

    public static final Index CS_SN_D_ZIP = new Index("cs_sn_d_zip",
            new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_OBEC_STREET], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_SN],
                    AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OKRES]}, AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ZIP]);

    /**
     * The name string here is "zips_city", which cannot be derived from the field name ZS_CITY, so
     * a search by string must use the literal. The same holds for ZIP_PO ("zip_postOffice"),
     * SSN_MC_ADDR, PO_Z, PO_M_S_C and PO_S_C further down.
     */
    public static final Index ZS_CITY = new Index("zips_city", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_ZIP_STREET]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OBEC]);

    /**
     * ZIP_CITY, ZIP_PO, Z_D, Z_CID and ZIP_OPO all start from the single ZIP attribute. They
     * differ only in the trailing attribute, which is OBEC, POST_OFFICE, OKRES, OBEC_ID and
     * REAL_POST_OFFICE respectively.
     */
    public static final Index ZIP_CITY = new Index("zip_city", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ZIP]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OBEC]);
    public static final Index ZIP_PO = new Index("zip_postOffice",
            new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ZIP]}, AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_POST_OFFICE]);

    /**
     * ZCS_ZSSN_ZCM and ZCS_ZSSN_ZSLR share this two-entry array of L3_ZIP_OBEC_STREET followed by
     * L3_ZIP_STREET_SN. The trailing attribute is L3_ZIP_OBEC_COBCE here and L3_ZIP_STREET_LRN
     * there.
     */
    public static final Index ZCS_ZSSN_ZCM = new Index("zcs_zssn_zcm",
            new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_STREET], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L3_ZIP_STREET_SN]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_COBCE]);
    /**
     * This and the next three constants also end in L3_ZIP_OBEC_COBCE but vary the leading array.
     * This one uses L3_ZIP_OBEC_STREET, L2_ZIP_LRN and LRN_TYPE. ZCS_ZCM keeps only
     * L3_ZIP_OBEC_STREET, ZLR_LT_ZCM keeps only L2_ZIP_LRN and LRN_TYPE, and ZS_ZCM uses
     * L2_ZIP_STREET alone.
     */
    public static final Index ZCS_ZLR_LT_ZCM = new Index("zcs_zlr_lt_zcm",
            new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_STREET], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_ZIP_LRN],
                    AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_LRN_TYPE]}, AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_COBCE]);
    public static final Index ZCS_ZCM = new Index("zcs_zcm", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_STREET]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_COBCE]);
    public static final Index ZLR_LT_ZCM = new Index("zlr_lt_zcm",
            new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_ZIP_LRN], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_LRN_TYPE]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_COBCE]);
    public static final Index ZS_ZCM = new Index("zs_zcm", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_ZIP_STREET]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_COBCE]);
    /**
     * Uses the same single L2_ZIP_STREET entry as ZS_ZCM, but the trailing attribute is
     * L2_ZIP_OBEC rather than L3_ZIP_OBEC_COBCE.
     */
    public static final Index ZS_ZC = new Index("zs_zc", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_ZIP_STREET]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_ZIP_OBEC]);
    /**
     * Uses the four-entry array L2_ZIP_OBEC, L2_ZIP_LRN, L2_ZIP_SN, COBCE and ends in
     * L3_ZIP_OBEC_STREET. ZC_ZLR_M_ZCS next is identical except that the L2_ZIP_SN entry is left
     * out.
     */
    public static final Index ZC_ZLR_ZSN_M_ZCS = new Index("zc_zlr_zsn_m_zcs",
            new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_ZIP_OBEC], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_ZIP_LRN],
                    AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_ZIP_SN], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_COBCE]}, AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_STREET]);
    public static final Index ZC_ZLR_M_ZCS = new Index("zc_zlr_m_zcs",
            new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_ZIP_OBEC], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_ZIP_LRN],
                    AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_COBCE]}, AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_STREET]);
    public static final Index ZCS_ZSSN_ZSLR = new Index("zcs_zssn_zslr",
            new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_STREET], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L3_ZIP_STREET_SN]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L3_ZIP_STREET_LRN]);
    /**
     * Swaps the roles found in ZCS_ZSSN_ZSLR. L3_ZIP_STREET_LRN, followed by LRN_TYPE, moves into
     * the array, and L3_ZIP_STREET_SN becomes the trailing attribute.
     */
    public static final Index ZCS_ZSLR_LT_ZSSN = new Index("zcs_zslr_lt_zssn",
            new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_STREET], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L3_ZIP_STREET_LRN],
                    AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_LRN_TYPE]}, AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L3_ZIP_STREET_SN]);

    /**
     * C_D, CM_D, CMC_D, M_D and MC_D, plus Z_D further down, each pair one attribute with OKRES.
     * M_D_Z instead puts OKRES into the array after COBCE and ends in ZIP.
     */
    public static final Index C_D = new Index("c_d", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OBEC]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OKRES]);
    public static final Index CM_D = new Index("cm_d", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_OBEC_COBCE]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OKRES]);
    public static final Index CMC_D = new Index("cmc_d", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_OBEC_MCAST]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OKRES]);

    public static final Index M_D = new Index("m_d", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_COBCE]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OKRES]);
    public static final Index M_D_Z = new Index("m_d_z",
            new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_COBCE], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OKRES]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ZIP]);

    public static final Index MC_D = new Index("mc_d", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_MCAST]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OKRES]);
    /**
     * MC_C and MCAST_CITY further down are built from the same MCAST array and the same OBEC
     * attribute. They differ only in their name strings, "mc_c" and "mcast_city".
     */
    public static final Index MC_C = new Index("mc_c", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_MCAST]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OBEC]);

    public static final Index Z_D = new Index("z_d", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ZIP]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OKRES]);

    /**
     * Mirrors CS_LR_D_LT_ZIP, with OBEC in place of L2_OBEC_STREET and without the LRN_TYPE entry.
     */
    public static final Index C_LR_D_ZIP = new Index("c_lr_d_zip",
            new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OBEC], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_LRN],
                    AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OKRES]}, AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ZIP]);

    /**
     * Has the same entries as ZCS_ZLR_LT_ZCM except that L2_ZIP_OBEC replaces L3_ZIP_OBEC_STREET.
     * The array also starts with L2_ZIP_LRN, so its entry order differs from that constant's.
     */
    public static final Index ZLR_ZC_LT_ZCM = new Index("zlr_zc_lt_zcm",
            new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_ZIP_LRN], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_ZIP_OBEC],
                    AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_LRN_TYPE]}, AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_COBCE]);
    /**
     * Ends in ADDRESS_ID, like the later *_ADDR constants. ZCM_LRN next uses the same
     * L3_ZIP_OBEC_COBCE head alone and ends in LRN instead.
     */
    public static final Index ZCM_LRN_LT_ADDR = new Index("zcm_lrn_lt_addr",
            new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_COBCE], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_LRN],
                    AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_LRN_TYPE]}, AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ADDRESS_ID]);
    public static final Index ZCM_LRN = new Index("zcm_lrn", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_COBCE]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_LRN]);


    /**
     * This block pairs a plain attribute or composite attribute with a REAL_* one. STREET and
     * L2_OBEC_STREET go to REAL_STREET, and COBCE, L2_OBEC_COBCE and L2_ZIP_COBCE go to
     * REAL_COBCE. OBEC and L2_ZIP_OBEC go to REAL_OBEC, OKRES to REAL_OKRES, and ZIP to
     * REAL_POST_OFFICE.
     */
    public static final Index S_OS = new Index("s_os", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_STREET]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_REAL_STREET]);
    public static final Index CS_OS = new Index("cs_os", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_OBEC_STREET]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_REAL_STREET]);
    public static final Index M_OM = new Index("m_om", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_COBCE]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_REAL_COBCE]);

    public static final Index CM_OM = new Index("cm_om", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_OBEC_COBCE]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_REAL_COBCE]);
    public static final Index ZM_OM = new Index("zm_om", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_ZIP_COBCE]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_REAL_COBCE]);
    public static final Index C_OC = new Index("c_oc", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OBEC]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_REAL_OBEC]);
    public static final Index ZC_OC = new Index("zc_oc", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_ZIP_OBEC]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_REAL_OBEC]);
    public static final Index D_OD = new Index("d_od", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OKRES]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_REAL_OKRES]);
    public static final Index ZIP_OPO = new Index("zip_opo", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ZIP]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_REAL_POST_OFFICE]);
    /**
     * From here through CL_CM_LT_ADDR, every constant ends in ADDRESS_ID and has LRN_TYPE as its
     * last array entry. Each is preceded by a different combination of LRN, SN and L2/L3 composite
     * attributes.
     */
    public static final Index ZCS_SN_LRN_LT_ADDR = new Index("zcs_sn_lrn_lt_addr",
            new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_STREET], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_SN],
                    AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_LRN], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_LRN_TYPE]}, AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ADDRESS_ID]);
    /**
     * Same as ZCS_SN_LRN_LT_ADDR with the SN entry dropped. ZC_LRN_LT_ADDR next then swaps
     * L3_ZIP_OBEC_STREET for L2_ZIP_OBEC.
     */
    public static final Index ZCS_LRN_LT_ADDR = new Index("zcs_lrn_lt_addr",
            new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_STREET], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_LRN],
                    AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_LRN_TYPE]}, AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ADDRESS_ID]);
    public static final Index ZC_LRN_LT_ADDR = new Index("zc_lrn_lt_addr",
            new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_ZIP_OBEC], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_LRN],
                    AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_LRN_TYPE]}, AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ADDRESS_ID]);
    /**
     * Like ZCS_SN_LRN_LT_ADDR, but starts from L2_OBEC_STREET instead of L3_ZIP_OBEC_STREET.
     */
    public static final Index CS_SN_LRN_LT_ADDR = new Index("cs_sn_lrn_lt_addr",
            new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_OBEC_STREET], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_SN],
                    AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_LRN], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_LRN_TYPE]}, AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ADDRESS_ID]);
    /**
     * CL_ZCM_LT_ADDR and CL_CM_LT_ADDR both open with L2_OBEC_LRN and close on LRN_TYPE. The
     * middle entry is L3_ZIP_OBEC_COBCE here and L2_OBEC_COBCE in the next constant.
     */
    public static final Index CL_ZCM_LT_ADDR = new Index("cl_zcm_lt_addr",
            new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_OBEC_LRN], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_COBCE],
                    AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_LRN_TYPE]}, AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ADDRESS_ID]);
    public static final Index CL_CM_LT_ADDR = new Index("cl_cm_lt_addr",
            new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_OBEC_LRN], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_OBEC_COBCE],
                    AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_LRN_TYPE]}, AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ADDRESS_ID]);
    /**
     * ZM_CITY, MS_CITY and ZMS_CITY all end in OBEC. They start from L2_ZIP_COBCE, L2_COBCE_STREET
     * and L3_ZIP_COBCE_STREET respectively.
     */
    public static final Index ZM_CITY = new Index("zm_city", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_ZIP_COBCE]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OBEC]);

    public static final Index MS_CITY = new Index("ms_city", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_COBCE_STREET]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OBEC]);
    public static final Index ZMS_CITY = new Index("zms_city", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L3_ZIP_COBCE_STREET]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OBEC]);

    /**
     * AID_SID, ZMS_SID, ZCS_SID, MS_SID and CS_SID end in STREET_ID, starting from ADDRESS_ID or
     * from an L2/L3 STREET composite. SID_S, SID_M, SID_C and SID_Z then start from STREET_ID and
     * end in STREET, COBCE, OBEC and ZIP, so STREET_ID appears on both sides.
     */
    public static final Index AID_SID = new Index("aid_sid", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ADDRESS_ID]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_STREET_ID]);

    public static final Index ZMS_SID = new Index("zms_sid", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L3_ZIP_COBCE_STREET]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_STREET_ID]);
    public static final Index ZCS_SID = new Index("zcs_sid", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_STREET]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_STREET_ID]);

    public static final Index MS_SID = new Index("ms_sid", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_COBCE_STREET]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_STREET_ID]);
    public static final Index CS_SID = new Index("cs_sid", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_OBEC_STREET]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_STREET_ID]);
    public static final Index SID_S = new Index("sid_s", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_STREET_ID]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_STREET]);

    public static final Index SID_M = new Index("sid_m", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_STREET_ID]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_COBCE]);
    public static final Index SID_C = new Index("sid_c", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_STREET_ID]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OBEC]);
    public static final Index SID_Z = new Index("sid_z", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_STREET_ID]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ZIP]);
    /**
     * AID_MID, SID_MID, ZM_MID, ZCM_MID, M_MID and CM_MID each end in COBCE_ID. MID_M, MID_C and
     * MID_Z then start from COBCE_ID, following the same two-way layout as the STREET_ID group
     * above.
     */
    public static final Index AID_MID = new Index("aid_mid", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ADDRESS_ID]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_COBCE_ID]);

    public static final Index SID_MID = new Index("sid_mid", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_STREET_ID]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_COBCE_ID]);
    public static final Index ZM_MID = new Index("zm_mid", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_ZIP_COBCE]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_COBCE_ID]);
    public static final Index ZCM_MID = new Index("zcm_mid", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_COBCE]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_COBCE_ID]);
    public static final Index M_MID = new Index("m_mid", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_COBCE]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_COBCE_ID]);

    public static final Index CM_MID = new Index("cm_mid", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_OBEC_COBCE]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_COBCE_ID]);
    public static final Index MID_M = new Index("mid_m", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_COBCE_ID]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_COBCE]);
    public static final Index MID_C = new Index("mid_c", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_COBCE_ID]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OBEC]);
    public static final Index MID_Z = new Index("mid_z", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_COBCE_ID]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ZIP]);
    /**
     * The OBEC_ID group follows the same pattern. AID_CID, MID_CID, ZC_CID, C_CID and Z_CID end in
     * OBEC_ID, while CID_C and CID_Z start from it and end in OBEC and ZIP.
     */
    public static final Index AID_CID = new Index("aid_cid", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ADDRESS_ID]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OBEC_ID]);

    public static final Index MID_CID = new Index("mid_cid", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_COBCE_ID]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OBEC_ID]);
    public static final Index ZC_CID = new Index("zc_cid", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_ZIP_OBEC]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OBEC_ID]);
    public static final Index C_CID = new Index("c_cid", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OBEC]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OBEC_ID]);
    public static final Index Z_CID = new Index("z_cid", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ZIP]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OBEC_ID]);
    public static final Index CID_C = new Index("cid_c", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OBEC_ID]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OBEC]);

    public static final Index CID_Z = new Index("cid_z", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OBEC_ID]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ZIP]);

    /**
     * Uses the Index constructor that takes a second attribute array instead of a single trailing
     * attribute. The 18 slots of that array match the ATTR_*_RAE/AE integers below: slot 10 holds
     * ZIP and ATTR_ZIP_RAE is 10, and slot 17 holds REAL_REGION and ATTR_REGION_RAE is 17.
     * Inserting, removing or reordering an entry here therefore shifts every later slot away from
     * its constant.
     */
    public static final Index ADDR_REAL_ADDRESS_ENTITY = new Index("addr_real_address_entity",
            new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ADDRESS_ID]},
            new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_REAL_OKRES], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OKRES],
                    AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_REAL_OBEC], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OBEC], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_REAL_COBCE],
                    AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_COBCE], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_REAL_STREET], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_STREET],
                    AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_LRN], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_SN], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ZIP],
                    AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_REAL_POST_OFFICE], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_POST_OFFICE], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_REAL_MCAST],
                    AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_MCAST], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_LRN_TYPE], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_LRN_TYPE],
                    AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_REAL_REGION]});

    public static final Index MCAST_CITY = new Index("mcast_city",
            new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_MCAST]}, AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OBEC]);
    /**
     * Unlike the LRN_TYPE-terminated *_ADDR constants above, this array is only L2_STREET_SN
     * followed by MCAST, ending in ADDRESS_ID.
     */
    public static final Index SSN_MC_ADDR = new Index("ssn_mcast_addr",
            new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_STREET_SN], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_MCAST]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ADDRESS_ID]);

    /**
     * PO_Z pairs POST_OFFICE with ZIP, the reverse of ZIP_PO. PO_M_S_C and PO_S_C both end in
     * OBEC, and only the first has COBCE between POST_OFFICE and STREET.
     */
    public static final Index PO_Z = new Index("po_zip", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_POST_OFFICE]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ZIP]);
    public static final Index PO_M_S_C = new Index("po_m_s_city",
            new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_POST_OFFICE], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_COBCE],
                    AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_STREET]}, AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OBEC]);
    public static final Index PO_S_C = new Index("po_s_city",
            new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_POST_OFFICE], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_STREET]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OBEC]);

    /**
     * Z2M_Z and Z3M_Z end in ZIP, starting from L2_ZIP2_COBCE and L2_ZIP3_COBCE. Z3_D ends in
     * OKRES, starting from DEP_ZIP3.
     */
    public static final Index Z2M_Z = new Index("z2m_z", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_ZIP2_COBCE]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ZIP]);
    public static final Index Z3M_Z = new Index("z3m_z", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_L2_ZIP3_COBCE]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ZIP]);
    public static final Index Z3_D = new Index("z3_d", new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_DEP_ZIP3]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OKRES]);

    /**
     * Lists every Index constant declared above and none of the PrefixIndex constants below. A new
     * Index field is not included unless it is also added here. Listing order mostly follows
     * declaration order but not everywhere: Z_D sits after SSN_MC_ADDR. Code that depends on
     * positions in this array must therefore follow this list, not the field order.
     */
    public static Index[] INDICES = new Index[]{CS_D_ZIP, CM_LR_SN_LT_STREET, C_LR_SN_LT_STREET, CS_LR_D_LT_ZIP,
            CS_SN_D_ZIP, ZS_CITY, ZIP_CITY, ZIP_PO, ZCS_ZSSN_ZCM, ZCS_ZLR_LT_ZCM, ZCS_ZCM, ZLR_LT_ZCM, ZS_ZCM, ZS_ZC,
            ZC_ZLR_ZSN_M_ZCS, ZC_ZLR_M_ZCS, ZCS_ZSSN_ZSLR, ZCS_ZSLR_LT_ZSSN,
            C_D, CM_D, CMC_D, M_D, M_D_Z, MC_D, MC_C, C_LR_D_ZIP, ZLR_ZC_LT_ZCM,
            ZCM_LRN_LT_ADDR, ZCM_LRN, S_OS, CS_OS, M_OM, CM_OM, ZM_OM, C_OC, ZC_OC, D_OD, ZIP_OPO,
            ZCS_SN_LRN_LT_ADDR, ZCS_LRN_LT_ADDR, ZC_LRN_LT_ADDR, CS_SN_LRN_LT_ADDR, CL_ZCM_LT_ADDR,
            CL_CM_LT_ADDR, ZM_CITY, MS_CITY, ZMS_CITY, AID_SID, ZMS_SID, ZCS_SID, MS_SID, CS_SID, SID_S, SID_M, SID_C,
            SID_Z, AID_MID, SID_MID, ZM_MID, ZCM_MID, M_MID, CM_MID, MID_M, MID_C, MID_Z, AID_CID,
            MID_CID, ZC_CID, C_CID, Z_CID, CID_C, CID_Z, ADDR_REAL_ADDRESS_ENTITY, MCAST_CITY, SSN_MC_ADDR, Z_D,
            PO_Z, PO_M_S_C, PO_S_C, Z2M_Z, Z3M_Z, Z3_D};

    /**
     * Values 0 to 17 line up with the 18 slots of ADDR_REAL_ADDRESS_ENTITY's second array. A *_RAE
     * name pairs with a REAL_* attribute, or with an attribute that has no REAL_* form, such as
     * LRN, SN or ZIP. A *_AE name pairs with the plain attribute. For example, ATTR_OBEC_RAE = 2
     * matches slot 2, REAL_OBEC, and ATTR_OBEC_AE = 3 matches slot 3, OBEC.
     */
    public static final int ATTR_OKRES_RAE = 0;
    public static final int ATTR_OKRES_AE = 1;
    public static final int ATTR_OBEC_RAE = 2;
    public static final int ATTR_OBEC_AE = 3;
    public static final int ATTR_COBCE_RAE = 4;
    public static final int ATTR_COBCE_AE = 5;
    public static final int ATTR_STREET_RAE = 6;
    public static final int ATTR_STREET_AE = 7;
    public static final int ATTR_LRN_RAE = 8;
    public static final int ATTR_SN_RAE = 9;
    public static final int ATTR_ZIP_RAE = 10;
    public static final int ATTR_POST_OFFICE_RAE = 11;
    public static final int ATTR_POST_OFFICE_AE = 12;
    public static final int ATTR_MCAST_RAE = 13;
    public static final int ATTR_MCAST_AE = 14;
    public static final int ATTR_LRN_TYPE_RAE = 15;
    public static final int ATTR_LRN_TYPE_AE = 16;
    public static final int ATTR_REGION_RAE = 17;

    // prefix
    public static final PrefixIndex SN_ZIP_OBEC_ULICE = new PrefixIndex("sn_zip_obec_ulice_addr",
            new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_SN], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ZIP],
                    AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OBEC], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_STREET]},
            new AddressAttribute[0],
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ADDRESS_ID]);

    /**
     * Each PrefixIndex takes a name string, a leading attribute array, a second array and a
     * trailing attribute, and all four here end in ADDRESS_ID. This one and SN_ZIP_OBEC_ULICE pass
     * an empty second array, while the two below put OBEC, or STREET and COBCE, there. In the
     * leading array LRN_TYPE comes before LRN, an order the name string does not show.
     */
    public static final PrefixIndex LRN_ZIP_OBEC_ULICE = new PrefixIndex("lrn_zip_obec_ulice_addr",
            new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_LRN_TYPE], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_LRN],
                    AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ZIP], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OBEC], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_STREET]},
            new AddressAttribute[0],
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ADDRESS_ID]);

    /**
     * Shares LRN_TYPE, LRN and ZIP at the start with LRN_ZIP_OBEC_ULICE, but follows them with
     * COBCE and moves OBEC into the second array.
     */
    public static final PrefixIndex LRN_ZIP_COBCE__OBEC = new PrefixIndex("lrn_zip_cobce_obec_addr",
            new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_LRN_TYPE], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_LRN],
                    AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ZIP], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_COBCE]},
            new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_OBEC]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ADDRESS_ID]);

    /**
     * The only prefix constant with both LRN and SN in its leading array. STREET and COBCE go into
     * the second array in that order. Because EXACT_INDICES is typed Index[] and holds these four,
     * PrefixIndex must be assignable to Index.
     */
    public static final PrefixIndex LRN_SN_ZIP__ULICE_COBCE = new PrefixIndex("lrn_sn_zip_ulice_cobce",
            new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_LRN_TYPE], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_LRN],
                    AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_SN], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ZIP]},
            new AddressAttribute[]{AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_STREET], AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_COBCE]},
            AddressAttribute.ATTRIBUTES[AddressAttribute.ATTR_IDX_ADDRESS_ID]);

    // all indexes that can be used for EXACT matching
    public static final Index[] EXACT_INDICES = {SN_ZIP_OBEC_ULICE, LRN_ZIP_OBEC_ULICE, LRN_ZIP_COBCE__OBEC, LRN_SN_ZIP__ULICE_COBCE};

}
