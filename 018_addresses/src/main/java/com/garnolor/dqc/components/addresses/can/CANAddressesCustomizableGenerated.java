/*
 * Declares the configurable properties of an address-processing component step: three endpoint
 * holders, named in, out and out_proposals, plus three boolean parameters. Each holder is a static
 * nested class of String properties whose annotations give a category, an optional tab, a
 * DisplayPriority, a DisplayName string and the expected column type. The outer class keeps one
 * final instance of each holder and returns it from a @Required getter, so callers fill the same
 * object that is read later. mapColumns reads every holder field directly, in declaration order,
 * and hands each value with its endpoint and column key to the inherited mapColumn. The boolean
 * parameters take a different path: each setter stores the value and forwards it through
 * mapExpressionLiteralParameter at once, while column values are forwarded only when mapColumns
 * runs.
 */
package com.garnolor.dqc.components.addresses.can;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.tasks.common.usersteps.jar.AbstractClassLoaderComponentStepBase;

/**
 * Generated base of the Canadian address component step: holds the column mappings of the in, out and
 * out_proposals endpoints and the component parameters.
 */
public abstract class CANAddressesCustomizableGenerated extends AbstractClassLoaderComponentStepBase {

    // constructor

    protected CANAddressesCustomizableGenerated(String interfaceResource, String sourceName, String plansBasePackage,
            String moduleNames) {
        // All four arguments go to the superclass unchanged and nothing else runs here. The
        // constructor is protected on an abstract class, so only a subclass can supply these
        // values. The endpoint holders below are field initializers, so they exist by the time any
        // subclass constructor body runs.
        super(interfaceResource, sourceName, plansBasePackage, moduleNames);
    }

    // groups and properties

    private final InEndPoint inEndPoint = new InEndPoint();

    @Required
    @DisplayPriority(priority = 110)
    public InEndPoint getInEndPoint() {
        // Returns the same final instance on every call, so values set through it are the ones
        // mapColumns reads later; the holder itself can never be swapped for another.
        return inEndPoint;
    }

    /**
     * Holds six column properties, all in category propertyCategory.general at priority 0 and none
     * with a PropertyTab. The class is static, so it keeps no reference to the outer step; the
     * outer class reads its private fields directly in mapColumns rather than calling the getters.
     */
    public static class InEndPoint {
        /**
         * Source Street
         */
        private String inSrc_street;

        /**
         * First of the six in properties, with DisplayPriority 140; the rest step up by 10 to 190.
         * mapColumns passes this value as endpoint "in", key "src_street". A null here, the
         * default until the setter runs, reaches that call unchanged.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 140)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.in.src_street.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getInSrc_street() {
            return inSrc_street;
        }

        /**
         * A plain assignment with no check: null, empty or duplicate column names are stored as
         * given. Nothing is forwarded until mapColumns runs, unlike the boolean setters at the end
         * of the class, which forward on every call.
         */
        public void setInSrc_street(String inSrc_street) {
            this.inSrc_street = inSrc_street;
        }

        /**
         * Source Municipality
         */
        private String inSrc_municipality;

        /**
         * DisplayPriority 150, directly after the street at 140. mapColumns reads the field
         * itself, not this getter, and passes it under "in"/"src_municipality".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 150)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.in.src_municipality.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getInSrc_municipality() {
            return inSrc_municipality;
        }

        public void setInSrc_municipality(String inSrc_municipality) {
            this.inSrc_municipality = inSrc_municipality;
        }

        /**
         * Source Province
         */
        private String inSrc_province;

        /**
         * DisplayPriority 160. It is the third of the six "in" calls in mapColumns, which follow
         * the same order as these declarations.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 160)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.in.src_province.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getInSrc_province() {
            return inSrc_province;
        }

        public void setInSrc_province(String inSrc_province) {
            this.inSrc_province = inSrc_province;
        }

        /**
         * Source Postal Code
         */
        private String inSrc_postal_code;

        /**
         * DisplayPriority 170, the last of the four src_ properties. Its mapColumns key
         * "src_postal_code" is the field name with the "in" prefix removed and the first letter
         * lowered, the same pattern the other mapColumns keys follow.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 170)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.in.src_postal_code.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getInSrc_postal_code() {
            return inSrc_postal_code;
        }

        public void setInSrc_postal_code(String inSrc_postal_code) {
            this.inSrc_postal_code = inSrc_postal_code;
        }

        /**
         * Cleansing Code
         */
        private String inCleansing_code;

        /**
         * DisplayPriority 180. Unlike the four properties before it, the name has no src_ part,
         * and mapColumns passes it as "in"/"cleansing_code".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 180)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.in.cleansing_code.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getInCleansing_code() {
            return inCleansing_code;
        }

        public void setInCleansing_code(String inCleansing_code) {
            this.inCleansing_code = inCleansing_code;
        }

        /**
         * Score Address
         */
        private String inScore_address;

        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 190)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.in.score_address.label")
        @Column(expectedColumnTypes = { DataTypeEnum.INTEGER })
        public String getInScore_address() {
            return inScore_address;
        }

        public void setInScore_address(String inScore_address) {
            this.inScore_address = inScore_address;
        }
    }

    /**
     * Final and built at construction, like the other two holders, so getOutEndPoint always
     * returns this one object and mapColumns reads the fields of that same object.
     */
    private final OutEndPoint outEndPoint = new OutEndPoint();

    @Required
    @DisplayPriority(priority = 120)
    public OutEndPoint getOutEndPoint() {
        // Callers change out mappings only through this shared instance's setters. No copy is
        // made, so a setter call through a held reference is seen by the next mapColumns run.
        return outEndPoint;
    }

    /**
     * Holds 77 column properties in five category groups: category.out_pur at 110 (46 properties),
     * category.out_std at 120 (17), category.out_pat at 130 (7, including tmp_address_tracer),
     * category.out_dli at 140 (2) and category.out_out at 150 (5). DisplayPriority runs from 200
     * to 960 in steps of 10, and each property uses the tab propertyTab.category.out_tab.
     */
    public static class OutEndPoint {
        /**
         * Address Type
         */
        private String outPur_address_type;

        /**
         * The first out property, and the only one in this holder whose PropertyTab priority is
         * positive (120); the other 76 pass -1 for the same tab. Its category, category.out_pur at
         * 110, also holds the next 45 properties, up to pur_additional_info_orig at 650.
         * mapColumns passes it as "out"/"pur_address_type".
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 200)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = 120)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_address_type.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_address_type() {
            return outPur_address_type;
        }

        /**
         * The same bare assignment as every setter in the three holders: no trimming or null
         * check, and no effect outside this field until mapColumns runs.
         */
        public void setOutPur_address_type(String outPur_address_type) {
            this.outPur_address_type = outPur_address_type;
        }

        /**
         * Street
         */
        private String outPur_street;

        /**
         * DisplayPriority 210, 10 above the address type. It begins a street triple whose _orig
         * sibling sits at 220. mapColumns passes it as "out"/"pur_street".
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 210)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_street.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_street() {
            return outPur_street;
        }

        public void setOutPur_street(String outPur_street) {
            this.outPur_street = outPur_street;
        }

        /**
         * Street Original
         */
        private String outPur_street_orig;

        /**
         * DisplayPriority 220, paired with pur_street at 210. mapColumns maps the two on
         * consecutive calls, "pur_street" then "pur_street_orig".
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 220)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_street_orig.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_street_orig() {
            return outPur_street_orig;
        }

        public void setOutPur_street_orig(String outPur_street_orig) {
            this.outPur_street_orig = outPur_street_orig;
        }

        /**
         * Municipality
         */
        private String outPur_municipality;

        /**
         * DisplayPriority 230. It opens a group of three municipality properties: this one, _orig
         * at 240 and _rpl at 250, mapped in that order.
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 230)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_municipality.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_municipality() {
            return outPur_municipality;
        }

        public void setOutPur_municipality(String outPur_municipality) {
            this.outPur_municipality = outPur_municipality;
        }

        /**
         * Municipality Original
         */
        private String outPur_municipality_orig;

        /**
         * DisplayPriority 240, the middle of the municipality triple. The order here is plain,
         * _orig, _rpl; the delivery-installation type group further down puts _rpl before _orig.
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 240)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_municipality_orig.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_municipality_orig() {
            return outPur_municipality_orig;
        }

        public void setOutPur_municipality_orig(String outPur_municipality_orig) {
            this.outPur_municipality_orig = outPur_municipality_orig;
        }

        /**
         * Municipality Replaced
         */
        private String outPur_municipality_rpl;

        /**
         * DisplayPriority 250, closing the municipality group. Key "pur_municipality_rpl" under
         * endpoint "out".
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 250)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_municipality_rpl.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_municipality_rpl() {
            return outPur_municipality_rpl;
        }

        public void setOutPur_municipality_rpl(String outPur_municipality_rpl) {
            this.outPur_municipality_rpl = outPur_municipality_rpl;
        }

        /**
         * Province
         */
        private String outPur_province;

        /**
         * DisplayPriority 260. It opens the province group of four (plain 260, _orig 270, _rpl
         * 280, _rpl_std 290), the first group here that has a _rpl_std member.
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 260)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_province.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_province() {
            return outPur_province;
        }

        public void setOutPur_province(String outPur_province) {
            this.outPur_province = outPur_province;
        }

        /**
         * Province Original
         */
        private String outPur_province_orig;

        /**
         * DisplayPriority 270, between the plain province at 260 and _rpl at 280. mapColumns
         * passes it as "out"/"pur_province_orig".
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 270)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_province_orig.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_province_orig() {
            return outPur_province_orig;
        }

        public void setOutPur_province_orig(String outPur_province_orig) {
            this.outPur_province_orig = outPur_province_orig;
        }

        /**
         * Province Replaced
         */
        private String outPur_province_rpl;

        /**
         * DisplayPriority 280. The third of four province properties; its _rpl_std sibling follows
         * at 290.
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 280)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_province_rpl.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_province_rpl() {
            return outPur_province_rpl;
        }

        public void setOutPur_province_rpl(String outPur_province_rpl) {
            this.outPur_province_rpl = outPur_province_rpl;
        }

        /**
         * Province Replaced Standard
         */
        private String outPur_province_rpl_std;

        /**
         * DisplayPriority 290, the last of the province group. The street-direction,
         * delivery-installation-type and route-service-type groups also end with a _rpl_std
         * member.
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 290)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_province_rpl_std.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_province_rpl_std() {
            return outPur_province_rpl_std;
        }

        public void setOutPur_province_rpl_std(String outPur_province_rpl_std) {
            this.outPur_province_rpl_std = outPur_province_rpl_std;
        }

        /**
         * Postal Code
         */
        private String outPur_postal_code;

        /**
         * DisplayPriority 300. Mapped as "out"/"pur_postal_code"; the postal_code3 pair follows at
         * 310 and 320 and is mapped separately.
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 300)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_postal_code.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_postal_code() {
            return outPur_postal_code;
        }

        public void setOutPur_postal_code(String outPur_postal_code) {
            this.outPur_postal_code = outPur_postal_code;
        }

        /**
         * Postal Code 3
         */
        private String outPur_postal_code3;

        /**
         * DisplayPriority 310. A separate property from pur_postal_code at 300, with its own key
         * "pur_postal_code3"; setting one does not touch the other.
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 310)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_postal_code3.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_postal_code3() {
            return outPur_postal_code3;
        }

        public void setOutPur_postal_code3(String outPur_postal_code3) {
            this.outPur_postal_code3 = outPur_postal_code3;
        }

        /**
         * Postal Code 3 Original
         */
        private String outPur_postal_code3_orig;

        /**
         * DisplayPriority 320. It pairs with pur_postal_code3 at 310. No _orig property exists for
         * the plain pur_postal_code.
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 320)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_postal_code3_orig.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_postal_code3_orig() {
            return outPur_postal_code3_orig;
        }

        public void setOutPur_postal_code3_orig(String outPur_postal_code3_orig) {
            this.outPur_postal_code3_orig = outPur_postal_code3_orig;
        }

        /**
         * Unit Designator
         */
        private String outPur_unit_designator;

        /**
         * DisplayPriority 330, opening the unit-designator pair, whose _orig sibling follows at
         * 340.
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 330)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_unit_designator.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_unit_designator() {
            return outPur_unit_designator;
        }

        public void setOutPur_unit_designator(String outPur_unit_designator) {
            this.outPur_unit_designator = outPur_unit_designator;
        }

        /**
         * Unit Designator Original
         */
        private String outPur_unit_designator_orig;

        /**
         * DisplayPriority 340. Mapped as "out"/"pur_unit_designator_orig" directly after the plain
         * designator.
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 340)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_unit_designator_orig.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_unit_designator_orig() {
            return outPur_unit_designator_orig;
        }

        public void setOutPur_unit_designator_orig(String outPur_unit_designator_orig) {
            this.outPur_unit_designator_orig = outPur_unit_designator_orig;
        }

        /**
         * Unit
         */
        private String outPur_unit;

        /**
         * DisplayPriority 350, after both designator properties. It has no _orig sibling in this
         * holder.
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 350)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_unit.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_unit() {
            return outPur_unit;
        }

        public void setOutPur_unit(String outPur_unit) {
            this.outPur_unit = outPur_unit;
        }

        /**
         * Street Number
         */
        private String outPur_sn;

        /**
         * DisplayPriority 360. It opens a street-number group of three: this one, _orig at 370 and
         * _suffix at 380. mapColumns uses the short key "pur_sn".
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 360)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_sn.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_sn() {
            return outPur_sn;
        }

        public void setOutPur_sn(String outPur_sn) {
            this.outPur_sn = outPur_sn;
        }

        /**
         * Street Number Original
         */
        private String outPur_sn_orig;

        /**
         * DisplayPriority 370. It sits between pur_sn at 360 and pur_sn_suffix at 380 and is
         * mapped in the same order.
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 370)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_sn_orig.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_sn_orig() {
            return outPur_sn_orig;
        }

        public void setOutPur_sn_orig(String outPur_sn_orig) {
            this.outPur_sn_orig = outPur_sn_orig;
        }

        /**
         * Street Number Suffix
         */
        private String outPur_sn_suffix;

        /**
         * DisplayPriority 380, closing the street-number group. Key "pur_sn_suffix".
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 380)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_sn_suffix.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_sn_suffix() {
            return outPur_sn_suffix;
        }

        public void setOutPur_sn_suffix(String outPur_sn_suffix) {
            this.outPur_sn_suffix = outPur_sn_suffix;
        }

        /**
         * Street Name
         */
        private String outPur_street_name;

        /**
         * DisplayPriority 390, paired with its _orig sibling at 400. Key "pur_street_name".
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 390)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_street_name.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_street_name() {
            return outPur_street_name;
        }

        public void setOutPur_street_name(String outPur_street_name) {
            this.outPur_street_name = outPur_street_name;
        }

        /**
         * Street Name Original
         */
        private String outPur_street_name_orig;

        /**
         * DisplayPriority 400. mapColumns passes it as "out"/"pur_street_name_orig", right after
         * the plain name.
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 400)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_street_name_orig.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_street_name_orig() {
            return outPur_street_name_orig;
        }

        public void setOutPur_street_name_orig(String outPur_street_name_orig) {
            this.outPur_street_name_orig = outPur_street_name_orig;
        }

        /**
         * Street Type
         */
        private String outPur_street_type;

        /**
         * DisplayPriority 410. It opens a street-type group of three (plain, _orig 420, _rpl 430);
         * unlike province there is no _rpl_std member here.
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 410)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_street_type.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_street_type() {
            return outPur_street_type;
        }

        public void setOutPur_street_type(String outPur_street_type) {
            this.outPur_street_type = outPur_street_type;
        }

        /**
         * Street Type Original
         */
        private String outPur_street_type_orig;

        /**
         * DisplayPriority 420, the middle of the street-type group. Key "pur_street_type_orig".
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 420)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_street_type_orig.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_street_type_orig() {
            return outPur_street_type_orig;
        }

        public void setOutPur_street_type_orig(String outPur_street_type_orig) {
            this.outPur_street_type_orig = outPur_street_type_orig;
        }

        /**
         * Street Type Replaced
         */
        private String outPur_street_type_rpl;

        /**
         * DisplayPriority 430. It closes the street-type group, which has three members where
         * street direction has four.
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 430)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_street_type_rpl.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_street_type_rpl() {
            return outPur_street_type_rpl;
        }

        public void setOutPur_street_type_rpl(String outPur_street_type_rpl) {
            this.outPur_street_type_rpl = outPur_street_type_rpl;
        }

        /**
         * Street Direction
         */
        private String outPur_street_direction;

        /**
         * DisplayPriority 440. It opens the street-direction group of four: plain, _orig 450, _rpl
         * 460, _rpl_std 470.
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 440)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_street_direction.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_street_direction() {
            return outPur_street_direction;
        }

        public void setOutPur_street_direction(String outPur_street_direction) {
            this.outPur_street_direction = outPur_street_direction;
        }

        /**
         * Street Direction Original
         */
        private String outPur_street_direction_orig;

        /**
         * DisplayPriority 450. Mapped as "out"/"pur_street_direction_orig", the second of four
         * consecutive direction calls.
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 450)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_street_direction_orig.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_street_direction_orig() {
            return outPur_street_direction_orig;
        }

        public void setOutPur_street_direction_orig(String outPur_street_direction_orig) {
            this.outPur_street_direction_orig = outPur_street_direction_orig;
        }

        /**
         * Street Direction Replaced
         */
        private String outPur_street_direction_rpl;

        /**
         * DisplayPriority 460. The third direction property, followed by _rpl_std at 470.
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 460)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_street_direction_rpl.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_street_direction_rpl() {
            return outPur_street_direction_rpl;
        }

        public void setOutPur_street_direction_rpl(String outPur_street_direction_rpl) {
            this.outPur_street_direction_rpl = outPur_street_direction_rpl;
        }

        /**
         * Street Direction Replaced Standard
         */
        private String outPur_street_direction_rpl_std;

        /**
         * DisplayPriority 470, ending the direction group with the same plain, _orig, _rpl,
         * _rpl_std order as province.
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 470)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_street_direction_rpl_std.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_street_direction_rpl_std() {
            return outPur_street_direction_rpl_std;
        }

        public void setOutPur_street_direction_rpl_std(String outPur_street_direction_rpl_std) {
            this.outPur_street_direction_rpl_std = outPur_street_direction_rpl_std;
        }

        /**
         * PoBox Identifier
         */
        private String outPur_pobox_identifier;

        /**
         * DisplayPriority 480. It opens three PO box properties: identifier, identifier _orig at
         * 490 and the plain pobox at 500.
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 480)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_pobox_identifier.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_pobox_identifier() {
            return outPur_pobox_identifier;
        }

        public void setOutPur_pobox_identifier(String outPur_pobox_identifier) {
            this.outPur_pobox_identifier = outPur_pobox_identifier;
        }

        /**
         * PoBox Identifier Original
         */
        private String outPur_pobox_identifier_orig;

        /**
         * DisplayPriority 490. Mapped as "out"/"pur_pobox_identifier_orig", between the identifier
         * and the plain pobox.
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 490)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_pobox_identifier_orig.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_pobox_identifier_orig() {
            return outPur_pobox_identifier_orig;
        }

        public void setOutPur_pobox_identifier_orig(String outPur_pobox_identifier_orig) {
            this.outPur_pobox_identifier_orig = outPur_pobox_identifier_orig;
        }

        /**
         * PoBox
         */
        private String outPur_pobox;

        /**
         * DisplayPriority 500. It follows both identifier properties and has no _orig sibling of
         * its own.
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 500)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_pobox.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_pobox() {
            return outPur_pobox;
        }

        public void setOutPur_pobox(String outPur_pobox) {
            this.outPur_pobox = outPur_pobox;
        }

        /**
         * Delivery Installation Type
         */
        private String outPur_delivery_instalation_type;

        /**
         * DisplayPriority 510. It opens the delivery-installation-type group of four. The key
         * keeps the spelling "instalation" exactly as written, and mapColumns repeats it in
         * "pur_delivery_instalation_type".
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 510)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_delivery_instalation_type.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_delivery_instalation_type() {
            return outPur_delivery_instalation_type;
        }

        public void setOutPur_delivery_instalation_type(String outPur_delivery_instalation_type) {
            this.outPur_delivery_instalation_type = outPur_delivery_instalation_type;
        }

        /**
         * Delivery Installation Type Replaced
         */
        private String outPur_delivery_instalation_type_rpl;

        /**
         * DisplayPriority 520. In this group _rpl comes before _orig (530), and mapColumns follows
         * the same order: the _rpl call comes before the _orig call.
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 520)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_delivery_instalation_type_rpl.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_delivery_instalation_type_rpl() {
            return outPur_delivery_instalation_type_rpl;
        }

        public void setOutPur_delivery_instalation_type_rpl(String outPur_delivery_instalation_type_rpl) {
            this.outPur_delivery_instalation_type_rpl = outPur_delivery_instalation_type_rpl;
        }

        /**
         * Delivery Installation Type Original
         */
        private String outPur_delivery_instalation_type_orig;

        /**
         * DisplayPriority 530, after _rpl at 520. It is the only _orig in this holder that follows
         * a _rpl sibling instead of preceding it.
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 530)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_delivery_instalation_type_orig.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_delivery_instalation_type_orig() {
            return outPur_delivery_instalation_type_orig;
        }

        public void setOutPur_delivery_instalation_type_orig(String outPur_delivery_instalation_type_orig) {
            this.outPur_delivery_instalation_type_orig = outPur_delivery_instalation_type_orig;
        }

        /**
         * Delivery Installation Type Replaced Standard
         */
        private String outPur_delivery_instalation_type_rpl_std;

        /**
         * DisplayPriority 540, closing the delivery-installation-type group with its _rpl_std
         * member.
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 540)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_delivery_instalation_type_rpl_std.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_delivery_instalation_type_rpl_std() {
            return outPur_delivery_instalation_type_rpl_std;
        }

        public void setOutPur_delivery_instalation_type_rpl_std(String outPur_delivery_instalation_type_rpl_std) {
            this.outPur_delivery_instalation_type_rpl_std = outPur_delivery_instalation_type_rpl_std;
        }

        /**
         * Delivery Installation Name
         */
        private String outPur_delivery_instalation_name;

        /**
         * DisplayPriority 550. It opens the delivery-installation-name group of three (plain,
         * _orig 560, _rpl 570), which is back in the usual _orig-then-_rpl order.
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 550)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_delivery_instalation_name.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_delivery_instalation_name() {
            return outPur_delivery_instalation_name;
        }

        public void setOutPur_delivery_instalation_name(String outPur_delivery_instalation_name) {
            this.outPur_delivery_instalation_name = outPur_delivery_instalation_name;
        }

        /**
         * Delivery Installation Name Original
         */
        private String outPur_delivery_instalation_name_orig;

        /**
         * DisplayPriority 560. Key "pur_delivery_instalation_name_orig".
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 560)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_delivery_instalation_name_orig.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_delivery_instalation_name_orig() {
            return outPur_delivery_instalation_name_orig;
        }

        public void setOutPur_delivery_instalation_name_orig(String outPur_delivery_instalation_name_orig) {
            this.outPur_delivery_instalation_name_orig = outPur_delivery_instalation_name_orig;
        }

        /**
         * Delivery Installation Name Replaced
         */
        private String outPur_delivery_instalation_name_rpl;

        /**
         * DisplayPriority 570, closing the name group. There is no _rpl_std member here, unlike
         * the type group above.
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 570)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_delivery_instalation_name_rpl.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_delivery_instalation_name_rpl() {
            return outPur_delivery_instalation_name_rpl;
        }

        public void setOutPur_delivery_instalation_name_rpl(String outPur_delivery_instalation_name_rpl) {
            this.outPur_delivery_instalation_name_rpl = outPur_delivery_instalation_name_rpl;
        }

        /**
         * Route Service Type
         */
        private String outPur_route_service_type;

        /**
         * DisplayPriority 580. It opens the route-service-type group of four, ending with _rpl_std
         * at 610.
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 580)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_route_service_type.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_route_service_type() {
            return outPur_route_service_type;
        }

        public void setOutPur_route_service_type(String outPur_route_service_type) {
            this.outPur_route_service_type = outPur_route_service_type;
        }

        /**
         * Route Service Type Original
         */
        private String outPur_route_service_type_orig;

        /**
         * DisplayPriority 590. The second route-service-type property, mapped right after the
         * plain one.
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 590)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_route_service_type_orig.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_route_service_type_orig() {
            return outPur_route_service_type_orig;
        }

        public void setOutPur_route_service_type_orig(String outPur_route_service_type_orig) {
            this.outPur_route_service_type_orig = outPur_route_service_type_orig;
        }

        /**
         * Route Service Type Replaced
         */
        private String outPur_route_service_type_rpl;

        /**
         * DisplayPriority 600. Key "pur_route_service_type_rpl"; its _rpl_std sibling follows at
         * 610.
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 600)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_route_service_type_rpl.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_route_service_type_rpl() {
            return outPur_route_service_type_rpl;
        }

        public void setOutPur_route_service_type_rpl(String outPur_route_service_type_rpl) {
            this.outPur_route_service_type_rpl = outPur_route_service_type_rpl;
        }

        /**
         * Route Service Type Replaced Standard
         */
        private String outPur_route_service_type_rpl_std;

        /**
         * DisplayPriority 610. The last member of the route-service-type group and the last
         * _rpl_std property in the pur group.
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 610)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_route_service_type_rpl_std.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_route_service_type_rpl_std() {
            return outPur_route_service_type_rpl_std;
        }

        public void setOutPur_route_service_type_rpl_std(String outPur_route_service_type_rpl_std) {
            this.outPur_route_service_type_rpl_std = outPur_route_service_type_rpl_std;
        }

        /**
         * Route Service Number
         */
        private String outPur_route_service_number;

        /**
         * DisplayPriority 620. It opens the route-service-number pair, whose _orig sibling follows
         * at 630.
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 620)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_route_service_number.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_route_service_number() {
            return outPur_route_service_number;
        }

        public void setOutPur_route_service_number(String outPur_route_service_number) {
            this.outPur_route_service_number = outPur_route_service_number;
        }

        /**
         * Route Service Number Original
         */
        private String outPur_route_service_number_orig;

        /**
         * DisplayPriority 630. Mapped as "out"/"pur_route_service_number_orig".
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 630)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_route_service_number_orig.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_route_service_number_orig() {
            return outPur_route_service_number_orig;
        }

        public void setOutPur_route_service_number_orig(String outPur_route_service_number_orig) {
            this.outPur_route_service_number_orig = outPur_route_service_number_orig;
        }

        /**
         * Additional info
         */
        private String outPur_additional_info;

        /**
         * DisplayPriority 640. The second-to-last pur property; its _orig pair follows at 650.
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 640)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_additional_info.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_additional_info() {
            return outPur_additional_info;
        }

        public void setOutPur_additional_info(String outPur_additional_info) {
            this.outPur_additional_info = outPur_additional_info;
        }

        /**
         * Additional info Original
         */
        private String outPur_additional_info_orig;

        /**
         * DisplayPriority 650, the 46th and last property in category.out_pur. The next property
         * moves to category.out_std at priority 120.
         */
        @PropertyCategory(value = "category.out_pur", priority = 110)
        @DisplayPriority(priority = 650)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pur_additional_info_orig.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPur_additional_info_orig() {
            return outPur_additional_info_orig;
        }

        public void setOutPur_additional_info_orig(String outPur_additional_info_orig) {
            this.outPur_additional_info_orig = outPur_additional_info_orig;
        }

        /**
         * Province
         */
        private String outStd_province;

        /**
         * The first of 17 properties in category.out_std at priority 120. DisplayPriority 660
         * follows straight on from the pur group's 650, so the sequence has no gap where the
         * category changes. Key "std_province".
         */
        @PropertyCategory(value = "category.out_std", priority = 120)
        @DisplayPriority(priority = 660)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.std_province.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutStd_province() {
            return outStd_province;
        }

        public void setOutStd_province(String outStd_province) {
            this.outStd_province = outStd_province;
        }

        /**
         * Record Type
         */
        private String outStd_record_type;

        /**
         * DisplayPriority 670. Here std_record_type comes second in the std group; in the
         * out_proposals holder the same key is the very last property, at 1730.
         */
        @PropertyCategory(value = "category.out_std", priority = 120)
        @DisplayPriority(priority = 670)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.std_record_type.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutStd_record_type() {
            return outStd_record_type;
        }

        public void setOutStd_record_type(String outStd_record_type) {
            this.outStd_record_type = outStd_record_type;
        }

        /**
         * Municipality
         */
        private String outStd_municipality;

        /**
         * DisplayPriority 680. Mapped as "out"/"std_municipality". Unlike the pur group, no std
         * property here has an _orig or _rpl variant.
         */
        @PropertyCategory(value = "category.out_std", priority = 120)
        @DisplayPriority(priority = 680)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.std_municipality.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutStd_municipality() {
            return outStd_municipality;
        }

        public void setOutStd_municipality(String outStd_municipality) {
            this.outStd_municipality = outStd_municipality;
        }

        /**
         * Postal Code
         */
        private String outStd_postal_code;

        /**
         * DisplayPriority 690. Key "std_postal_code"; no std counterpart of pur_postal_code3 is
         * declared.
         */
        @PropertyCategory(value = "category.out_std", priority = 120)
        @DisplayPriority(priority = 690)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.std_postal_code.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutStd_postal_code() {
            return outStd_postal_code;
        }

        public void setOutStd_postal_code(String outStd_postal_code) {
            this.outStd_postal_code = outStd_postal_code;
        }

        /**
         * Street Number
         */
        private String outStd_sn;

        /**
         * DisplayPriority 700. It uses the short key "std_sn", in the same form as "pur_sn".
         */
        @PropertyCategory(value = "category.out_std", priority = 120)
        @DisplayPriority(priority = 700)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.std_sn.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutStd_sn() {
            return outStd_sn;
        }

        public void setOutStd_sn(String outStd_sn) {
            this.outStd_sn = outStd_sn;
        }

        /**
         * Street Number Suffix
         */
        private String outStd_sn_suffix;

        /**
         * DisplayPriority 710. Key "std_sn_suffix", mapped right after std_sn.
         */
        @PropertyCategory(value = "category.out_std", priority = 120)
        @DisplayPriority(priority = 710)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.std_sn_suffix.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutStd_sn_suffix() {
            return outStd_sn_suffix;
        }

        public void setOutStd_sn_suffix(String outStd_sn_suffix) {
            this.outStd_sn_suffix = outStd_sn_suffix;
        }

        /**
         * Street Name
         */
        private String outStd_street_name;

        /**
         * DisplayPriority 720. Key "std_street_name".
         */
        @PropertyCategory(value = "category.out_std", priority = 120)
        @DisplayPriority(priority = 720)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.std_street_name.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutStd_street_name() {
            return outStd_street_name;
        }

        public void setOutStd_street_name(String outStd_street_name) {
            this.outStd_street_name = outStd_street_name;
        }

        /**
         * Street Direction
         */
        private String outStd_street_direction;

        /**
         * DisplayPriority 730. In the std group direction comes before street type (740); in the
         * pur group type comes first.
         */
        @PropertyCategory(value = "category.out_std", priority = 120)
        @DisplayPriority(priority = 730)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.std_street_direction.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutStd_street_direction() {
            return outStd_street_direction;
        }

        public void setOutStd_street_direction(String outStd_street_direction) {
            this.outStd_street_direction = outStd_street_direction;
        }

        /**
         * Street Type
         */
        private String outStd_street_type;

        /**
         * DisplayPriority 740. Mapped as "out"/"std_street_type".
         */
        @PropertyCategory(value = "category.out_std", priority = 120)
        @DisplayPriority(priority = 740)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.std_street_type.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutStd_street_type() {
            return outStd_street_type;
        }

        public void setOutStd_street_type(String outStd_street_type) {
            this.outStd_street_type = outStd_street_type;
        }

        /**
         * Delivery Installation Type
         */
        private String outStd_delivery_instalation_type;

        /**
         * DisplayPriority 750. Key "std_delivery_instalation_type", with the same "instalation"
         * spelling as the pur keys.
         */
        @PropertyCategory(value = "category.out_std", priority = 120)
        @DisplayPriority(priority = 750)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.std_delivery_instalation_type.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutStd_delivery_instalation_type() {
            return outStd_delivery_instalation_type;
        }

        public void setOutStd_delivery_instalation_type(String outStd_delivery_instalation_type) {
            this.outStd_delivery_instalation_type = outStd_delivery_instalation_type;
        }

        /**
         * Delivery Installation Name
         */
        private String outStd_delivery_instalation_name;

        /**
         * DisplayPriority 760. Key "std_delivery_instalation_name".
         */
        @PropertyCategory(value = "category.out_std", priority = 120)
        @DisplayPriority(priority = 760)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.std_delivery_instalation_name.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutStd_delivery_instalation_name() {
            return outStd_delivery_instalation_name;
        }

        public void setOutStd_delivery_instalation_name(String outStd_delivery_instalation_name) {
            this.outStd_delivery_instalation_name = outStd_delivery_instalation_name;
        }

        /**
         * Route Service Type
         */
        private String outStd_route_service_type;

        /**
         * DisplayPriority 770. Key "std_route_service_type".
         */
        @PropertyCategory(value = "category.out_std", priority = 120)
        @DisplayPriority(priority = 770)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.std_route_service_type.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutStd_route_service_type() {
            return outStd_route_service_type;
        }

        public void setOutStd_route_service_type(String outStd_route_service_type) {
            this.outStd_route_service_type = outStd_route_service_type;
        }

        /**
         * Route Service Number
         */
        private String outStd_route_service_number;

        /**
         * DisplayPriority 780. Key "std_route_service_number".
         */
        @PropertyCategory(value = "category.out_std", priority = 120)
        @DisplayPriority(priority = 780)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.std_route_service_number.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutStd_route_service_number() {
            return outStd_route_service_number;
        }

        public void setOutStd_route_service_number(String outStd_route_service_number) {
            this.outStd_route_service_number = outStd_route_service_number;
        }

        /**
         * PoBox
         */
        private String outStd_pobox;

        /**
         * DisplayPriority 790. The std group has a single pobox property and no pobox identifier.
         */
        @PropertyCategory(value = "category.out_std", priority = 120)
        @DisplayPriority(priority = 790)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.std_pobox.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutStd_pobox() {
            return outStd_pobox;
        }

        public void setOutStd_pobox(String outStd_pobox) {
            this.outStd_pobox = outStd_pobox;
        }

        /**
         * Street
         */
        private String outStd_street;

        /**
         * DisplayPriority 800. std_street appears near the end of the std group, while pur_street
         * is second in the pur group.
         */
        @PropertyCategory(value = "category.out_std", priority = 120)
        @DisplayPriority(priority = 800)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.std_street.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutStd_street() {
            return outStd_street;
        }

        public void setOutStd_street(String outStd_street) {
            this.outStd_street = outStd_street;
        }

        /**
         * Unit
         */
        private String outStd_unit;

        /**
         * DisplayPriority 810. Key "std_unit"; there is no std unit designator.
         */
        @PropertyCategory(value = "category.out_std", priority = 120)
        @DisplayPriority(priority = 810)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.std_unit.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutStd_unit() {
            return outStd_unit;
        }

        public void setOutStd_unit(String outStd_unit) {
            this.outStd_unit = outStd_unit;
        }

        /**
         * Additional info
         */
        private String outStd_additional_info;

        /**
         * DisplayPriority 820, the 17th and last std property. The next property switches to
         * category.out_pat at 130.
         */
        @PropertyCategory(value = "category.out_std", priority = 120)
        @DisplayPriority(priority = 820)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.std_additional_info.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutStd_additional_info() {
            return outStd_additional_info;
        }

        public void setOutStd_additional_info(String outStd_additional_info) {
            this.outStd_additional_info = outStd_additional_info;
        }

        /**
         * Address
         */
        private String outPat_address;

        /**
         * The first of seven properties in category.out_pat at priority 130. DisplayPriority 830
         * follows the std group's 820. Key "pat_address".
         */
        @PropertyCategory(value = "category.out_pat", priority = 130)
        @DisplayPriority(priority = 830)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pat_address.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPat_address() {
            return outPat_address;
        }

        public void setOutPat_address(String outPat_address) {
            this.outPat_address = outPat_address;
        }

        /**
         * Address with street general description
         */
        private String outPat_address_gd;

        /**
         * DisplayPriority 840. Key "pat_address_gd".
         */
        @PropertyCategory(value = "category.out_pat", priority = 130)
        @DisplayPriority(priority = 840)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pat_address_gd.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPat_address_gd() {
            return outPat_address_gd;
        }

        public void setOutPat_address_gd(String outPat_address_gd) {
            this.outPat_address_gd = outPat_address_gd;
        }

        /**
         * POBox address
         */
        private String outPat_address_box;

        /**
         * DisplayPriority 850. Key "pat_address_box".
         */
        @PropertyCategory(value = "category.out_pat", priority = 130)
        @DisplayPriority(priority = 850)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pat_address_box.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPat_address_box() {
            return outPat_address_box;
        }

        public void setOutPat_address_box(String outPat_address_box) {
            this.outPat_address_box = outPat_address_box;
        }

        /**
         * Address without street
         */
        private String outPat_address_province;

        /**
         * DisplayPriority 860. The key is "pat_address_province" even though the Javadoc text
         * reads differently; mapColumns uses the key as written.
         */
        @PropertyCategory(value = "category.out_pat", priority = 130)
        @DisplayPriority(priority = 860)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pat_address_province.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPat_address_province() {
            return outPat_address_province;
        }

        public void setOutPat_address_province(String outPat_address_province) {
            this.outPat_address_province = outPat_address_province;
        }

        /**
         * Street only
         */
        private String outPat_address_street;

        /**
         * DisplayPriority 870. Key "pat_address_street".
         */
        @PropertyCategory(value = "category.out_pat", priority = 130)
        @DisplayPriority(priority = 870)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pat_address_street.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPat_address_street() {
            return outPat_address_street;
        }

        public void setOutPat_address_street(String outPat_address_street) {
            this.outPat_address_street = outPat_address_street;
        }

        /**
         * Address output by regexp_extract
         */
        private String outPat_regexp_address;

        /**
         * DisplayPriority 880. Key "pat_regexp_address", the last of the six pat_-named
         * properties.
         */
        @PropertyCategory(value = "category.out_pat", priority = 130)
        @DisplayPriority(priority = 880)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.pat_regexp_address.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutPat_regexp_address() {
            return outPat_regexp_address;
        }

        public void setOutPat_regexp_address(String outPat_regexp_address) {
            this.outPat_regexp_address = outPat_regexp_address;
        }

        /**
         * Address type descriptor
         */
        private String outTmp_address_tracer;

        /**
         * DisplayPriority 890. Its name starts with tmp_, but it is declared in category.out_pat
         * at 130 together with the six pat_ properties, and mapColumns passes it as
         * "out"/"tmp_address_tracer".
         */
        @PropertyCategory(value = "category.out_pat", priority = 130)
        @DisplayPriority(priority = 890)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.tmp_address_tracer.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutTmp_address_tracer() {
            return outTmp_address_tracer;
        }

        public void setOutTmp_address_tracer(String outTmp_address_tracer) {
            this.outTmp_address_tracer = outTmp_address_tracer;
        }

        /**
         * Pattern
         */
        private String outDli_out_pattern;

        /**
         * The first of two properties in category.out_dli at priority 140, with DisplayPriority
         * 900. Key "dli_out_pattern".
         */
        @PropertyCategory(value = "category.out_dli", priority = 140)
        @DisplayPriority(priority = 900)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.dli_out_pattern.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutDli_out_pattern() {
            return outDli_out_pattern;
        }

        public void setOutDli_out_pattern(String outDli_out_pattern) {
            this.outDli_out_pattern = outDli_out_pattern;
        }

        /**
         * Validation level
         */
        private String outDli_out_validation_level;

        /**
         * DisplayPriority 910, the second and last dli property. In out_proposals the same key is
         * at 1710, after the out_ properties rather than next to dli_out_pattern.
         */
        @PropertyCategory(value = "category.out_dli", priority = 140)
        @DisplayPriority(priority = 910)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.dli_out_validation_level.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutDli_out_validation_level() {
            return outDli_out_validation_level;
        }

        public void setOutDli_out_validation_level(String outDli_out_validation_level) {
            this.outDli_out_validation_level = outDli_out_validation_level;
        }

        /**
         * Street
         */
        private String outOut_street;

        /**
         * The first of five properties in category.out_out at priority 150, with DisplayPriority
         * 920. mapColumns passes it as "out"/"out_street", so the endpoint name and the key prefix
         * are both "out".
         */
        @PropertyCategory(value = "category.out_out", priority = 150)
        @DisplayPriority(priority = 920)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.out_street.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutOut_street() {
            return outOut_street;
        }

        public void setOutOut_street(String outOut_street) {
            this.outOut_street = outOut_street;
        }

        /**
         * Municipality
         */
        private String outOut_municipality;

        /**
         * DisplayPriority 930. Key "out_municipality" under endpoint "out".
         */
        @PropertyCategory(value = "category.out_out", priority = 150)
        @DisplayPriority(priority = 930)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.out_municipality.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutOut_municipality() {
            return outOut_municipality;
        }

        public void setOutOut_municipality(String outOut_municipality) {
            this.outOut_municipality = outOut_municipality;
        }

        /**
         * Province
         */
        private String outOut_province;

        /**
         * DisplayPriority 940. Key "out_province".
         */
        @PropertyCategory(value = "category.out_out", priority = 150)
        @DisplayPriority(priority = 940)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.out_province.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutOut_province() {
            return outOut_province;
        }

        public void setOutOut_province(String outOut_province) {
            this.outOut_province = outOut_province;
        }

        /**
         * Postal Code
         */
        private String outOut_postal_code;

        /**
         * DisplayPriority 950. Key "out_postal_code".
         */
        @PropertyCategory(value = "category.out_out", priority = 150)
        @DisplayPriority(priority = 950)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.out_postal_code.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutOut_postal_code() {
            return outOut_postal_code;
        }

        public void setOutOut_postal_code(String outOut_postal_code) {
            this.outOut_postal_code = outOut_postal_code;
        }

        /**
         * Address Label
         */
        private String outOut_address_label;

        /**
         * DisplayPriority 960, the 77th and last out property. The out_proposals properties
         * continue the sequence at 970.
         */
        @PropertyCategory(value = "category.out_out", priority = 150)
        @DisplayPriority(priority = 960)
        @PropertyTab(value = "propertyTab.category.out_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.out_address_label.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOutOut_address_label() {
            return outOut_address_label;
        }

        public void setOutOut_address_label(String outOut_address_label) {
            this.outOut_address_label = outOut_address_label;
        }
    }

    /**
     * The third final holder. mapColumns reads all 77 of its fields under the endpoint name
     * "out_proposals".
     */
    private final Out_proposalsEndPoint out_proposalsEndPoint = new Out_proposalsEndPoint();

    @Required
    @DisplayPriority(priority = 130)
    public Out_proposalsEndPoint getOut_proposalsEndPoint() {
        // The same instance on every call, as with the other two endpoint getters.
        return out_proposalsEndPoint;
    }

    /**
     * Holds 77 column properties with the same keys as the out holder, but they all share one
     * category, propertyCategory.general at priority 160, instead of five groups. DisplayPriority
     * runs from 970 to 1730 in steps of 10, and each property uses the tab
     * propertyTab.category.out_proposals_tab. The order after the pur group differs from out, so
     * the DisplayPriority offset to each out counterpart is not constant.
     */
    public static class Out_proposalsEndPoint {
        /**
         * Address Type
         */
        private String out_proposalsPur_address_type;

        /**
         * The first out_proposals property and the only one whose tab priority is positive (130);
         * the other 76 pass -1. DisplayPriority 970 is exactly 770 above out's pur_address_type at
         * 200, and that offset of 770 holds for all 46 pur properties because both holders declare
         * them in the same order.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 970)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = 130)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_address_type.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_address_type() {
            return out_proposalsPur_address_type;
        }

        public void setOut_proposalsPur_address_type(String out_proposalsPur_address_type) {
            this.out_proposalsPur_address_type = out_proposalsPur_address_type;
        }

        /**
         * Street
         */
        private String out_proposalsPur_street;

        /**
         * DisplayPriority 980, which is out's 210 plus 770. mapColumns passes it as
         * "out_proposals"/"pur_street".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 980)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_street.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_street() {
            return out_proposalsPur_street;
        }

        public void setOut_proposalsPur_street(String out_proposalsPur_street) {
            this.out_proposalsPur_street = out_proposalsPur_street;
        }

        /**
         * Street Original
         */
        private String out_proposalsPur_street_orig;

        /**
         * DisplayPriority 990, the counterpart of out's 220. Key "pur_street_orig".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 990)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_street_orig.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_street_orig() {
            return out_proposalsPur_street_orig;
        }

        public void setOut_proposalsPur_street_orig(String out_proposalsPur_street_orig) {
            this.out_proposalsPur_street_orig = out_proposalsPur_street_orig;
        }

        /**
         * Municipality
         */
        private String out_proposalsPur_municipality;

        /**
         * DisplayPriority 1000, the first four-digit value in the file. Key "pur_municipality".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1000)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_municipality.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_municipality() {
            return out_proposalsPur_municipality;
        }

        public void setOut_proposalsPur_municipality(String out_proposalsPur_municipality) {
            this.out_proposalsPur_municipality = out_proposalsPur_municipality;
        }

        /**
         * Municipality Original
         */
        private String out_proposalsPur_municipality_orig;

        /**
         * DisplayPriority 1010, out's 240 plus 770. Key "pur_municipality_orig".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1010)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_municipality_orig.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_municipality_orig() {
            return out_proposalsPur_municipality_orig;
        }

        public void setOut_proposalsPur_municipality_orig(String out_proposalsPur_municipality_orig) {
            this.out_proposalsPur_municipality_orig = out_proposalsPur_municipality_orig;
        }

        /**
         * Municipality Replaced
         */
        private String out_proposalsPur_municipality_rpl;

        /**
         * DisplayPriority 1020. Key "pur_municipality_rpl".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1020)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_municipality_rpl.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_municipality_rpl() {
            return out_proposalsPur_municipality_rpl;
        }

        public void setOut_proposalsPur_municipality_rpl(String out_proposalsPur_municipality_rpl) {
            this.out_proposalsPur_municipality_rpl = out_proposalsPur_municipality_rpl;
        }

        /**
         * Province
         */
        private String out_proposalsPur_province;

        /**
         * DisplayPriority 1030. It opens the four province properties, mirroring out's 260 to 290.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1030)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_province.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_province() {
            return out_proposalsPur_province;
        }

        public void setOut_proposalsPur_province(String out_proposalsPur_province) {
            this.out_proposalsPur_province = out_proposalsPur_province;
        }

        /**
         * Province Original
         */
        private String out_proposalsPur_province_orig;

        /**
         * DisplayPriority 1040. Key "pur_province_orig".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1040)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_province_orig.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_province_orig() {
            return out_proposalsPur_province_orig;
        }

        public void setOut_proposalsPur_province_orig(String out_proposalsPur_province_orig) {
            this.out_proposalsPur_province_orig = out_proposalsPur_province_orig;
        }

        /**
         * Province Replaced
         */
        private String out_proposalsPur_province_rpl;

        /**
         * DisplayPriority 1050. Key "pur_province_rpl".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1050)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_province_rpl.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_province_rpl() {
            return out_proposalsPur_province_rpl;
        }

        public void setOut_proposalsPur_province_rpl(String out_proposalsPur_province_rpl) {
            this.out_proposalsPur_province_rpl = out_proposalsPur_province_rpl;
        }

        /**
         * Province Replaced Standard
         */
        private String out_proposalsPur_province_rpl_std;

        /**
         * DisplayPriority 1060, out's 290 plus 770. Key "pur_province_rpl_std".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1060)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_province_rpl_std.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_province_rpl_std() {
            return out_proposalsPur_province_rpl_std;
        }

        public void setOut_proposalsPur_province_rpl_std(String out_proposalsPur_province_rpl_std) {
            this.out_proposalsPur_province_rpl_std = out_proposalsPur_province_rpl_std;
        }

        /**
         * Postal Code
         */
        private String out_proposalsPur_postal_code;

        /**
         * DisplayPriority 1070. Key "pur_postal_code".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1070)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_postal_code.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_postal_code() {
            return out_proposalsPur_postal_code;
        }

        public void setOut_proposalsPur_postal_code(String out_proposalsPur_postal_code) {
            this.out_proposalsPur_postal_code = out_proposalsPur_postal_code;
        }

        /**
         * Postal Code 3
         */
        private String out_proposalsPur_postal_code3;

        /**
         * DisplayPriority 1080. Key "pur_postal_code3", separate from the plain postal code.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1080)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_postal_code3.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_postal_code3() {
            return out_proposalsPur_postal_code3;
        }

        public void setOut_proposalsPur_postal_code3(String out_proposalsPur_postal_code3) {
            this.out_proposalsPur_postal_code3 = out_proposalsPur_postal_code3;
        }

        /**
         * Postal Code 3 Original
         */
        private String out_proposalsPur_postal_code3_orig;

        /**
         * DisplayPriority 1090. Key "pur_postal_code3_orig".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1090)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_postal_code3_orig.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_postal_code3_orig() {
            return out_proposalsPur_postal_code3_orig;
        }

        public void setOut_proposalsPur_postal_code3_orig(String out_proposalsPur_postal_code3_orig) {
            this.out_proposalsPur_postal_code3_orig = out_proposalsPur_postal_code3_orig;
        }

        /**
         * Unit Designator
         */
        private String out_proposalsPur_unit_designator;

        /**
         * DisplayPriority 1100. Key "pur_unit_designator".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1100)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_unit_designator.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_unit_designator() {
            return out_proposalsPur_unit_designator;
        }

        public void setOut_proposalsPur_unit_designator(String out_proposalsPur_unit_designator) {
            this.out_proposalsPur_unit_designator = out_proposalsPur_unit_designator;
        }

        /**
         * Unit Designator Original
         */
        private String out_proposalsPur_unit_designator_orig;

        /**
         * DisplayPriority 1110. Key "pur_unit_designator_orig".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1110)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_unit_designator_orig.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_unit_designator_orig() {
            return out_proposalsPur_unit_designator_orig;
        }

        public void setOut_proposalsPur_unit_designator_orig(String out_proposalsPur_unit_designator_orig) {
            this.out_proposalsPur_unit_designator_orig = out_proposalsPur_unit_designator_orig;
        }

        /**
         * Unit
         */
        private String out_proposalsPur_unit;

        /**
         * DisplayPriority 1120, out's 350 plus 770. Key "pur_unit".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1120)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_unit.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_unit() {
            return out_proposalsPur_unit;
        }

        public void setOut_proposalsPur_unit(String out_proposalsPur_unit) {
            this.out_proposalsPur_unit = out_proposalsPur_unit;
        }

        /**
         * Street Number
         */
        private String out_proposalsPur_sn;

        /**
         * DisplayPriority 1130. Uses the short key "pur_sn", as in out.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1130)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_sn.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_sn() {
            return out_proposalsPur_sn;
        }

        public void setOut_proposalsPur_sn(String out_proposalsPur_sn) {
            this.out_proposalsPur_sn = out_proposalsPur_sn;
        }

        /**
         * Street Number Original
         */
        private String out_proposalsPur_sn_orig;

        /**
         * DisplayPriority 1140. Key "pur_sn_orig".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1140)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_sn_orig.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_sn_orig() {
            return out_proposalsPur_sn_orig;
        }

        public void setOut_proposalsPur_sn_orig(String out_proposalsPur_sn_orig) {
            this.out_proposalsPur_sn_orig = out_proposalsPur_sn_orig;
        }

        /**
         * Street Number Suffix
         */
        private String out_proposalsPur_sn_suffix;

        /**
         * DisplayPriority 1150. Key "pur_sn_suffix".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1150)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_sn_suffix.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_sn_suffix() {
            return out_proposalsPur_sn_suffix;
        }

        public void setOut_proposalsPur_sn_suffix(String out_proposalsPur_sn_suffix) {
            this.out_proposalsPur_sn_suffix = out_proposalsPur_sn_suffix;
        }

        /**
         * Street Name
         */
        private String out_proposalsPur_street_name;

        /**
         * DisplayPriority 1160. Key "pur_street_name".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1160)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_street_name.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_street_name() {
            return out_proposalsPur_street_name;
        }

        public void setOut_proposalsPur_street_name(String out_proposalsPur_street_name) {
            this.out_proposalsPur_street_name = out_proposalsPur_street_name;
        }

        /**
         * Street Name Original
         */
        private String out_proposalsPur_street_name_orig;

        /**
         * DisplayPriority 1170. Key "pur_street_name_orig".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1170)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_street_name_orig.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_street_name_orig() {
            return out_proposalsPur_street_name_orig;
        }

        public void setOut_proposalsPur_street_name_orig(String out_proposalsPur_street_name_orig) {
            this.out_proposalsPur_street_name_orig = out_proposalsPur_street_name_orig;
        }

        /**
         * Street Type
         */
        private String out_proposalsPur_street_type;

        /**
         * DisplayPriority 1180. It opens the three street-type properties (plain, _orig, _rpl), as
         * in out.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1180)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_street_type.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_street_type() {
            return out_proposalsPur_street_type;
        }

        public void setOut_proposalsPur_street_type(String out_proposalsPur_street_type) {
            this.out_proposalsPur_street_type = out_proposalsPur_street_type;
        }

        /**
         * Street Type Original
         */
        private String out_proposalsPur_street_type_orig;

        /**
         * DisplayPriority 1190. Key "pur_street_type_orig".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1190)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_street_type_orig.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_street_type_orig() {
            return out_proposalsPur_street_type_orig;
        }

        public void setOut_proposalsPur_street_type_orig(String out_proposalsPur_street_type_orig) {
            this.out_proposalsPur_street_type_orig = out_proposalsPur_street_type_orig;
        }

        /**
         * Street Type Replaced
         */
        private String out_proposalsPur_street_type_rpl;

        /**
         * DisplayPriority 1200, out's 430 plus 770. Key "pur_street_type_rpl".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1200)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_street_type_rpl.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_street_type_rpl() {
            return out_proposalsPur_street_type_rpl;
        }

        public void setOut_proposalsPur_street_type_rpl(String out_proposalsPur_street_type_rpl) {
            this.out_proposalsPur_street_type_rpl = out_proposalsPur_street_type_rpl;
        }

        /**
         * Street Direction
         */
        private String out_proposalsPur_street_direction;

        /**
         * DisplayPriority 1210. It opens the four street-direction properties.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1210)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_street_direction.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_street_direction() {
            return out_proposalsPur_street_direction;
        }

        public void setOut_proposalsPur_street_direction(String out_proposalsPur_street_direction) {
            this.out_proposalsPur_street_direction = out_proposalsPur_street_direction;
        }

        /**
         * Street Direction Original
         */
        private String out_proposalsPur_street_direction_orig;

        /**
         * DisplayPriority 1220. Key "pur_street_direction_orig".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1220)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_street_direction_orig.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_street_direction_orig() {
            return out_proposalsPur_street_direction_orig;
        }

        public void setOut_proposalsPur_street_direction_orig(String out_proposalsPur_street_direction_orig) {
            this.out_proposalsPur_street_direction_orig = out_proposalsPur_street_direction_orig;
        }

        /**
         * Street Direction Replaced
         */
        private String out_proposalsPur_street_direction_rpl;

        /**
         * DisplayPriority 1230. Key "pur_street_direction_rpl".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1230)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_street_direction_rpl.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_street_direction_rpl() {
            return out_proposalsPur_street_direction_rpl;
        }

        public void setOut_proposalsPur_street_direction_rpl(String out_proposalsPur_street_direction_rpl) {
            this.out_proposalsPur_street_direction_rpl = out_proposalsPur_street_direction_rpl;
        }

        /**
         * Street Direction Replaced Standard
         */
        private String out_proposalsPur_street_direction_rpl_std;

        /**
         * DisplayPriority 1240. Key "pur_street_direction_rpl_std".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1240)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_street_direction_rpl_std.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_street_direction_rpl_std() {
            return out_proposalsPur_street_direction_rpl_std;
        }

        public void setOut_proposalsPur_street_direction_rpl_std(String out_proposalsPur_street_direction_rpl_std) {
            this.out_proposalsPur_street_direction_rpl_std = out_proposalsPur_street_direction_rpl_std;
        }

        /**
         * PoBox Identifier
         */
        private String out_proposalsPur_pobox_identifier;

        /**
         * DisplayPriority 1250. Key "pur_pobox_identifier".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1250)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_pobox_identifier.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_pobox_identifier() {
            return out_proposalsPur_pobox_identifier;
        }

        public void setOut_proposalsPur_pobox_identifier(String out_proposalsPur_pobox_identifier) {
            this.out_proposalsPur_pobox_identifier = out_proposalsPur_pobox_identifier;
        }

        /**
         * PoBox Identifier Original
         */
        private String out_proposalsPur_pobox_identifier_orig;

        /**
         * DisplayPriority 1260. Key "pur_pobox_identifier_orig".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1260)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_pobox_identifier_orig.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_pobox_identifier_orig() {
            return out_proposalsPur_pobox_identifier_orig;
        }

        public void setOut_proposalsPur_pobox_identifier_orig(String out_proposalsPur_pobox_identifier_orig) {
            this.out_proposalsPur_pobox_identifier_orig = out_proposalsPur_pobox_identifier_orig;
        }

        /**
         * PoBox
         */
        private String out_proposalsPur_pobox;

        /**
         * DisplayPriority 1270. Key "pur_pobox".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1270)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_pobox.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_pobox() {
            return out_proposalsPur_pobox;
        }

        public void setOut_proposalsPur_pobox(String out_proposalsPur_pobox) {
            this.out_proposalsPur_pobox = out_proposalsPur_pobox;
        }

        /**
         * Delivery Installation Type
         */
        private String out_proposalsPur_delivery_instalation_type;

        /**
         * DisplayPriority 1280. It opens the delivery-installation-type group, with the same
         * "instalation" spelling in the key as in out.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1280)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_delivery_instalation_type.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_delivery_instalation_type() {
            return out_proposalsPur_delivery_instalation_type;
        }

        public void setOut_proposalsPur_delivery_instalation_type(String out_proposalsPur_delivery_instalation_type) {
            this.out_proposalsPur_delivery_instalation_type = out_proposalsPur_delivery_instalation_type;
        }

        /**
         * Delivery Installation Type Replaced
         */
        private String out_proposalsPur_delivery_instalation_type_rpl;

        /**
         * DisplayPriority 1290. As in out, _rpl comes before _orig in this group, and mapColumns
         * keeps that order.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1290)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_delivery_instalation_type_rpl.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_delivery_instalation_type_rpl() {
            return out_proposalsPur_delivery_instalation_type_rpl;
        }

        public void setOut_proposalsPur_delivery_instalation_type_rpl(String out_proposalsPur_delivery_instalation_type_rpl) {
            this.out_proposalsPur_delivery_instalation_type_rpl = out_proposalsPur_delivery_instalation_type_rpl;
        }

        /**
         * Delivery Installation Type Original
         */
        private String out_proposalsPur_delivery_instalation_type_orig;

        /**
         * DisplayPriority 1300, after _rpl at 1290. Key "pur_delivery_instalation_type_orig".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1300)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_delivery_instalation_type_orig.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_delivery_instalation_type_orig() {
            return out_proposalsPur_delivery_instalation_type_orig;
        }

        public void setOut_proposalsPur_delivery_instalation_type_orig(String out_proposalsPur_delivery_instalation_type_orig) {
            this.out_proposalsPur_delivery_instalation_type_orig = out_proposalsPur_delivery_instalation_type_orig;
        }

        /**
         * Delivery Installation Type Replaced Standard
         */
        private String out_proposalsPur_delivery_instalation_type_rpl_std;

        /**
         * DisplayPriority 1310. Key "pur_delivery_instalation_type_rpl_std".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1310)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_delivery_instalation_type_rpl_std.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_delivery_instalation_type_rpl_std() {
            return out_proposalsPur_delivery_instalation_type_rpl_std;
        }

        public void setOut_proposalsPur_delivery_instalation_type_rpl_std(String out_proposalsPur_delivery_instalation_type_rpl_std) {
            this.out_proposalsPur_delivery_instalation_type_rpl_std = out_proposalsPur_delivery_instalation_type_rpl_std;
        }

        /**
         * Delivery Installation Name
         */
        private String out_proposalsPur_delivery_instalation_name;

        /**
         * DisplayPriority 1320. It opens the three delivery-installation-name properties.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1320)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_delivery_instalation_name.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_delivery_instalation_name() {
            return out_proposalsPur_delivery_instalation_name;
        }

        public void setOut_proposalsPur_delivery_instalation_name(String out_proposalsPur_delivery_instalation_name) {
            this.out_proposalsPur_delivery_instalation_name = out_proposalsPur_delivery_instalation_name;
        }

        /**
         * Delivery Installation Name Original
         */
        private String out_proposalsPur_delivery_instalation_name_orig;

        /**
         * DisplayPriority 1330. Key "pur_delivery_instalation_name_orig".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1330)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_delivery_instalation_name_orig.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_delivery_instalation_name_orig() {
            return out_proposalsPur_delivery_instalation_name_orig;
        }

        public void setOut_proposalsPur_delivery_instalation_name_orig(String out_proposalsPur_delivery_instalation_name_orig) {
            this.out_proposalsPur_delivery_instalation_name_orig = out_proposalsPur_delivery_instalation_name_orig;
        }

        /**
         * Delivery Installation Name Replaced
         */
        private String out_proposalsPur_delivery_instalation_name_rpl;

        /**
         * DisplayPriority 1340. Key "pur_delivery_instalation_name_rpl".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1340)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_delivery_instalation_name_rpl.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_delivery_instalation_name_rpl() {
            return out_proposalsPur_delivery_instalation_name_rpl;
        }

        public void setOut_proposalsPur_delivery_instalation_name_rpl(String out_proposalsPur_delivery_instalation_name_rpl) {
            this.out_proposalsPur_delivery_instalation_name_rpl = out_proposalsPur_delivery_instalation_name_rpl;
        }

        /**
         * Route Service Type
         */
        private String out_proposalsPur_route_service_type;

        /**
         * DisplayPriority 1350. It opens the four route-service-type properties.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1350)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_route_service_type.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_route_service_type() {
            return out_proposalsPur_route_service_type;
        }

        public void setOut_proposalsPur_route_service_type(String out_proposalsPur_route_service_type) {
            this.out_proposalsPur_route_service_type = out_proposalsPur_route_service_type;
        }

        /**
         * Route Service Type Original
         */
        private String out_proposalsPur_route_service_type_orig;

        /**
         * DisplayPriority 1360. Key "pur_route_service_type_orig".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1360)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_route_service_type_orig.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_route_service_type_orig() {
            return out_proposalsPur_route_service_type_orig;
        }

        public void setOut_proposalsPur_route_service_type_orig(String out_proposalsPur_route_service_type_orig) {
            this.out_proposalsPur_route_service_type_orig = out_proposalsPur_route_service_type_orig;
        }

        /**
         * Route Service Type Replaced
         */
        private String out_proposalsPur_route_service_type_rpl;

        /**
         * DisplayPriority 1370. Key "pur_route_service_type_rpl".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1370)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_route_service_type_rpl.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_route_service_type_rpl() {
            return out_proposalsPur_route_service_type_rpl;
        }

        public void setOut_proposalsPur_route_service_type_rpl(String out_proposalsPur_route_service_type_rpl) {
            this.out_proposalsPur_route_service_type_rpl = out_proposalsPur_route_service_type_rpl;
        }

        /**
         * Route Service Type Replaced Standard
         */
        private String out_proposalsPur_route_service_type_rpl_std;

        /**
         * DisplayPriority 1380. Key "pur_route_service_type_rpl_std".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1380)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_route_service_type_rpl_std.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_route_service_type_rpl_std() {
            return out_proposalsPur_route_service_type_rpl_std;
        }

        public void setOut_proposalsPur_route_service_type_rpl_std(String out_proposalsPur_route_service_type_rpl_std) {
            this.out_proposalsPur_route_service_type_rpl_std = out_proposalsPur_route_service_type_rpl_std;
        }

        /**
         * Route Service Number
         */
        private String out_proposalsPur_route_service_number;

        /**
         * DisplayPriority 1390. Key "pur_route_service_number".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1390)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_route_service_number.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_route_service_number() {
            return out_proposalsPur_route_service_number;
        }

        public void setOut_proposalsPur_route_service_number(String out_proposalsPur_route_service_number) {
            this.out_proposalsPur_route_service_number = out_proposalsPur_route_service_number;
        }

        /**
         * Route Service Number Original
         */
        private String out_proposalsPur_route_service_number_orig;

        /**
         * DisplayPriority 1400. Key "pur_route_service_number_orig".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1400)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_route_service_number_orig.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_route_service_number_orig() {
            return out_proposalsPur_route_service_number_orig;
        }

        public void setOut_proposalsPur_route_service_number_orig(String out_proposalsPur_route_service_number_orig) {
            this.out_proposalsPur_route_service_number_orig = out_proposalsPur_route_service_number_orig;
        }

        /**
         * Additional info
         */
        private String out_proposalsPur_additional_info;

        /**
         * DisplayPriority 1410. Key "pur_additional_info".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1410)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_additional_info.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_additional_info() {
            return out_proposalsPur_additional_info;
        }

        public void setOut_proposalsPur_additional_info(String out_proposalsPur_additional_info) {
            this.out_proposalsPur_additional_info = out_proposalsPur_additional_info;
        }

        /**
         * Additional info Original
         */
        private String out_proposalsPur_additional_info_orig;

        /**
         * DisplayPriority 1420, the last of the 46 pur properties and still exactly out's 650 plus
         * 770.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1420)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pur_additional_info_orig.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPur_additional_info_orig() {
            return out_proposalsPur_additional_info_orig;
        }

        public void setOut_proposalsPur_additional_info_orig(String out_proposalsPur_additional_info_orig) {
            this.out_proposalsPur_additional_info_orig = out_proposalsPur_additional_info_orig;
        }

        /**
         * Province
         */
        private String out_proposalsStd_province;

        /**
         * DisplayPriority 1430 equals out's std_province at 660 plus 770. From the next property
         * on, the offset drops to 760, because std_record_type is not declared here but at the end
         * of this holder.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1430)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.std_province.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsStd_province() {
            return out_proposalsStd_province;
        }

        public void setOut_proposalsStd_province(String out_proposalsStd_province) {
            this.out_proposalsStd_province = out_proposalsStd_province;
        }

        /**
         * Municipality
         */
        private String out_proposalsStd_municipality;

        /**
         * DisplayPriority 1440 against out's std_municipality at 680: 1440 minus 680 gives 760,
         * one step of 10 less than the pur offset, because std_record_type does not sit between
         * them here.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1440)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.std_municipality.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsStd_municipality() {
            return out_proposalsStd_municipality;
        }

        public void setOut_proposalsStd_municipality(String out_proposalsStd_municipality) {
            this.out_proposalsStd_municipality = out_proposalsStd_municipality;
        }

        /**
         * Postal Code
         */
        private String out_proposalsStd_postal_code;

        /**
         * DisplayPriority 1450, out's 690 plus 760. Key "std_postal_code".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1450)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.std_postal_code.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsStd_postal_code() {
            return out_proposalsStd_postal_code;
        }

        public void setOut_proposalsStd_postal_code(String out_proposalsStd_postal_code) {
            this.out_proposalsStd_postal_code = out_proposalsStd_postal_code;
        }

        /**
         * Street Number
         */
        private String out_proposalsStd_sn;

        /**
         * DisplayPriority 1460. Key "std_sn".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1460)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.std_sn.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsStd_sn() {
            return out_proposalsStd_sn;
        }

        public void setOut_proposalsStd_sn(String out_proposalsStd_sn) {
            this.out_proposalsStd_sn = out_proposalsStd_sn;
        }

        /**
         * Street Number Suffix
         */
        private String out_proposalsStd_sn_suffix;

        /**
         * DisplayPriority 1470. Key "std_sn_suffix".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1470)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.std_sn_suffix.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsStd_sn_suffix() {
            return out_proposalsStd_sn_suffix;
        }

        public void setOut_proposalsStd_sn_suffix(String out_proposalsStd_sn_suffix) {
            this.out_proposalsStd_sn_suffix = out_proposalsStd_sn_suffix;
        }

        /**
         * Street Name
         */
        private String out_proposalsStd_street_name;

        /**
         * DisplayPriority 1480. Key "std_street_name".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1480)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.std_street_name.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsStd_street_name() {
            return out_proposalsStd_street_name;
        }

        public void setOut_proposalsStd_street_name(String out_proposalsStd_street_name) {
            this.out_proposalsStd_street_name = out_proposalsStd_street_name;
        }

        /**
         * Street Direction
         */
        private String out_proposalsStd_street_direction;

        /**
         * DisplayPriority 1490. Key "std_street_direction", placed before street type, as in out.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1490)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.std_street_direction.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsStd_street_direction() {
            return out_proposalsStd_street_direction;
        }

        public void setOut_proposalsStd_street_direction(String out_proposalsStd_street_direction) {
            this.out_proposalsStd_street_direction = out_proposalsStd_street_direction;
        }

        /**
         * Street Type
         */
        private String out_proposalsStd_street_type;

        /**
         * DisplayPriority 1500. Key "std_street_type".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1500)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.std_street_type.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsStd_street_type() {
            return out_proposalsStd_street_type;
        }

        public void setOut_proposalsStd_street_type(String out_proposalsStd_street_type) {
            this.out_proposalsStd_street_type = out_proposalsStd_street_type;
        }

        /**
         * Delivery Installation Type
         */
        private String out_proposalsStd_delivery_instalation_type;

        /**
         * DisplayPriority 1510. Key "std_delivery_instalation_type".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1510)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.std_delivery_instalation_type.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsStd_delivery_instalation_type() {
            return out_proposalsStd_delivery_instalation_type;
        }

        public void setOut_proposalsStd_delivery_instalation_type(String out_proposalsStd_delivery_instalation_type) {
            this.out_proposalsStd_delivery_instalation_type = out_proposalsStd_delivery_instalation_type;
        }

        /**
         * Delivery Installation Name
         */
        private String out_proposalsStd_delivery_instalation_name;

        /**
         * DisplayPriority 1520. Key "std_delivery_instalation_name".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1520)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.std_delivery_instalation_name.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsStd_delivery_instalation_name() {
            return out_proposalsStd_delivery_instalation_name;
        }

        public void setOut_proposalsStd_delivery_instalation_name(String out_proposalsStd_delivery_instalation_name) {
            this.out_proposalsStd_delivery_instalation_name = out_proposalsStd_delivery_instalation_name;
        }

        /**
         * Route Service Type
         */
        private String out_proposalsStd_route_service_type;

        /**
         * DisplayPriority 1530. Key "std_route_service_type".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1530)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.std_route_service_type.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsStd_route_service_type() {
            return out_proposalsStd_route_service_type;
        }

        public void setOut_proposalsStd_route_service_type(String out_proposalsStd_route_service_type) {
            this.out_proposalsStd_route_service_type = out_proposalsStd_route_service_type;
        }

        /**
         * Route Service Number
         */
        private String out_proposalsStd_route_service_number;

        /**
         * DisplayPriority 1540. Key "std_route_service_number".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1540)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.std_route_service_number.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsStd_route_service_number() {
            return out_proposalsStd_route_service_number;
        }

        public void setOut_proposalsStd_route_service_number(String out_proposalsStd_route_service_number) {
            this.out_proposalsStd_route_service_number = out_proposalsStd_route_service_number;
        }

        /**
         * PoBox
         */
        private String out_proposalsStd_pobox;

        /**
         * DisplayPriority 1550. Key "std_pobox".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1550)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.std_pobox.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsStd_pobox() {
            return out_proposalsStd_pobox;
        }

        public void setOut_proposalsStd_pobox(String out_proposalsStd_pobox) {
            this.out_proposalsStd_pobox = out_proposalsStd_pobox;
        }

        /**
         * Street
         */
        private String out_proposalsStd_street;

        /**
         * DisplayPriority 1560. Key "std_street".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1560)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.std_street.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsStd_street() {
            return out_proposalsStd_street;
        }

        public void setOut_proposalsStd_street(String out_proposalsStd_street) {
            this.out_proposalsStd_street = out_proposalsStd_street;
        }

        /**
         * Unit
         */
        private String out_proposalsStd_unit;

        /**
         * DisplayPriority 1570. Key "std_unit".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1570)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.std_unit.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsStd_unit() {
            return out_proposalsStd_unit;
        }

        public void setOut_proposalsStd_unit(String out_proposalsStd_unit) {
            this.out_proposalsStd_unit = out_proposalsStd_unit;
        }

        /**
         * Additional info
         */
        private String out_proposalsStd_additional_info;

        /**
         * DisplayPriority 1580, out's 820 plus 760. This is the 16th std property here; out has 17
         * at this point.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1580)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.std_additional_info.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsStd_additional_info() {
            return out_proposalsStd_additional_info;
        }

        public void setOut_proposalsStd_additional_info(String out_proposalsStd_additional_info) {
            this.out_proposalsStd_additional_info = out_proposalsStd_additional_info;
        }

        /**
         * Address
         */
        private String out_proposalsPat_address;

        /**
         * DisplayPriority 1590, out's 830 plus 760. Key "pat_address"; unlike in out, it stays in
         * the single general category.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1590)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pat_address.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPat_address() {
            return out_proposalsPat_address;
        }

        public void setOut_proposalsPat_address(String out_proposalsPat_address) {
            this.out_proposalsPat_address = out_proposalsPat_address;
        }

        /**
         * Address with street general description
         */
        private String out_proposalsPat_address_gd;

        /**
         * DisplayPriority 1600. Key "pat_address_gd".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1600)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pat_address_gd.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPat_address_gd() {
            return out_proposalsPat_address_gd;
        }

        public void setOut_proposalsPat_address_gd(String out_proposalsPat_address_gd) {
            this.out_proposalsPat_address_gd = out_proposalsPat_address_gd;
        }

        /**
         * POBox address
         */
        private String out_proposalsPat_address_box;

        /**
         * DisplayPriority 1610. Key "pat_address_box".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1610)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pat_address_box.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPat_address_box() {
            return out_proposalsPat_address_box;
        }

        public void setOut_proposalsPat_address_box(String out_proposalsPat_address_box) {
            this.out_proposalsPat_address_box = out_proposalsPat_address_box;
        }

        /**
         * Address without street
         */
        private String out_proposalsPat_address_province;

        /**
         * DisplayPriority 1620. Key "pat_address_province".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1620)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pat_address_province.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPat_address_province() {
            return out_proposalsPat_address_province;
        }

        public void setOut_proposalsPat_address_province(String out_proposalsPat_address_province) {
            this.out_proposalsPat_address_province = out_proposalsPat_address_province;
        }

        /**
         * Street only
         */
        private String out_proposalsPat_address_street;

        /**
         * DisplayPriority 1630. Key "pat_address_street".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1630)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pat_address_street.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPat_address_street() {
            return out_proposalsPat_address_street;
        }

        public void setOut_proposalsPat_address_street(String out_proposalsPat_address_street) {
            this.out_proposalsPat_address_street = out_proposalsPat_address_street;
        }

        /**
         * Address output by regexp_extract
         */
        private String out_proposalsPat_regexp_address;

        /**
         * DisplayPriority 1640. Key "pat_regexp_address".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1640)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.pat_regexp_address.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsPat_regexp_address() {
            return out_proposalsPat_regexp_address;
        }

        public void setOut_proposalsPat_regexp_address(String out_proposalsPat_regexp_address) {
            this.out_proposalsPat_regexp_address = out_proposalsPat_regexp_address;
        }

        /**
         * Address type descriptor
         */
        private String out_proposalsTmp_address_tracer;

        /**
         * DisplayPriority 1650, out's 890 plus 760. Key "tmp_address_tracer".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1650)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.tmp_address_tracer.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsTmp_address_tracer() {
            return out_proposalsTmp_address_tracer;
        }

        public void setOut_proposalsTmp_address_tracer(String out_proposalsTmp_address_tracer) {
            this.out_proposalsTmp_address_tracer = out_proposalsTmp_address_tracer;
        }

        /**
         * Pattern
         */
        private String out_proposalsDli_out_pattern;

        /**
         * DisplayPriority 1660, out's 900 plus 760. Here dli_out_pattern is followed by the out_
         * properties rather than by dli_out_validation_level.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1660)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.dli_out_pattern.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsDli_out_pattern() {
            return out_proposalsDli_out_pattern;
        }

        public void setOut_proposalsDli_out_pattern(String out_proposalsDli_out_pattern) {
            this.out_proposalsDli_out_pattern = out_proposalsDli_out_pattern;
        }

        /**
         * Street
         */
        private String out_proposalsOut_street;

        /**
         * DisplayPriority 1670 against out's out_street at 920: the offset is now 750, because
         * dli_out_validation_level was moved past this group.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1670)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.out_street.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsOut_street() {
            return out_proposalsOut_street;
        }

        public void setOut_proposalsOut_street(String out_proposalsOut_street) {
            this.out_proposalsOut_street = out_proposalsOut_street;
        }

        /**
         * Municipality
         */
        private String out_proposalsOut_municipality;

        /**
         * DisplayPriority 1680, out's 930 plus 750. Key "out_municipality" under endpoint
         * "out_proposals".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1680)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.out_municipality.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsOut_municipality() {
            return out_proposalsOut_municipality;
        }

        public void setOut_proposalsOut_municipality(String out_proposalsOut_municipality) {
            this.out_proposalsOut_municipality = out_proposalsOut_municipality;
        }

        /**
         * Province
         */
        private String out_proposalsOut_province;

        /**
         * DisplayPriority 1690. Key "out_province".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1690)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.out_province.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsOut_province() {
            return out_proposalsOut_province;
        }

        public void setOut_proposalsOut_province(String out_proposalsOut_province) {
            this.out_proposalsOut_province = out_proposalsOut_province;
        }

        /**
         * Postal Code
         */
        private String out_proposalsOut_postal_code;

        /**
         * DisplayPriority 1700, out's 950 plus 750. Key "out_postal_code".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1700)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.out_postal_code.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsOut_postal_code() {
            return out_proposalsOut_postal_code;
        }

        public void setOut_proposalsOut_postal_code(String out_proposalsOut_postal_code) {
            this.out_proposalsOut_postal_code = out_proposalsOut_postal_code;
        }

        /**
         * Validation level
         */
        private String out_proposalsDli_out_validation_level;

        /**
         * DisplayPriority 1710. In out this key is at 910, so the offset here is 800, the largest
         * of any property except std_record_type.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1710)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.dli_out_validation_level.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsDli_out_validation_level() {
            return out_proposalsDli_out_validation_level;
        }

        public void setOut_proposalsDli_out_validation_level(String out_proposalsDli_out_validation_level) {
            this.out_proposalsDli_out_validation_level = out_proposalsDli_out_validation_level;
        }

        /**
         * Address Label
         */
        private String out_proposalsOut_address_label;

        /**
         * DisplayPriority 1720, out's 960 plus 760. Key "out_address_label".
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1720)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.out_address_label.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsOut_address_label() {
            return out_proposalsOut_address_label;
        }

        public void setOut_proposalsOut_address_label(String out_proposalsOut_address_label) {
            this.out_proposalsOut_address_label = out_proposalsOut_address_label;
        }

        /**
         * Record Type
         */
        private String out_proposalsStd_record_type;

        /**
         * DisplayPriority 1730, the last property of the class. In out, std_record_type has 670,
         * so the offset is 1060. mapColumns also maps it last, as its final call.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 160)
        @DisplayPriority(priority = 1730)
        @PropertyTab(value = "propertyTab.category.out_proposals_tab", priority = -1)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out_proposals.std_record_type.label")
        @Column(expectedColumnTypes = { DataTypeEnum.STRING })
        public String getOut_proposalsStd_record_type() {
            return out_proposalsStd_record_type;
        }

        public void setOut_proposalsStd_record_type(String out_proposalsStd_record_type) {
            this.out_proposalsStd_record_type = out_proposalsStd_record_type;
        }
    }

    // column mapper

    protected void mapColumns() {
        // Forwards every column property of the three holders through mapColumn, with the endpoint
        // name first, the key second and the field value third: 6 "in" calls, then 77 "out", then
        // 77 "out_proposals", 160 in all. Each call reads the field directly, so it sees only
        // values set before this method runs, and any field never set is passed as null. Any new
        // property needs both a declaration in its holder and a line here, or its value is never
        // forwarded.
        mapColumn("in", "src_street", inEndPoint.inSrc_street);
        mapColumn("in", "src_municipality", inEndPoint.inSrc_municipality);
        mapColumn("in", "src_province", inEndPoint.inSrc_province);
        mapColumn("in", "src_postal_code", inEndPoint.inSrc_postal_code);
        mapColumn("in", "cleansing_code", inEndPoint.inCleansing_code);
        // The only call whose property is annotated as INTEGER. The String is passed like the
        // others, with no parsing here.
        mapColumn("in", "score_address", inEndPoint.inScore_address);
        // The "out" block starts here. It follows the holder's declaration order, pur_ keys first,
        // then std_, pat_/tmp_, dli_ and out_.
        mapColumn("out", "pur_address_type", outEndPoint.outPur_address_type);
        mapColumn("out", "pur_street", outEndPoint.outPur_street);
        mapColumn("out", "pur_street_orig", outEndPoint.outPur_street_orig);
        mapColumn("out", "pur_municipality", outEndPoint.outPur_municipality);
        mapColumn("out", "pur_municipality_orig", outEndPoint.outPur_municipality_orig);
        mapColumn("out", "pur_municipality_rpl", outEndPoint.outPur_municipality_rpl);
        mapColumn("out", "pur_province", outEndPoint.outPur_province);
        mapColumn("out", "pur_province_orig", outEndPoint.outPur_province_orig);
        mapColumn("out", "pur_province_rpl", outEndPoint.outPur_province_rpl);
        mapColumn("out", "pur_province_rpl_std", outEndPoint.outPur_province_rpl_std);
        mapColumn("out", "pur_postal_code", outEndPoint.outPur_postal_code);
        mapColumn("out", "pur_postal_code3", outEndPoint.outPur_postal_code3);
        mapColumn("out", "pur_postal_code3_orig", outEndPoint.outPur_postal_code3_orig);
        mapColumn("out", "pur_unit_designator", outEndPoint.outPur_unit_designator);
        mapColumn("out", "pur_unit_designator_orig", outEndPoint.outPur_unit_designator_orig);
        mapColumn("out", "pur_unit", outEndPoint.outPur_unit);
        mapColumn("out", "pur_sn", outEndPoint.outPur_sn);
        mapColumn("out", "pur_sn_orig", outEndPoint.outPur_sn_orig);
        mapColumn("out", "pur_sn_suffix", outEndPoint.outPur_sn_suffix);
        mapColumn("out", "pur_street_name", outEndPoint.outPur_street_name);
        mapColumn("out", "pur_street_name_orig", outEndPoint.outPur_street_name_orig);
        mapColumn("out", "pur_street_type", outEndPoint.outPur_street_type);
        mapColumn("out", "pur_street_type_orig", outEndPoint.outPur_street_type_orig);
        mapColumn("out", "pur_street_type_rpl", outEndPoint.outPur_street_type_rpl);
        mapColumn("out", "pur_street_direction", outEndPoint.outPur_street_direction);
        mapColumn("out", "pur_street_direction_orig", outEndPoint.outPur_street_direction_orig);
        mapColumn("out", "pur_street_direction_rpl", outEndPoint.outPur_street_direction_rpl);
        mapColumn("out", "pur_street_direction_rpl_std", outEndPoint.outPur_street_direction_rpl_std);
        mapColumn("out", "pur_pobox_identifier", outEndPoint.outPur_pobox_identifier);
        mapColumn("out", "pur_pobox_identifier_orig", outEndPoint.outPur_pobox_identifier_orig);
        mapColumn("out", "pur_pobox", outEndPoint.outPur_pobox);
        mapColumn("out", "pur_delivery_instalation_type", outEndPoint.outPur_delivery_instalation_type);
        // The _rpl key comes before _orig here, matching the field order in the holder and the
        // DisplayPriority values 520 and 530.
        mapColumn("out", "pur_delivery_instalation_type_rpl", outEndPoint.outPur_delivery_instalation_type_rpl);
        mapColumn("out", "pur_delivery_instalation_type_orig", outEndPoint.outPur_delivery_instalation_type_orig);
        mapColumn("out", "pur_delivery_instalation_type_rpl_std", outEndPoint.outPur_delivery_instalation_type_rpl_std);
        mapColumn("out", "pur_delivery_instalation_name", outEndPoint.outPur_delivery_instalation_name);
        mapColumn("out", "pur_delivery_instalation_name_orig", outEndPoint.outPur_delivery_instalation_name_orig);
        mapColumn("out", "pur_delivery_instalation_name_rpl", outEndPoint.outPur_delivery_instalation_name_rpl);
        mapColumn("out", "pur_route_service_type", outEndPoint.outPur_route_service_type);
        mapColumn("out", "pur_route_service_type_orig", outEndPoint.outPur_route_service_type_orig);
        mapColumn("out", "pur_route_service_type_rpl", outEndPoint.outPur_route_service_type_rpl);
        mapColumn("out", "pur_route_service_type_rpl_std", outEndPoint.outPur_route_service_type_rpl_std);
        mapColumn("out", "pur_route_service_number", outEndPoint.outPur_route_service_number);
        mapColumn("out", "pur_route_service_number_orig", outEndPoint.outPur_route_service_number_orig);
        mapColumn("out", "pur_additional_info", outEndPoint.outPur_additional_info);
        mapColumn("out", "pur_additional_info_orig", outEndPoint.outPur_additional_info_orig);
        // The std_ block of 17 calls starts here. std_record_type is second, as in the holder.
        mapColumn("out", "std_province", outEndPoint.outStd_province);
        mapColumn("out", "std_record_type", outEndPoint.outStd_record_type);
        mapColumn("out", "std_municipality", outEndPoint.outStd_municipality);
        mapColumn("out", "std_postal_code", outEndPoint.outStd_postal_code);
        mapColumn("out", "std_sn", outEndPoint.outStd_sn);
        mapColumn("out", "std_sn_suffix", outEndPoint.outStd_sn_suffix);
        mapColumn("out", "std_street_name", outEndPoint.outStd_street_name);
        mapColumn("out", "std_street_direction", outEndPoint.outStd_street_direction);
        mapColumn("out", "std_street_type", outEndPoint.outStd_street_type);
        mapColumn("out", "std_delivery_instalation_type", outEndPoint.outStd_delivery_instalation_type);
        mapColumn("out", "std_delivery_instalation_name", outEndPoint.outStd_delivery_instalation_name);
        mapColumn("out", "std_route_service_type", outEndPoint.outStd_route_service_type);
        mapColumn("out", "std_route_service_number", outEndPoint.outStd_route_service_number);
        mapColumn("out", "std_pobox", outEndPoint.outStd_pobox);
        mapColumn("out", "std_street", outEndPoint.outStd_street);
        mapColumn("out", "std_unit", outEndPoint.outStd_unit);
        mapColumn("out", "std_additional_info", outEndPoint.outStd_additional_info);
        // The seven pat_ and tmp_ calls, matching category.out_pat.
        mapColumn("out", "pat_address", outEndPoint.outPat_address);
        mapColumn("out", "pat_address_gd", outEndPoint.outPat_address_gd);
        mapColumn("out", "pat_address_box", outEndPoint.outPat_address_box);
        mapColumn("out", "pat_address_province", outEndPoint.outPat_address_province);
        mapColumn("out", "pat_address_street", outEndPoint.outPat_address_street);
        mapColumn("out", "pat_regexp_address", outEndPoint.outPat_regexp_address);
        mapColumn("out", "tmp_address_tracer", outEndPoint.outTmp_address_tracer);
        // Both dli_ calls are adjacent here, unlike the out_proposals block below.
        mapColumn("out", "dli_out_pattern", outEndPoint.outDli_out_pattern);
        mapColumn("out", "dli_out_validation_level", outEndPoint.outDli_out_validation_level);
        // The out_ keys are mapped under endpoint "out", so the endpoint name and the key prefix
        // are the same word.
        mapColumn("out", "out_street", outEndPoint.outOut_street);
        mapColumn("out", "out_municipality", outEndPoint.outOut_municipality);
        mapColumn("out", "out_province", outEndPoint.outOut_province);
        mapColumn("out", "out_postal_code", outEndPoint.outOut_postal_code);
        mapColumn("out", "out_address_label", outEndPoint.outOut_address_label);
        // The "out_proposals" block reuses the out keys but under a different endpoint name, so a
        // pair such as ("out", "pur_street") and ("out_proposals", "pur_street") are two separate
        // mappings.
        mapColumn("out_proposals", "pur_address_type", out_proposalsEndPoint.out_proposalsPur_address_type);
        mapColumn("out_proposals", "pur_street", out_proposalsEndPoint.out_proposalsPur_street);
        mapColumn("out_proposals", "pur_street_orig", out_proposalsEndPoint.out_proposalsPur_street_orig);
        mapColumn("out_proposals", "pur_municipality", out_proposalsEndPoint.out_proposalsPur_municipality);
        mapColumn("out_proposals", "pur_municipality_orig", out_proposalsEndPoint.out_proposalsPur_municipality_orig);
        mapColumn("out_proposals", "pur_municipality_rpl", out_proposalsEndPoint.out_proposalsPur_municipality_rpl);
        mapColumn("out_proposals", "pur_province", out_proposalsEndPoint.out_proposalsPur_province);
        mapColumn("out_proposals", "pur_province_orig", out_proposalsEndPoint.out_proposalsPur_province_orig);
        mapColumn("out_proposals", "pur_province_rpl", out_proposalsEndPoint.out_proposalsPur_province_rpl);
        mapColumn("out_proposals", "pur_province_rpl_std", out_proposalsEndPoint.out_proposalsPur_province_rpl_std);
        mapColumn("out_proposals", "pur_postal_code", out_proposalsEndPoint.out_proposalsPur_postal_code);
        mapColumn("out_proposals", "pur_postal_code3", out_proposalsEndPoint.out_proposalsPur_postal_code3);
        mapColumn("out_proposals", "pur_postal_code3_orig", out_proposalsEndPoint.out_proposalsPur_postal_code3_orig);
        mapColumn("out_proposals", "pur_unit_designator", out_proposalsEndPoint.out_proposalsPur_unit_designator);
        mapColumn("out_proposals", "pur_unit_designator_orig", out_proposalsEndPoint.out_proposalsPur_unit_designator_orig);
        mapColumn("out_proposals", "pur_unit", out_proposalsEndPoint.out_proposalsPur_unit);
        mapColumn("out_proposals", "pur_sn", out_proposalsEndPoint.out_proposalsPur_sn);
        mapColumn("out_proposals", "pur_sn_orig", out_proposalsEndPoint.out_proposalsPur_sn_orig);
        mapColumn("out_proposals", "pur_sn_suffix", out_proposalsEndPoint.out_proposalsPur_sn_suffix);
        mapColumn("out_proposals", "pur_street_name", out_proposalsEndPoint.out_proposalsPur_street_name);
        mapColumn("out_proposals", "pur_street_name_orig", out_proposalsEndPoint.out_proposalsPur_street_name_orig);
        mapColumn("out_proposals", "pur_street_type", out_proposalsEndPoint.out_proposalsPur_street_type);
        mapColumn("out_proposals", "pur_street_type_orig", out_proposalsEndPoint.out_proposalsPur_street_type_orig);
        mapColumn("out_proposals", "pur_street_type_rpl", out_proposalsEndPoint.out_proposalsPur_street_type_rpl);
        mapColumn("out_proposals", "pur_street_direction", out_proposalsEndPoint.out_proposalsPur_street_direction);
        mapColumn("out_proposals", "pur_street_direction_orig", out_proposalsEndPoint.out_proposalsPur_street_direction_orig);
        mapColumn("out_proposals", "pur_street_direction_rpl", out_proposalsEndPoint.out_proposalsPur_street_direction_rpl);
        mapColumn("out_proposals", "pur_street_direction_rpl_std", out_proposalsEndPoint.out_proposalsPur_street_direction_rpl_std);
        mapColumn("out_proposals", "pur_pobox_identifier", out_proposalsEndPoint.out_proposalsPur_pobox_identifier);
        mapColumn("out_proposals", "pur_pobox_identifier_orig", out_proposalsEndPoint.out_proposalsPur_pobox_identifier_orig);
        mapColumn("out_proposals", "pur_pobox", out_proposalsEndPoint.out_proposalsPur_pobox);
        mapColumn("out_proposals", "pur_delivery_instalation_type", out_proposalsEndPoint.out_proposalsPur_delivery_instalation_type);
        mapColumn("out_proposals", "pur_delivery_instalation_type_rpl", out_proposalsEndPoint.out_proposalsPur_delivery_instalation_type_rpl);
        mapColumn("out_proposals", "pur_delivery_instalation_type_orig", out_proposalsEndPoint.out_proposalsPur_delivery_instalation_type_orig);
        mapColumn("out_proposals", "pur_delivery_instalation_type_rpl_std", out_proposalsEndPoint.out_proposalsPur_delivery_instalation_type_rpl_std);
        mapColumn("out_proposals", "pur_delivery_instalation_name", out_proposalsEndPoint.out_proposalsPur_delivery_instalation_name);
        mapColumn("out_proposals", "pur_delivery_instalation_name_orig", out_proposalsEndPoint.out_proposalsPur_delivery_instalation_name_orig);
        mapColumn("out_proposals", "pur_delivery_instalation_name_rpl", out_proposalsEndPoint.out_proposalsPur_delivery_instalation_name_rpl);
        mapColumn("out_proposals", "pur_route_service_type", out_proposalsEndPoint.out_proposalsPur_route_service_type);
        mapColumn("out_proposals", "pur_route_service_type_orig", out_proposalsEndPoint.out_proposalsPur_route_service_type_orig);
        mapColumn("out_proposals", "pur_route_service_type_rpl", out_proposalsEndPoint.out_proposalsPur_route_service_type_rpl);
        mapColumn("out_proposals", "pur_route_service_type_rpl_std", out_proposalsEndPoint.out_proposalsPur_route_service_type_rpl_std);
        mapColumn("out_proposals", "pur_route_service_number", out_proposalsEndPoint.out_proposalsPur_route_service_number);
        mapColumn("out_proposals", "pur_route_service_number_orig", out_proposalsEndPoint.out_proposalsPur_route_service_number_orig);
        mapColumn("out_proposals", "pur_additional_info", out_proposalsEndPoint.out_proposalsPur_additional_info);
        mapColumn("out_proposals", "pur_additional_info_orig", out_proposalsEndPoint.out_proposalsPur_additional_info_orig);
        // Only 16 std_ calls follow; std_record_type for this endpoint comes at the very end of
        // the method.
        mapColumn("out_proposals", "std_province", out_proposalsEndPoint.out_proposalsStd_province);
        mapColumn("out_proposals", "std_municipality", out_proposalsEndPoint.out_proposalsStd_municipality);
        mapColumn("out_proposals", "std_postal_code", out_proposalsEndPoint.out_proposalsStd_postal_code);
        mapColumn("out_proposals", "std_sn", out_proposalsEndPoint.out_proposalsStd_sn);
        mapColumn("out_proposals", "std_sn_suffix", out_proposalsEndPoint.out_proposalsStd_sn_suffix);
        mapColumn("out_proposals", "std_street_name", out_proposalsEndPoint.out_proposalsStd_street_name);
        mapColumn("out_proposals", "std_street_direction", out_proposalsEndPoint.out_proposalsStd_street_direction);
        mapColumn("out_proposals", "std_street_type", out_proposalsEndPoint.out_proposalsStd_street_type);
        mapColumn("out_proposals", "std_delivery_instalation_type", out_proposalsEndPoint.out_proposalsStd_delivery_instalation_type);
        mapColumn("out_proposals", "std_delivery_instalation_name", out_proposalsEndPoint.out_proposalsStd_delivery_instalation_name);
        mapColumn("out_proposals", "std_route_service_type", out_proposalsEndPoint.out_proposalsStd_route_service_type);
        mapColumn("out_proposals", "std_route_service_number", out_proposalsEndPoint.out_proposalsStd_route_service_number);
        mapColumn("out_proposals", "std_pobox", out_proposalsEndPoint.out_proposalsStd_pobox);
        mapColumn("out_proposals", "std_street", out_proposalsEndPoint.out_proposalsStd_street);
        mapColumn("out_proposals", "std_unit", out_proposalsEndPoint.out_proposalsStd_unit);
        mapColumn("out_proposals", "std_additional_info", out_proposalsEndPoint.out_proposalsStd_additional_info);
        mapColumn("out_proposals", "pat_address", out_proposalsEndPoint.out_proposalsPat_address);
        mapColumn("out_proposals", "pat_address_gd", out_proposalsEndPoint.out_proposalsPat_address_gd);
        mapColumn("out_proposals", "pat_address_box", out_proposalsEndPoint.out_proposalsPat_address_box);
        mapColumn("out_proposals", "pat_address_province", out_proposalsEndPoint.out_proposalsPat_address_province);
        mapColumn("out_proposals", "pat_address_street", out_proposalsEndPoint.out_proposalsPat_address_street);
        mapColumn("out_proposals", "pat_regexp_address", out_proposalsEndPoint.out_proposalsPat_regexp_address);
        mapColumn("out_proposals", "tmp_address_tracer", out_proposalsEndPoint.out_proposalsTmp_address_tracer);
        mapColumn("out_proposals", "dli_out_pattern", out_proposalsEndPoint.out_proposalsDli_out_pattern);
        // Here the out_ keys come straight after dli_out_pattern, and dli_out_validation_level
        // follows them, matching the holder's order.
        mapColumn("out_proposals", "out_street", out_proposalsEndPoint.out_proposalsOut_street);
        mapColumn("out_proposals", "out_municipality", out_proposalsEndPoint.out_proposalsOut_municipality);
        mapColumn("out_proposals", "out_province", out_proposalsEndPoint.out_proposalsOut_province);
        mapColumn("out_proposals", "out_postal_code", out_proposalsEndPoint.out_proposalsOut_postal_code);
        mapColumn("out_proposals", "dli_out_validation_level", out_proposalsEndPoint.out_proposalsDli_out_validation_level);
        mapColumn("out_proposals", "out_address_label", out_proposalsEndPoint.out_proposalsOut_address_label);
        // The final call maps std_record_type for out_proposals, last here just as it is last in
        // the holder.
        mapColumn("out_proposals", "std_record_type", out_proposalsEndPoint.out_proposalsStd_record_type);
    }


    /**
     * Defaults to false. Nothing is forwarded for this parameter until the setter is called at
     * least once.
     */
    private boolean consolidateDLIScorings;

    /**
     * Whether the DLI scorings are consolidated; the setter also passes the value to the component as the
     * ConsolidateDLIScorings parameter.
     */
    @Required
    @DisplayPriority(priority = -1)
    @PropertyTab(value = "propertyTab.category.parameters", priority = 140)
    public boolean getConsolidateDLIScorings() {
        // Returns only the stored field. No value is read back from the forwarded parameter.
        return consolidateDLIScorings;
    }

    /**
     * The assignment comes before the forward, so the getter and the forwarded value agree once
     * the call returns. Each call forwards again, even when the value is unchanged.
     */
    public void setConsolidateDLIScorings(boolean consolidateDLIScorings) {
        this.consolidateDLIScorings = consolidateDLIScorings;
        // The first argument matches the accessor name after "get"/"set", and the path in the
        // third argument matches the field name. A false value is forwarded just like true.
        mapExpressionLiteralParameter("ConsolidateDLIScorings", consolidateDLIScorings, "/consolidateDLIScorings");
    }

    /**
     * Defaults to false and is forwarded only through its setter, like the parameter above.
     */
    private boolean enableDebugScorings;

    /**
     * Whether debug scorings are enabled; the setter also passes the value to the component as the
     * EnableDebugScorings parameter.
     */
    @Required
    @DisplayPriority(priority = -1)
    @PropertyTab(value = "propertyTab.category.parameters", priority = 150)
    public boolean getEnableDebugScorings() {
        // Reads the field, which the setter keeps in step with the forwarded parameter.
        return enableDebugScorings;
    }

    /**
     * The same store-then-forward order as setConsolidateDLIScorings.
     */
    public void setEnableDebugScorings(boolean enableDebugScorings) {
        this.enableDebugScorings = enableDebugScorings;
        // The parameter name "EnableDebugScorings" and the path "/enableDebugScorings" differ only
        // in the case of the first letter.
        mapExpressionLiteralParameter("EnableDebugScorings", enableDebugScorings, "/enableDebugScorings");
    }

    /**
     * The field is named useLVROverride while its accessors are getUse_LVR_override and
     * setUse_LVR_override. Any code that derives property names from the accessors gets
     * "Use_LVR_override", not the field name.
     */
    private boolean useLVROverride;

    /**
     * Whether the LVR override is used; the setter also passes the value to the component as the
     * Use_LVR_override parameter.
     */
    @Required
    @DisplayPriority(priority = -1)
    @PropertyTab(value = "propertyTab.category.parameters", priority = 160)
    public boolean getUse_LVR_override() {
        // Returns the field behind the Use_LVR_override accessors. The parameters tab priority
        // here is 160, after 140 and 150 for the two parameters above.
        return useLVROverride;
    }

    /**
     * The same store-then-forward order as the other two parameter setters. Any assignment to the
     * field that bypasses this setter would not be forwarded.
     */
    public void setUse_LVR_override(boolean useLVROverride) {
        this.useLVROverride = useLVROverride;
        // The parameter name copies the accessor spelling with underscores, while the path
        // "/useLVROverride" copies the field name.
        mapExpressionLiteralParameter("Use_LVR_override", useLVROverride, "/useLVROverride");
    }

}
