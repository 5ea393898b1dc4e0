/*
 * Declares the configurable column bindings for a component step with one input group and two
 * output groups, and hands them to the inherited AbstractClassLoaderComponentStepBase. Three
 * nested holder classes keep one String per column, each created once with the step and exposed
 * through a getter whose annotations place it on its own property tab with a display name key and
 * ordering priorities. The per-column getters carry display and @Column annotations, and the
 * setters let callers fill in values. mapColumns then reads the holder fields directly and passes
 * each to the inherited mapColumn with an endpoint name and a column name. It must therefore run
 * after the values have been set.
 */
package com.garnolor.dqc.components.addresses.us;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.tasks.common.usersteps.jar.AbstractClassLoaderComponentStepBase;

/**
 * Abstract, so a subclass must supply the four constructor strings. The class adds only the three
 * holders, their annotated getters and the column mapping. mapColumn and the rest of the step
 * behaviour come from the superclass.
 */
public abstract class USAddressesGenerated extends AbstractClassLoaderComponentStepBase{

    /**
     * Protected, so only subclasses construct it. The four strings go to the superclass unchanged
     * and nothing here checks them, so null or empty values reach the superclass exactly as given.
     */
    protected USAddressesGenerated(String interfaceResource, String sourceName, String plansBasePackage, String moduleNames) {
        // super must run first, so the superclass is built before the holder fields of this class
        // are initialised. Any superclass work done inside its own constructor still sees input,
        // output and cleansed as null. Once construction finishes, the getters return the same
        // non-null holders every time.
        super(interfaceResource, sourceName, plansBasePackage, moduleNames);
    }

    /** Input columns of component. */
    private final InEndPoint input = new InEndPoint();

    /**
     * Get input columns of component.
     */
    @Required
    @Expanded
    @PropertyTab(value = "propertyTab.us_addresses.category.in_tab", priority = 150)
    @DisplayName("propertyTab.us_addresses.category.in_tab")
    @DisplayPriority(priority = 110)
    public InEndPoint getInput() {
        // Returns the one shared holder rather than a copy, so edits made through it change what
        // mapColumns later reads. Its tab priority 150 is the lowest of the three tabs, with
        // output at 160 and cleansed at 165.
        return input;
    }

    /**
     * Holds the four input column bindings. Each field name is the prefix in plus the column name
     * with its first letter raised, so column src_zip becomes field inSrc_zip. mapColumns repeats
     * that pairing by hand, so renaming a field means editing the matching mapColumn line as well.
     */
    public static class InEndPoint {
        /**
         * Fields start null and stay null until a setter runs. mapColumns passes whatever is
         * stored at the moment it is called, null included.
         */
        private String inSrc_address_line1;
        private String inSrc_address_line2;
        private String inSrc_address_line3;
        private String inSrc_zip;

        /**
         * Setters do no validation: any string, including empty or null, is stored as given and
         * later handed to mapColumn unchanged.
         */
        public void setInSrc_address_line1(String inSrc_address_line1) {
            this.inSrc_address_line1 = inSrc_address_line1;
        }
        /**
         * Display priorities in this holder run 130, 140, 150 and 160 in field order. Each display
         * name key is property.column. plus the package name plus .in. plus the column name plus
         * .label, so src_address_line1 gives
         * property.column.com.garnolor.dqc.components.addresses.us.in.src_address_line1.label. A
         * new input column follows that key form and takes a priority that keeps the order.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 130)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.us.in.src_address_line1.label")
        @Column(expectedColumnTypes =DataTypeEnum.STRING)
        public String getInSrc_address_line1() {
            return inSrc_address_line1;
        }
        public void setInSrc_address_line2(String inSrc_address_line2) {
            this.inSrc_address_line2 = inSrc_address_line2;
        }
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 140)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.us.in.src_address_line2.label")
        @Column(expectedColumnTypes =DataTypeEnum.STRING)
        public String getInSrc_address_line2() {
            return inSrc_address_line2;
        }
        public void setInSrc_address_line3(String inSrc_address_line3) {
            this.inSrc_address_line3 = inSrc_address_line3;
        }
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 150)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.us.in.src_address_line3.label")
        @Column(expectedColumnTypes =DataTypeEnum.STRING)
        public String getInSrc_address_line3() {
            return inSrc_address_line3;
        }
        public void setInSrc_zip(String inSrc_zip) {
            this.inSrc_zip = inSrc_zip;
        }
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 160)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.us.in.src_zip.label")
        @Column(expectedColumnTypes =DataTypeEnum.STRING)
        public String getInSrc_zip() {
            return inSrc_zip;
        }

    }

    /** Output columns of component. */
    private final OutEndPoint output = new OutEndPoint();

    /**
     * Get output columns of component.
     */
    @Required
    @Expanded
    @PropertyTab(value = "propertyTab.us_addresses.category.out_tab", priority = 160)
    @DisplayName("propertyTab.us_addresses.category.out_tab")
    @DisplayPriority(priority = 120)
    public OutEndPoint getOutput() {
        // Output tab: tab priority 160 and display priority 120, the highest display priority of
        // the three holder getters. The input and cleansed getters both use 110.
        return output;
    }

    /**
     * Holds the nine bindings for the main output group. The fields follow the same prefix rule
     * with out, so column out_street becomes outOut_street and address_label becomes
     * outAddress_label. Each one is passed to mapColumn under the endpoint name out.
     */
    public static class OutEndPoint {
        private String outOut_street;
        private String outOut_city;
        private String outOut_county;
        private String outOut_state;
        /**
         * The output group has a single zip column, while the cleansed group splits the zip into
         * std_zip5 and std_zip4.
         */
        private String outOut_zip;
        private String outAddress_label;
        private String outAddress_validity_level;
        private String outSco_address;
        private String outExp_address;

        public void setOutOut_street(String outOut_street) {
            this.outOut_street = outOut_street;
        }
        /**
         * Column display priorities continue from the input group, starting at 170 and mostly
         * rising by 10. The output columns therefore sort after the last input column, src_zip, at
         * 160.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 170)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.us.out.out_street.label")
        @Column(expectedColumnTypes =DataTypeEnum.STRING)
        public String getOutOut_street() {
            return outOut_street;
        }
        public void setOutOut_city(String outOut_city) {
            this.outOut_city = outOut_city;
        }
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 180)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.us.out.out_city.label")
        @Column(expectedColumnTypes =DataTypeEnum.STRING)
        public String getOutOut_city() {
            return outOut_city;
        }
        public void setOutOut_county(String outOut_county) {
            this.outOut_county = outOut_county;
        }
        /**
         * County uses 185, between city at 180 and state at 190, which places it between them
         * without renumbering the later columns. A new column can take a free value the same way.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 185)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.us.out.out_county.label")
        @Column(expectedColumnTypes =DataTypeEnum.STRING)
        public String getOutOut_county() {
            return outOut_county;
        }
        public void setOutOut_state(String outOut_state) {
            this.outOut_state = outOut_state;
        }
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 190)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.us.out.out_state.label")
        @Column(expectedColumnTypes =DataTypeEnum.STRING)
        public String getOutOut_state() {
            return outOut_state;
        }
        public void setOutOut_zip(String outOut_zip) {
            this.outOut_zip = outOut_zip;
        }
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 200)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.us.out.out_zip.label")
        @Column(expectedColumnTypes =DataTypeEnum.STRING)
        public String getOutOut_zip() {
            return outOut_zip;
        }
        public void setOutAddress_label(String outAddress_label) {
            this.outAddress_label = outAddress_label;
        }
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 210)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.us.out.address_label.label")
        @Column(expectedColumnTypes =DataTypeEnum.STRING)
        public String getOutAddress_label() {
            return outAddress_label;
        }
        public void setOutAddress_validity_level(String outAddress_validity_level) {
            this.outAddress_validity_level = outAddress_validity_level;
        }
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 220)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.us.out.address_validity_level.label")
        @Column(expectedColumnTypes =DataTypeEnum.STRING)
        public String getOutAddress_validity_level() {
            return outAddress_validity_level;
        }
        public void setOutSco_address(String outSco_address) {
            this.outSco_address = outSco_address;
        }
        /**
         * Every other column getter in the three holders declares STRING, but this one declares
         * INTEGER as the expected column type. The property itself is still stored and returned as
         * a String.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 230)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.us.out.sco_address.label")
        @Column(expectedColumnTypes =DataTypeEnum.INTEGER)
        public String getOutSco_address() {
            // Returns the stored String unchanged. Nothing in this class converts it or checks it
            // against the INTEGER declaration above.
            return outSco_address;
        }
        public void setOutExp_address(String outExp_address) {
            this.outExp_address = outExp_address;
        }
        /**
         * exp_address is the last output column at priority 240. The cleansed group's first
         * priority, 250, follows it.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 240)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.us.out.exp_address.label")
        @Column(expectedColumnTypes =DataTypeEnum.STRING)
        public String getOutExp_address() {
            return outExp_address;
        }

    }

    /** Cleansed columns of component. */
    private final CleansedEndPoint cleansed = new CleansedEndPoint();

    /**
     * Get cleansed columns of component.
     */
    @Required
    @Expanded
    @PropertyTab(value = "propertyTab.us_addresses.category.cleansed_tab", priority = 165)
    @DisplayName("propertyTab.us_addresses.category.cleansed_tab")
    @DisplayPriority(priority = 110)
    public CleansedEndPoint getCleansed() {
        // Cleansed tab: tab priority 165, placed after output. Its display priority 110 equals the
        // input getter's, so the tab priority is the only ordering value that differs between
        // those two.
        return cleansed;
    }

    /**
     * Holds the 21 standardised column bindings. Their display name keys use the segment
     * .cleansed., yet mapColumns passes every one of them with the endpoint name out. For
     * mapColumn they therefore sit on the same out endpoint as the nine OutEndPoint columns.
     */
    public static class CleansedEndPoint {
        /**
         * The field prefix here is cleansed, so column std_zip5 becomes cleansedStd_zip5. Column
         * out_address_type keeps its own out_ inside the name, which gives
         * cleansedOut_address_type rather than an outOut field.
         */
        private String cleansedOut_address_type;
        private String cleansedStd_city;
        private String cleansedStd_state;
        private String cleansedStd_county;
        private String cleansedStd_zip5;
        private String cleansedStd_zip4;
        private String cleansedStd_sn;
        private String cleansedStd_street_predirection;
        private String cleansedStd_street_name;
        private String cleansedStd_street_type;
        private String cleansedStd_street_postdirection;
        private String cleansedStd_secondary_unit_designator;
        private String cleansedStd_unit_designator;
        private String cleansedStd_unit;
        private String cleansedStd_apt;
        private String cleansedStd_apt_num;
        private String cleansedStd_route_type;
        private String cleansedStd_route_number;
        private String cleansedStd_route_box;
        private String cleansedStd_pobox;
        private String cleansedTmp_additional_info;

        /**
         * Priorities in this holder run from 250 to 450 in steps of 10, in field order, continuing
         * after the output group's last value of 240. The getter comes before its setter here,
         * which does not affect behaviour.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 250)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.us.cleansed.out_address_type.label")
        @Column(expectedColumnTypes =DataTypeEnum.STRING)
        public String getCleansedOut_address_type() {
            return cleansedOut_address_type;
        }
        public void setCleansedOut_address_type(String cleansedOut_address_type) {
            this.cleansedOut_address_type = cleansedOut_address_type;
        }
        public void setCleansedStd_city(String cleansedStd_city) {
            this.cleansedStd_city = cleansedStd_city;
        }
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 260)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.us.cleansed.std_city.label")
        @Column(expectedColumnTypes =DataTypeEnum.STRING)
        public String getCleansedStd_city() {
            return cleansedStd_city;
        }
        public void setCleansedStd_state(String cleansedStd_state) {
            this.cleansedStd_state = cleansedStd_state;
        }
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 270)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.us.cleansed.std_state.label")
        @Column(expectedColumnTypes =DataTypeEnum.STRING)
        public String getCleansedStd_state() {
            return cleansedStd_state;
        }
        public void setCleansedStd_county(String cleansedStd_county) {
            this.cleansedStd_county = cleansedStd_county;
        }
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 280)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.us.cleansed.std_county.label")
        @Column(expectedColumnTypes =DataTypeEnum.STRING)
        public String getCleansedStd_county() {
            return cleansedStd_county;
        }
        public void setCleansedStd_zip5(String cleansedStd_zip5) {
            this.cleansedStd_zip5 = cleansedStd_zip5;
        }
        /**
         * std_zip5 and std_zip4 (priorities 290 and 300) are separate bindings. Both are passed
         * with the endpoint name out, like the single out_zip of the output group.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 290)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.us.cleansed.std_zip5.label")
        @Column(expectedColumnTypes =DataTypeEnum.STRING)
        public String getCleansedStd_zip5() {
            return cleansedStd_zip5;
        }
        public void setCleansedStd_zip4(String cleansedStd_zip4) {
            this.cleansedStd_zip4 = cleansedStd_zip4;
        }
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 300)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.us.cleansed.std_zip4.label")
        @Column(expectedColumnTypes =DataTypeEnum.STRING)
        public String getCleansedStd_zip4() {
            return cleansedStd_zip4;
        }
        public void setCleansedStd_sn(String cleansedStd_sn) {
            this.cleansedStd_sn = cleansedStd_sn;
        }
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 310)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.us.cleansed.std_sn.label")
        @Column(expectedColumnTypes =DataTypeEnum.STRING)
        public String getCleansedStd_sn() {
            return cleansedStd_sn;
        }
        public void setCleansedStd_street_predirection(String cleansedStd_street_predirection) {
            this.cleansedStd_street_predirection = cleansedStd_street_predirection;
        }
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 320)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.us.cleansed.std_street_predirection.label")
        @Column(expectedColumnTypes =DataTypeEnum.STRING)
        public String getCleansedStd_street_predirection() {
            return cleansedStd_street_predirection;
        }
        public void setCleansedStd_street_name(String cleansedStd_street_name) {
            this.cleansedStd_street_name = cleansedStd_street_name;
        }
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 330)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.us.cleansed.std_street_name.label")
        @Column(expectedColumnTypes =DataTypeEnum.STRING)
        public String getCleansedStd_street_name() {
            return cleansedStd_street_name;
        }
        public void setCleansedStd_street_type(String cleansedStd_street_type) {
            this.cleansedStd_street_type = cleansedStd_street_type;
        }
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 340)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.us.cleansed.std_street_type.label")
        @Column(expectedColumnTypes =DataTypeEnum.STRING)
        public String getCleansedStd_street_type() {
            return cleansedStd_street_type;
        }
        public void setCleansedStd_street_postdirection(String cleansedStd_street_postdirection) {
            this.cleansedStd_street_postdirection = cleansedStd_street_postdirection;
        }
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 350)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.us.cleansed.std_street_postdirection.label")
        @Column(expectedColumnTypes =DataTypeEnum.STRING)
        public String getCleansedStd_street_postdirection() {
            return cleansedStd_street_postdirection;
        }
        public void setCleansedStd_secondary_unit_designator(String cleansedStd_secondary_unit_designator) {
            this.cleansedStd_secondary_unit_designator = cleansedStd_secondary_unit_designator;
        }
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 360)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.us.cleansed.std_secondary_unit_designator.label")
        @Column(expectedColumnTypes =DataTypeEnum.STRING)
        public String getCleansedStd_secondary_unit_designator() {
            return cleansedStd_secondary_unit_designator;
        }
        public void setCleansedStd_unit_designator(String cleansedStd_unit_designator) {
            this.cleansedStd_unit_designator = cleansedStd_unit_designator;
        }
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 370)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.us.cleansed.std_unit_designator.label")
        @Column(expectedColumnTypes =DataTypeEnum.STRING)
        public String getCleansedStd_unit_designator() {
            return cleansedStd_unit_designator;
        }
        public void setCleansedStd_unit(String cleansedStd_unit) {
            this.cleansedStd_unit = cleansedStd_unit;
        }
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 380)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.us.cleansed.std_unit.label")
        @Column(expectedColumnTypes =DataTypeEnum.STRING)
        public String getCleansedStd_unit() {
            return cleansedStd_unit;
        }
        public void setCleansedStd_apt(String cleansedStd_apt) {
            this.cleansedStd_apt = cleansedStd_apt;
        }
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 390)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.us.cleansed.std_apt.label")
        @Column(expectedColumnTypes =DataTypeEnum.STRING)
        public String getCleansedStd_apt() {
            return cleansedStd_apt;
        }
        public void setCleansedStd_apt_num(String cleansedStd_apt_num) {
            this.cleansedStd_apt_num = cleansedStd_apt_num;
        }
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 400)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.us.cleansed.std_apt_num.label")
        @Column(expectedColumnTypes =DataTypeEnum.STRING)
        public String getCleansedStd_apt_num() {
            return cleansedStd_apt_num;
        }
        public void setCleansedStd_route_type(String cleansedStd_route_type) {
            this.cleansedStd_route_type = cleansedStd_route_type;
        }
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 410)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.us.cleansed.std_route_type.label")
        @Column(expectedColumnTypes =DataTypeEnum.STRING)
        public String getCleansedStd_route_type() {
            return cleansedStd_route_type;
        }
        public void setCleansedStd_route_number(String cleansedStd_route_number) {
            this.cleansedStd_route_number = cleansedStd_route_number;
        }
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 420)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.us.cleansed.std_route_number.label")
        @Column(expectedColumnTypes =DataTypeEnum.STRING)
        public String getCleansedStd_route_number() {
            return cleansedStd_route_number;
        }
        public void setCleansedStd_route_box(String cleansedStd_route_box) {
            this.cleansedStd_route_box = cleansedStd_route_box;
        }
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 430)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.us.cleansed.std_route_box.label")
        @Column(expectedColumnTypes =DataTypeEnum.STRING)
        public String getCleansedStd_route_box() {
            return cleansedStd_route_box;
        }
        public void setCleansedStd_pobox(String cleansedStd_pobox) {
            this.cleansedStd_pobox = cleansedStd_pobox;
        }
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 440)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.us.cleansed.std_pobox.label")
        @Column(expectedColumnTypes =DataTypeEnum.STRING)
        public String getCleansedStd_pobox() {
            return cleansedStd_pobox;
        }
        public void setCleansedTmp_additional_info(String cleansedTmp_additional_info) {
            this.cleansedTmp_additional_info = cleansedTmp_additional_info;
        }
        /**
         * tmp_additional_info is the last cleansed column at priority 450 and the last mapColumn
         * call. Its display key still uses the .cleansed. segment like the other cleansed keys.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 450)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.us.cleansed.tmp_additional_info.label")
        @Column(expectedColumnTypes =DataTypeEnum.STRING)
        public String getCleansedTmp_additional_info() {
            return cleansedTmp_additional_info;
        }

    }

    /**
     * Registers every binding with the inherited mapColumn as three arguments: endpoint name,
     * column name and current field value. There are 4 calls with in and 30 with out (9 output
     * plus 21 cleansed). It reads the private fields of the nested classes directly, which Java
     * allows from the enclosing class, so it sees exactly what the setters stored. Values are read
     * at call time, so an unset property passes null. The method is protected and not final, so a
     * subclass can override it.
     */
    protected void mapColumns() {
        // Each column name string is the field name without its endpoint prefix and with the first
        // letter lowered, so inSrc_address_line1 maps to src_address_line1. Both strings are plain
        // literals, so a typo in either is not caught at compile time.
        mapColumn("in", "src_address_line1", input.inSrc_address_line1);
        mapColumn("in", "src_address_line2", input.inSrc_address_line2);
        mapColumn("in", "src_address_line3", input.inSrc_address_line3);
        mapColumn("in", "src_zip", input.inSrc_zip);
        // From here to the end, every call uses the endpoint name out.
        mapColumn("out", "out_street", output.outOut_street);
        mapColumn("out", "out_city", output.outOut_city);
        mapColumn("out", "out_county", output.outOut_county);
        mapColumn("out", "out_state", output.outOut_state);
        mapColumn("out", "out_zip", output.outOut_zip);
        mapColumn("out", "address_label", output.outAddress_label);
        mapColumn("out", "address_validity_level", output.outAddress_validity_level);
        mapColumn("out", "sco_address", output.outSco_address);
        mapColumn("out", "exp_address", output.outExp_address);
        // The cleansed holder's columns start here, still passing out rather than cleansed as the
        // endpoint name. They join the same endpoint as the nine output columns above.
        mapColumn("out", "out_address_type", cleansed.cleansedOut_address_type);
        mapColumn("out", "std_city", cleansed.cleansedStd_city);
        mapColumn("out", "std_state", cleansed.cleansedStd_state);
        mapColumn("out", "std_county", cleansed.cleansedStd_county);
        mapColumn("out", "std_zip5", cleansed.cleansedStd_zip5);
        mapColumn("out", "std_zip4", cleansed.cleansedStd_zip4);
        mapColumn("out", "std_sn", cleansed.cleansedStd_sn);
        mapColumn("out", "std_street_predirection", cleansed.cleansedStd_street_predirection);
        mapColumn("out", "std_street_name", cleansed.cleansedStd_street_name);
        mapColumn("out", "std_street_type", cleansed.cleansedStd_street_type);
        mapColumn("out", "std_street_postdirection", cleansed.cleansedStd_street_postdirection);
        mapColumn("out", "std_secondary_unit_designator", cleansed.cleansedStd_secondary_unit_designator);
        mapColumn("out", "std_unit_designator", cleansed.cleansedStd_unit_designator);
        mapColumn("out", "std_unit", cleansed.cleansedStd_unit);
        mapColumn("out", "std_apt", cleansed.cleansedStd_apt);
        mapColumn("out", "std_apt_num", cleansed.cleansedStd_apt_num);
        mapColumn("out", "std_route_type", cleansed.cleansedStd_route_type);
        mapColumn("out", "std_route_number", cleansed.cleansedStd_route_number);
        mapColumn("out", "std_route_box", cleansed.cleansedStd_route_box);
        mapColumn("out", "std_pobox", cleansed.cleansedStd_pobox);
        // Last binding. Nothing here derives the list from the holders, so adding a column to any
        // holder takes a field, a setter, an annotated getter and a matching line in this method.
        mapColumn("out", "tmp_additional_info", cleansed.cleansedTmp_additional_info);
    }
}
