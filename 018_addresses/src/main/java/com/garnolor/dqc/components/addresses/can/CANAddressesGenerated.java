/*
 * Holds, for one component step, three groups of String settings and hands each value to the
 * inherited mapColumn method. Each group is a plain bean whose getters carry display and column
 * annotations, and the outer getters expose those beans. Values arrive through the setters.
 * mapColumns then reads the private fields directly and passes each value with a group name and a
 * fixed column key. Because mapColumns takes the field values as they stand when it is called, it
 * has to run after the setters have been applied.
 */
package com.garnolor.dqc.components.addresses.can;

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
 * Abstract, so only a subclass can be instantiated, although no abstract method is declared here.
 * It adds the three endpoint groups and mapColumns on top of the inherited step base.
 */
public abstract class CANAddressesGenerated extends AbstractClassLoaderComponentStepBase {

    /**
     * Input-side settings. The field is final and created with the step, so every call to
     * getInEndPoint returns this same instance, and changes made through it reach mapColumns if
     * they happen before that method runs.
     */
    private final InEndPoint inEndPoint = new InEndPoint();
    /**
     * Output-side settings, including the status and result values. Like the other two groups it
     * is never reassigned, so references handed out by getOutEndPoint stay valid for the life of
     * the step.
     */
    private final OutEndPoint outEndPoint = new OutEndPoint();
    /**
     * Standardized address parts. They get their own tab, but mapColumns registers their values
     * under the "out" group name rather than a separate one.
     */
    private final CleansedEndPoint cleansedEndPoint = new CleansedEndPoint();

    /**
     * Forwards the four strings unchanged to the base class. Field initializers run only after
     * super returns, so while the base constructor executes the three endpoint fields are still
     * null; they are set before this constructor finishes.
     */
    protected CANAddressesGenerated(String interfaceResource, String sourceName, String plansBasePackage, String moduleNames) {
        super(interfaceResource, sourceName, plansBasePackage, moduleNames);
    }

    /**
     * Returns the live input group, not a copy. It is marked required and expanded, uses 110 for
     * both display and tab priority (the lowest of the three groups), and reuses its tab key as
     * its display name.
     */
    @Required
    @DisplayPriority(priority = 110)
    @Expanded
    @PropertyTab(value = "propertyTab.can_addresses.category.in_tab", priority = 110)
    @DisplayName("propertyTab.can_addresses.category.in_tab")
    public InEndPoint getInEndPoint() {
        return inEndPoint;
    }

    /**
     * Same pattern for the output group, with 120 as both its display priority and its tab
     * priority.
     */
    @Required
    @DisplayPriority(priority = 120)
    @Expanded
    @PropertyTab(value = "propertyTab.can_addresses.category.out_tab", priority = 120)
    @DisplayName("propertyTab.can_addresses.category.out_tab")
    public OutEndPoint getOutEndPoint() {
        return outEndPoint;
    }

    /**
     * Unlike the other two groups, the cleansed group's display priority of 130 and tab priority
     * of 140 differ. Both are still higher than the output group's 120.
     */
    @Required
    @DisplayPriority(priority = 130)
    @Expanded
    @PropertyTab(value = "propertyTab.can_addresses.category.cleansed_tab", priority = 140)
    @DisplayName("propertyTab.can_addresses.category.cleansed_tab")
    public CleansedEndPoint getCleansedEndPoint() {
        return cleansedEndPoint;
    }

    /**
     * Bean of five input values. Every field starts null and changes only through its setter, and
     * the getters' display priorities, 110 to 150, follow the field order.
     */
    public static class InEndPoint {

        /**
         * These fields are read directly by the enclosing class in mapColumns, which Java allows
         * for private members of a nested class. Renaming a field therefore means updating that
         * method as well.
         */
        private String srcAddressLine1;
        private String srcAddressLine2;
        private String srcMunicipality;
        private String srcProvinceCode;
        private String srcPostalCode;

        /**
         * Leaves all five fields null; no defaults are supplied here.
         */
        public InEndPoint() {

        }

        /**
         * Plain assignment with no trimming or validation, so null and empty strings are stored
         * exactly as given; every setter in this file follows the same pattern.
         */
        public void setSrcAddressLine1(String srcAddressLine1) {
            this.srcAddressLine1 = srcAddressLine1;
        }

        /**
         * Every getter in this file sits in category "propertyCategory.general" at priority 0, so
         * only DisplayPriority tells them apart. Here it is 110, the first input value, and the
         * column is expected to hold a string.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 110)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.in.src_address_line_1.label")
        @Column(expectedColumnTypes = DataTypeEnum.STRING)
        public String getSrcAddressLine1() {
            return srcAddressLine1;
        }

        public void setSrcAddressLine2(String srcAddressLine2) {
            this.srcAddressLine2 = srcAddressLine2;
        }

        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 120)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.in.src_address_line_2.label")
        @Column(expectedColumnTypes = DataTypeEnum.STRING)
        public String getSrcAddressLine2() {
            return srcAddressLine2;
        }

        public void setSrcMunicipality(String srcMunicipality) {
            this.srcMunicipality = srcMunicipality;
        }

        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 130)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.in.src_municipality.label")
        @Column(expectedColumnTypes = DataTypeEnum.STRING)
        public String getSrcMunicipality() {
            return srcMunicipality;
        }

        public void setSrcProvinceCode(String srcProvinceCode) {
            this.srcProvinceCode = srcProvinceCode;
        }

        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 140)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.in.src_province_code.label")
        @Column(expectedColumnTypes = DataTypeEnum.STRING)
        public String getSrcProvinceCode() {
            return srcProvinceCode;
        }

        public void setSrcPostalCode(String srcPostalCode) {
            this.srcPostalCode = srcPostalCode;
        }

        /**
         * Highest input priority, 150. The output group continues from 160 and the cleansed group
         * from 250, so the three ranges never overlap.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 150)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.in.src_postal_code.label")
        @Column(expectedColumnTypes = DataTypeEnum.STRING)
        public String getSrcPostalCode() {
            return srcPostalCode;
        }
    }

    /**
     * Bean of ten output values. Five mirror the input fields with an out prefix, and the other
     * five hold status, label, validity level, sco and exp values.
     */
    public static class OutEndPoint {

        /**
         * Each of these fields is read directly by mapColumns and passed under the "out" group
         * with a snake_case key written there as a literal; for example, outAddressLine1 is paired
         * with "out_address_line_1".
         */
        private String outAddressLine1;
        private String outAddressLine2;
        private String outMunicipality;
        private String outProvinceCode;
        private String outPostalCode;
        /**
         * Its getter uses display priority 205, between the postal code's 200 and the label's 210,
         * so it breaks the steps of ten used by its neighbours.
         */
        private String addressStatus;
        private String addressLabel;
        private String addressValidityLevel;
        private String scoAddress;
        private String expAddress;

        /**
         * Leaves all ten fields null until their setters run.
         */
        public OutEndPoint() {

        }

        public void setOutAddressLine1(String outAddressLine1) {
            this.outAddressLine1 = outAddressLine1;
        }

        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 160)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.out_address_line_1.label")
        @Column(expectedColumnTypes = DataTypeEnum.STRING)
        public String getOutAddressLine1() {
            return outAddressLine1;
        }

        public void setOutAddressLine2(String outAddressLine2) {
            this.outAddressLine2 = outAddressLine2;
        }

        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 170)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.out_address_line_2.label")
        @Column(expectedColumnTypes = DataTypeEnum.STRING)
        public String getOutAddressLine2() {
            return outAddressLine2;
        }

        public void setOutMunicipality(String outMunicipality) {
            this.outMunicipality = outMunicipality;
        }

        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 180)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.out_municipality.label")
        @Column(expectedColumnTypes = DataTypeEnum.STRING)
        public String getOutMunicipality() {
            return outMunicipality;
        }

        /**
         * Any String is accepted; nothing here checks the value against a set of codes.
         */
        public void setOutProvinceCode(String outProvinceCode) {
            this.outProvinceCode = outProvinceCode;
        }

        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 190)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.out_province_code.label")
        @Column(expectedColumnTypes = DataTypeEnum.STRING)
        public String getOutProvinceCode() {
            return outProvinceCode;
        }

        public void setOutPostalCode(String outPostalCode) {
            this.outPostalCode = outPostalCode;
        }

        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 200)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.out_postal_code.label")
        @Column(expectedColumnTypes = DataTypeEnum.STRING)
        public String getOutPostalCode() {
            return outPostalCode;
        }

        public void setAddressStatus(String addressStatus) {
            this.addressStatus = addressStatus;
        }

        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 205)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.address_status.label")
        @Column(expectedColumnTypes = DataTypeEnum.STRING)
        public String getAddressStatus() {
            return addressStatus;
        }

        public void setAddressLabel(String addressLabel) {
            this.addressLabel = addressLabel;
        }

        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 210)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.address_label.label")
        @Column(expectedColumnTypes = DataTypeEnum.STRING)
        public String getAddressLabel() {
            return addressLabel;
        }

        public void setAddressValidityLevel(String addressValidityLevel) {
            this.addressValidityLevel = addressValidityLevel;
        }

        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 220)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.address_validity_level.label")
        @Column(expectedColumnTypes = DataTypeEnum.STRING)
        public String getAddressValidityLevel() {
            return addressValidityLevel;
        }

        public void setScoAddress(String scoAddress) {
            this.scoAddress = scoAddress;
        }

        /**
         * The only getter in the file whose Column annotation expects INTEGER rather than STRING,
         * while the property itself is still typed and stored as a String.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 230)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.sco_address.label")
        @Column(expectedColumnTypes = DataTypeEnum.INTEGER)
        public String getScoAddress() {
            return scoAddress;
        }

        public void setExpAddress(String expAddress) {
            this.expAddress = expAddress;
        }

        /**
         * Last output value, at priority 240; the cleansed group starts right after it at 250.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 240)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.out.exp_address.label")
        @Column(expectedColumnTypes = DataTypeEnum.STRING)
        public String getExpAddress() {
            return expAddress;
        }
    }

    /**
     * Bean of sixteen standardized address parts. Its display priorities run from 250 to 400 in
     * steps of ten, with 315 inserted for the suite identifier and 370 unused.
     */
    public static class CleansedEndPoint {

        /**
         * All sixteen fields are passed by mapColumns under the "out" group, each with a key that
         * is its field name in snake_case, for example stdStreetName with "std_street_name".
         */
        private String stdRecordType;
        private String stdAdditionalAddressInformation;
        private String stdStreetName;
        private String stdStreetType;
        private String stdStreetDirection;
        private String stdCivicNumber;
        private String stdCivicNumberSuffix;
        private String stdDeliveryInstallationType;
        private String stdDeliveryInstallationName;
        private String stdRouteServiceType;
        private String stdRouteServiceNumber;
        private String stdPostalBoxNumber;
        private String stdSuiteIdentifier;
        private String stdMunicipality;
        private String stdProvinceCode;
        private String stdPostalCode;

        /**
         * Leaves all sixteen fields null until their setters run.
         */
        public CleansedEndPoint() {

        }

        public void setStdRecordType(String stdRecordType) {
            this.stdRecordType = stdRecordType;
        }

        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 250)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.cleansed.std_record_type.label")
        @Column(expectedColumnTypes = DataTypeEnum.STRING)
        public String getStdRecordType() {
            return stdRecordType;
        }

        public void setStdAdditionalAddressInformation(String stdAdditionalAddressInformation) {
            this.stdAdditionalAddressInformation = stdAdditionalAddressInformation;
        }

        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 260)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.cleansed.std_additional_address_information.label")
        @Column(expectedColumnTypes = DataTypeEnum.STRING)
        public String getStdAdditionalAddressInformation() {
            return stdAdditionalAddressInformation;
        }

        public void setStdStreetName(String stdStreetName) {
            this.stdStreetName = stdStreetName;
        }

        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 270)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.cleansed.std_street_name.label")
        @Column(expectedColumnTypes = DataTypeEnum.STRING)
        public String getStdStreetName() {
            return stdStreetName;
        }

        public void setStdStreetType(String stdStreetType) {
            this.stdStreetType = stdStreetType;
        }

        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 280)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.cleansed.std_street_type.label")
        @Column(expectedColumnTypes = DataTypeEnum.STRING)
        public String getStdStreetType() {
            return stdStreetType;
        }

        public void setStdStreetDirection(String stdStreetDirection) {
            this.stdStreetDirection = stdStreetDirection;
        }

        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 290)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.cleansed.std_street_direction.label")
        @Column(expectedColumnTypes = DataTypeEnum.STRING)
        public String getStdStreetDirection() {
            return stdStreetDirection;
        }

        public void setStdCivicNumber(String stdCivicNumber) {
            this.stdCivicNumber = stdCivicNumber;
        }

        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 300)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.cleansed.std_civic_number.label")
        @Column(expectedColumnTypes = DataTypeEnum.STRING)
        public String getStdCivicNumber() {
            return stdCivicNumber;
        }

        public void setStdCivicNumberSuffix(String stdCivicNumberSuffix) {
            this.stdCivicNumberSuffix = stdCivicNumberSuffix;
        }

        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 310)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.cleansed.std_civic_number_suffix.label")
        @Column(expectedColumnTypes = DataTypeEnum.STRING)
        public String getStdCivicNumberSuffix() {
            return stdCivicNumberSuffix;
        }

        /**
         * The suite identifier accessors sit between the civic number suffix and the delivery
         * installation accessors. The getter's priority of 315 matches that position, falling
         * between 310 and 320.
         */
        public void setStdSuiteIdentifier(String stdSuiteIdentifier) {
            this.stdSuiteIdentifier = stdSuiteIdentifier;
        }

        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 315)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.cleansed.std_suite_identifier.label")
        @Column(expectedColumnTypes = DataTypeEnum.STRING)
        public String getStdSuiteIdentifier() {
            return stdSuiteIdentifier;
        }

        /**
         * Delivery installation type and name use priorities 320 and 330 and are mapped in that
         * same order.
         */
        public void setStdDeliveryInstallationType(String stdDeliveryInstallationType) {
            this.stdDeliveryInstallationType = stdDeliveryInstallationType;
        }

        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 320)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.cleansed.std_delivery_installation_type.label")
        @Column(expectedColumnTypes = DataTypeEnum.STRING)
        public String getStdDeliveryInstallationType() {
            return stdDeliveryInstallationType;
        }

        public void setStdDeliveryInstallationName(String stdDeliveryInstallationName) {
            this.stdDeliveryInstallationName = stdDeliveryInstallationName;
        }

        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 330)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.cleansed.std_delivery_installation_name.label")
        @Column(expectedColumnTypes = DataTypeEnum.STRING)
        public String getStdDeliveryInstallationName() {
            return stdDeliveryInstallationName;
        }

        public void setStdRouteServiceType(String stdRouteServiceType) {
            this.stdRouteServiceType = stdRouteServiceType;
        }

        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 340)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.cleansed.std_route_service_type.label")
        @Column(expectedColumnTypes = DataTypeEnum.STRING)
        public String getStdRouteServiceType() {
            return stdRouteServiceType;
        }

        public void setStdRouteServiceNumber(String stdRouteServiceNumber) {
            this.stdRouteServiceNumber = stdRouteServiceNumber;
        }

        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 350)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.cleansed.std_route_service_number.label")
        @Column(expectedColumnTypes = DataTypeEnum.STRING)
        public String getStdRouteServiceNumber() {
            return stdRouteServiceNumber;
        }

        public void setStdPostalBoxNumber(String stdPostalBoxNumber) {
            this.stdPostalBoxNumber = stdPostalBoxNumber;
        }

        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 360)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.cleansed.std_postal_box_number.label")
        @Column(expectedColumnTypes = DataTypeEnum.STRING)
        public String getStdPostalBoxNumber() {
            return stdPostalBoxNumber;
        }

        public void setStdMunicipality(String stdMunicipality) {
            this.stdMunicipality = stdMunicipality;
        }

        /**
         * Priority 380. Municipality, province code and postal code close this group in the same
         * order they close the input and output groups.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 380)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.cleansed.std_municipality.label")
        @Column(expectedColumnTypes = DataTypeEnum.STRING)
        public String getStdMunicipality() {
            return stdMunicipality;
        }

        public void setStdProvinceCode(String stdProvinceCode) {
            this.stdProvinceCode = stdProvinceCode;
        }

        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 390)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.cleansed.std_province_code.label")
        @Column(expectedColumnTypes = DataTypeEnum.STRING)
        public String getStdProvinceCode() {
            return stdProvinceCode;
        }

        public void setStdPostalCode(String stdPostalCode) {
            this.stdPostalCode = stdPostalCode;
        }

        /**
         * Highest display priority in the file, 400.
         */
        @PropertyCategory(value = "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 400)
        @DisplayName("property.column.com.garnolor.dqc.components.addresses.can.cleansed.std_postal_code.label")
        @Column(expectedColumnTypes = DataTypeEnum.STRING)
        public String getStdPostalCode() {
            return stdPostalCode;
        }
    }

    /**
     * Registers every value of the three groups with the inherited mapColumn, passing a group
     * name, a fixed column key and the field's current value. Each value is read at call time, so
     * a setter called afterwards is not reflected until mapColumns runs again, and a field never
     * set is passed as null.
     */
    protected void mapColumns() {

        // Input values go under "in", in the same order as their field declarations and display
        // priorities.
        mapColumn("in", "src_address_line_1", inEndPoint.srcAddressLine1);
        mapColumn("in", "src_address_line_2", inEndPoint.srcAddressLine2);
        mapColumn("in", "src_municipality", inEndPoint.srcMunicipality);
        mapColumn("in", "src_province_code", inEndPoint.srcProvinceCode);
        mapColumn("in", "src_postal_code", inEndPoint.srcPostalCode);

        // Output values go under "out", and these ten calls follow the order in which the fields
        // are declared.
        mapColumn("out", "out_address_line_1", outEndPoint.outAddressLine1);
        mapColumn("out", "out_address_line_2", outEndPoint.outAddressLine2);
        mapColumn("out", "out_municipality", outEndPoint.outMunicipality);
        mapColumn("out", "out_province_code", outEndPoint.outProvinceCode);
        mapColumn("out", "out_postal_code", outEndPoint.outPostalCode);
        mapColumn("out", "address_status", outEndPoint.addressStatus);
        mapColumn("out", "address_label", outEndPoint.addressLabel);
        mapColumn("out", "address_validity_level", outEndPoint.addressValidityLevel);
        // The sco value is passed as the stored String, the same as every other value, even though
        // its getter declares INTEGER as the expected column type.
        mapColumn("out", "sco_address", outEndPoint.scoAddress);
        mapColumn("out", "exp_address", outEndPoint.expAddress);

        // Cleansed values also use the "out" group name, so that group receives twenty-six keys in
        // total, ten from the output group and sixteen from here, all distinct.
        mapColumn("out", "std_record_type", cleansedEndPoint.stdRecordType);
        mapColumn("out", "std_additional_address_information", cleansedEndPoint.stdAdditionalAddressInformation);
        mapColumn("out", "std_street_name", cleansedEndPoint.stdStreetName);
        mapColumn("out", "std_street_type", cleansedEndPoint.stdStreetType);
        mapColumn("out", "std_street_direction", cleansedEndPoint.stdStreetDirection);
        mapColumn("out", "std_civic_number", cleansedEndPoint.stdCivicNumber);
        mapColumn("out", "std_civic_number_suffix", cleansedEndPoint.stdCivicNumberSuffix);
        mapColumn("out", "std_delivery_installation_type", cleansedEndPoint.stdDeliveryInstallationType);
        mapColumn("out", "std_delivery_installation_name", cleansedEndPoint.stdDeliveryInstallationName);
        mapColumn("out", "std_route_service_type", cleansedEndPoint.stdRouteServiceType);
        mapColumn("out", "std_route_service_number", cleansedEndPoint.stdRouteServiceNumber);
        mapColumn("out", "std_postal_box_number", cleansedEndPoint.stdPostalBoxNumber);
        // Mapped after the postal box number, although its field is declared earlier and its
        // display priority 315 sits before the delivery installation values.
        mapColumn("out", "std_suite_identifier", cleansedEndPoint.stdSuiteIdentifier);
        mapColumn("out", "std_municipality", cleansedEndPoint.stdMunicipality);
        mapColumn("out", "std_province_code", cleansedEndPoint.stdProvinceCode);
        // Adding a property to any group takes a field, a setter, an annotated getter and a call
        // in this method. A field left out of this method is never passed to mapColumn.
        mapColumn("out", "std_postal_code", cleansedEndPoint.stdPostalCode);
    }
}
