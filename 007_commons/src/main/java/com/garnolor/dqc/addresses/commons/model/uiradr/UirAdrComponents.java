/*
 * Defines the fixed address components of this reference data model, the supporting vectors keyed
 * by them, and a default reference data definition that ties them to a data folder. Most
 * components are dictionaries backed by a lookup file. PSC also normalises its input with a
 * regular expression, and CISLO is a union over LRN and SN. A nested mapper translates between
 * components and integer address attribute indexes through parallel arrays kept in the same order.
 */
package com.garnolor.dqc.addresses.commons.model.uiradr;

import com.garnolor.dqc.addresses.commons.model.AddressAttribute;
import com.garnolor.dqc.addresses.commons.model.SupportingVectorDefinition;
import com.garnolor.dqc.addresses.commons.model.components.DictionaryEntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.DictionaryRegularExpressionComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentReference;
import com.garnolor.dqc.addresses.commons.model.components.UnionEntityComponent;
import com.garnolor.dqc.addresses.commons.model.etalon.ReferenceDataDefinition;
import com.garnolor.dqc.addresses.commons.util.ComponentHelper;

public class UirAdrComponents {
    public static final DictionaryEntityComponent OBEC = ComponentHelper.createTextualDictionaryComponent("obec");
    public static final DictionaryEntityComponent COBCE = ComponentHelper.createTextualDictionaryComponent("cobce");
    public static final DictionaryEntityComponent ULICE = ComponentHelper.createTextualDictionaryComponent("ulice");
    public static final DictionaryEntityComponent PO = ComponentHelper.createTextualDictionaryComponent("posta");
    public static final DictionaryEntityComponent OKRES = ComponentHelper.createTextualDictionaryComponent("okres");
    public static final DictionaryEntityComponent MCAST = ComponentHelper.createTextualDictionaryComponent("mcast");
    public static final DictionaryEntityComponent LRN = new DictionaryEntityComponent("lrn", "objekt.lookup.lkp");
    public static final DictionaryEntityComponent SN = new DictionaryEntityComponent("sn", "adresa.lookup.lkp");
    /**
     * The pattern accepts three digits, an optional space and two digits, and the replacement
     * keeps only the two digit groups, so "110 00" and "11000" both become "11000".
     */
    public static final DictionaryRegularExpressionComponent PSC = new DictionaryRegularExpressionComponent("psc", "posta.lookup.lkp", "(\\d\\d\\d)( )?(\\d\\d)", "$1$3");
    public static final DictionaryEntityComponent ADDRESS_ID = new DictionaryEntityComponent("addr_id", "id.lookup.lkp");
    /**
     * CISLO reads the ids of LRN and SN during static initialisation, so it must be declared after
     * them; placed above them, those fields would still be null and initialising the class would
     * fail.
     */
    public static final UnionEntityComponent CISLO = new UnionEntityComponent("cislo",
        new EntityComponentReference[] {new EntityComponentReference(LRN.getId()),
            new EntityComponentReference(SN.getId())}, "cislo.lookup.lkp");

    /**
     * This is the full component list handed to createDefaultDictionary; it holds CISLO as well as
     * the two components it unites.
     */
    public static final EntityComponent[] COMPONENTS = new EntityComponent[]{
        OKRES,
        OBEC,
        COBCE,
        ULICE,
        LRN,
        SN,
        PSC,
        PO,
        ADDRESS_ID,
        CISLO,
        MCAST

    };

    public static final UnionEntityComponent[] UNION_COMPONENTS = new UnionEntityComponent[] {
        CISLO
    };

    /**
     * Each definition pairs a vector name with the ordered component ids that form its key; this
     * one has four entries, with CISLO in the last two positions.
     */
    public static SupportingVectorDefinition OBEC_ULICE_CISLO_CISLO =  new SupportingVectorDefinition(
        "obec_ulice_cislo_cislo",
        new String[] {
            OBEC.getId(),
            ULICE.getId(),
            CISLO.getId(),
            CISLO.getId()}
    );

    public static SupportingVectorDefinition OBEC_ULICE_CISLO = new SupportingVectorDefinition(
        "obec_ulice_cislo",
        new String[] {
            OBEC.getId(),
            ULICE.getId(),
            CISLO.getId()}
    );

    public static SupportingVectorDefinition OBEC_CISLO = new SupportingVectorDefinition(
        "obec_cislo",
        new String[] {
            OBEC.getId(),
            CISLO.getId()}
    );
    public static SupportingVectorDefinition COBCE_CISLO = new SupportingVectorDefinition(
        "cobce_cislo",
        new String[] {
            COBCE.getId(),
            CISLO.getId()}
    );
    public static SupportingVectorDefinition MCAST_CISLO = new SupportingVectorDefinition(
        "mcast_cislo",
        new String[] {
            MCAST.getId(),
            CISLO.getId()}
    );
    public static SupportingVectorDefinition PSC_CISLO = new SupportingVectorDefinition(
        "psc_cislo",
        new String[] {
            PSC.getId(),
            CISLO.getId()}
    );

    /**
     * These are the supporting vectors that createDefaultDictionary attaches, in this order.
     */
    public static final SupportingVectorDefinition[] VECTORS = new SupportingVectorDefinition[] {
        OBEC_ULICE_CISLO_CISLO,
        OBEC_ULICE_CISLO,
        OBEC_CISLO,
        MCAST_CISLO,
        PSC_CISLO
    };


    /**
     * Builds a new definition on each call; the primary key id "addr_id" equals ADDRESS_ID's id,
     * and pathToData becomes the folder.
     */
    public static ReferenceDataDefinition createDefaultDictionary(String pathToData) {

        ReferenceDataDefinition dd = new ReferenceDataDefinition();
        dd.setPrimaryKeyComponentId("addr_id");
        dd.setComponents(COMPONENTS);
        dd.setFolder(pathToData);
        dd.setSupportingVectors(VECTORS);

        return dd;
    }

    /**
     * Maps components to attribute indexes by position: entry i of comps corresponds to entry i of
     * attributes and of realAttributes. All three arrays must therefore keep the same order and
     * length when a component is added. Union components use their own parallel pair, unionComps
     * and unionAttributes.
     */
    public static class AttributeComponentMapper {

        private static EntityComponent[] comps = {
            OBEC,
            ULICE,
            ADDRESS_ID,
            COBCE,
            MCAST,
            OKRES,
            PO,
            PSC,
            LRN,
            SN
        };

        private static UnionEntityComponent[] unionComps = {
            CISLO
        };


        /**
         * ADDRESS_ID, LRN and SN map to the same index here as in realAttributes.
         */
        private static int[] attributes = {AddressAttribute.ATTR_IDX_OBEC,AddressAttribute.ATTR_IDX_STREET,AddressAttribute.ATTR_IDX_ADDRESS_ID,AddressAttribute.ATTR_IDX_COBCE,AddressAttribute.ATTR_IDX_MCAST,AddressAttribute.ATTR_IDX_OKRES,AddressAttribute.ATTR_IDX_POST_OFFICE,AddressAttribute.ATTR_IDX_ZIP,AddressAttribute.ATTR_IDX_LRN,AddressAttribute.ATTR_IDX_SN};
        /**
         * Has one value per entry of comps.
         */
        private static int[] realAttributes = {AddressAttribute.ATTR_IDX_REAL_OBEC,AddressAttribute.ATTR_IDX_REAL_STREET,AddressAttribute.ATTR_IDX_ADDRESS_ID,AddressAttribute.ATTR_IDX_REAL_COBCE,AddressAttribute.ATTR_IDX_REAL_MCAST,AddressAttribute.ATTR_IDX_REAL_OKRES,AddressAttribute.ATTR_IDX_REAL_POST_OFFICE,AddressAttribute.ATTR_IDX_REAL_REGION,AddressAttribute.ATTR_IDX_LRN,AddressAttribute.ATTR_IDX_SN};

        /**
         * Parallel to unionComps, so index 0 holds the attribute for CISLO.
         */
        private static int[] unionAttributes = {57};

        /**
         * Matches by id rather than by reference, so any instance with an equal id is found, using
         * a linear scan over the ten entries. A component not in comps, CISLO included, throws
         * IllegalStateException.
         */
        public static int getAttributeFor(EntityComponent comp) {

            for (int i = 0; i < comps.length; i++) {
                if (comps[i].getId().equals(comp.getId())) { return attributes[i]; }
            }

            throw new IllegalStateException("CODE: invalid component (" +
                comp.getId() + "). Haven't you forgot to add it?");
        }

        public static int getRealAttributeFor(EntityComponent comp) {

            for (int i = 0; i < comps.length; i++) {
                if (comps[i].getId().equals(comp.getId())) { return realAttributes[i]; }
            }

            throw new IllegalStateException("CODE: invalid component (" +
                comp.getId() + "). Haven't you forgot to add it?");
        }

        /**
         * Reverse lookup over attributes only: returns the first component whose index matches and
         * throws for an unknown index. Real attribute indexes are not searched here.
         */
        public static EntityComponent getComponent(int attribute) {

            for (int i = 0; i < attributes.length; i++) {
                if (attributes[i] == attribute) { return comps[i]; }
            }

            throw new IllegalStateException("invalid attribute: " + attribute);
        }

        /**
         * Only CISLO is registered, so any other union component throws.
         */
        public static int getUnionAttributeFor(UnionEntityComponent comp) {

            for (int i = 0; i < unionComps.length; i++) {
                if (unionComps[i].getId().equals(comp.getId())) {
                    return unionAttributes[i];
                }
            }

            throw new IllegalStateException("CODE: invalid component (" +
                comp.getId() + "). Haven't you forgot to add it?");
        }
    }
}
