/*
 * Holds the column binding for a GB address component: one bean names the six input columns (five
 * address lines and a postcode) and another names thirteen output columns. Both beans are shown as
 * expanded property tabs, with the input tab first. mapColumns then binds each configured column
 * name to the component's fixed column of the same purpose, under the in or out end point.
 * GBAddressIdentifier calls mapColumns from its configureStep, so the bindings come from the
 * property values set at that moment.
 */
package com.garnolor.dqc.components.addresses.gb;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.tasks.common.usersteps.jar.AbstractClassLoaderComponentStepBase;

/**
 * Generated code; do not modify.
 */
public abstract class GBAddressesGenerated extends AbstractClassLoaderComponentStepBase {

    /**
     * Final and created once: the getters always return these same instances, so property edits
     * change their fields in place and mapColumns sees them.
     */
    private final InEndPoint inEndPoint = new InEndPoint();
    private final OutEndPoint outEndPoint = new OutEndPoint();

    /**
     * All four arguments go straight to the superclass; GBAddressIdentifier passes the interface
     * XML, the component resource, null and its module-name string.
     */
    protected GBAddressesGenerated(String interfaceResource, String sourceName, String plansBasePackage, String moduleNames) {
        super(interfaceResource, sourceName, plansBasePackage, moduleNames);
    }

    /**
     * Priority 110 against 120 for the output getter is what puts the input tab and group ahead of
     * the output one.
     */
    @Expanded
    @DisplayPriority(priority = 110)
    @PropertyTab(value = "propertyTab.gb_addresses.in_tab", priority = 110)
    public InEndPoint getInEndPoint() { return inEndPoint; }

    @Expanded
    @DisplayPriority(priority = 120)
    @PropertyTab(value = "propertyTab.gb_addresses.out_tab", priority = 120)
    public OutEndPoint getOutEndPoint() { return outEndPoint; }

    /**
     * Bean of input column names. Each field holds the name of a data column chosen by the user,
     * not the address text itself.
     */
    public static class InEndPoint {

        /**
         * All six fields are null until set; mapColumns passes them on without checking.
         */
        private String srcAddressLine1;
        private String srcAddressLine2;
        private String srcAddressLine3;
        private String srcAddressLine4;
        private String srcAddressLine5;
        private String srcPostcode;


        /**
         * Each setter sits before its annotated getter; the annotations on the getter define how
         * the property is shown and which column types it accepts.
         */
        public void setSrcAddressLine1(String srcAddressLine1) {
            this.srcAddressLine1 = srcAddressLine1;
        }

        /**
         * Every input property expects a STRING column, and display priorities 110 to 160 keep the
         * five lines and postcode in that order.
         */
        @PropertyCategory(value= "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 110)
        @DisplayName("property.column.in.src_address_line1.label")
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getSrcAddressLine1() {
            return srcAddressLine1;
        }

        public void setSrcAddressLine2(String srcAddressLine2) {
            this.srcAddressLine2 = srcAddressLine2;
        }

        @PropertyCategory(value= "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 120)
        @DisplayName("property.column.in.src_address_line2.label")
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getSrcAddressLine2() {
            return srcAddressLine2;
        }

        public void setSrcAddressLine3(String srcAddressLine3) {
            this.srcAddressLine3 = srcAddressLine3;
        }

        @PropertyCategory(value= "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 130)
        @DisplayName("property.column.in.src_address_line3.label")
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getSrcAddressLine3() {
            return srcAddressLine3;
        }

        public void setSrcAddressLine4(String srcAddressLine4) {
            this.srcAddressLine4 = srcAddressLine4;
        }

        @PropertyCategory(value= "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 140)
        @DisplayName("property.column.in.src_address_line4.label")
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getSrcAddressLine4() {
            return srcAddressLine4;
        }

        public void setSrcAddressLine5(String srcAddressLine5) {
            this.srcAddressLine5 = srcAddressLine5;
        }

        @PropertyCategory(value= "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 150)
        @DisplayName("property.column.in.src_address_line5.label")
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getSrcAddressLine5() {
            return srcAddressLine5;
        }

        /**
         * Postcode column name, passed to mapColumns as src_postcode alongside the five line
         * columns.
         */
        public void setSrcPostcode(String srcPostcode) {
            this.srcPostcode = srcPostcode;
        }

        @PropertyCategory(value= "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 160)
        @DisplayName("property.column.in.src_postcode.label")
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getSrcPostcode() {
            return srcPostcode;
        }
    }

    /**
     * Bean of output column names; display priorities continue from 170 to 290 after the input
     * ones, so every column property sorts in one running sequence.
     */
    public static class OutEndPoint {

        private String outBuilding;
        private String outThfare;
        private String outLocality;
        private String outPostTown;
        private String outPostcode;
        private String outCounty;
        private String outDistrict;
        private String outDps;
        private String outUdprn;
        private String addressLabel;
        private String addressValidityLevel;
        private String scoAddress;
        private String expAddress;


        /**
         * Each out property is set by a setter here and mapped by mapColumns to the component
         * output of the same name in snake case, for example outBuilding to out_building.
         */
        public void setOutBuilding(String outBuilding) {
            this.outBuilding = outBuilding;
        }

        @PropertyCategory(value= "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 170)
        @DisplayName("property.column.out.out_building.label")
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getOutBuilding() {
            return outBuilding;
        }

        public void setOutThfare(String outThfare) {
            this.outThfare = outThfare;
        }

        @PropertyCategory(value= "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 180)
        @DisplayName("property.column.out.out_thfare.label")
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getOutThfare() {
            return outThfare;
        }

        public void setOutLocality(String outLocality) {
            this.outLocality = outLocality;
        }

        @PropertyCategory(value= "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 190)
        @DisplayName("property.column.out.out_locality.label")
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getOutLocality() {
            return outLocality;
        }

        public void setOutPostTown(String outPostTown) {
            this.outPostTown = outPostTown;
        }

        @PropertyCategory(value= "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 200)
        @DisplayName("property.column.out.out_post_town.label")
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getOutPostTown() {
            return outPostTown;
        }

        /**
         * Name of the column that receives out_postcode. It is kept separate from the input
         * srcPostcode, so the two can name different columns.
         */
        public void setOutPostcode(String outPostcode) {
            this.outPostcode = outPostcode;
        }

        @PropertyCategory(value= "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 210)
        @DisplayName("property.column.out.out_postcode.label")
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getOutPostcode() {
            return outPostcode;
        }

        public void setOutCounty(String outCounty) {
            this.outCounty = outCounty;
        }

        @PropertyCategory(value= "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 220)
        @DisplayName("property.column.out.out_county.label")
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getOutCounty() {
            return outCounty;
        }

        public void setOutDistrict(String outDistrict) {
            this.outDistrict = outDistrict;
        }

        @PropertyCategory(value= "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 230)
        @DisplayName("property.column.out.out_district.label")
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getOutDistrict() {
            return outDistrict;
        }

        public void setOutDps(String outDps) {
            this.outDps = outDps;
        }

        @PropertyCategory(value= "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 240)
        @DisplayName("property.column.out.out_dps.label")
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getOutDps() {
            return outDps;
        }

        public void setOutUdprn(String outUdprn) {
            this.outUdprn = outUdprn;
        }

        @PropertyCategory(value= "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 250)
        @DisplayName("property.column.out.out_udprn.label")
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getOutUdprn() {
            return outUdprn;
        }

        public void setAddressLabel(String addressLabel) {
            this.addressLabel = addressLabel;
        }

        @PropertyCategory(value= "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 260)
        @DisplayName("property.column.out.address_label.label")
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getAddressLabel() {
            return addressLabel;
        }

        /**
         * Name of the column that receives address_validity_level from the component.
         */
        public void setAddressValidityLevel(String addressValidityLevel) {
            this.addressValidityLevel = addressValidityLevel;
        }

        @PropertyCategory(value= "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 270)
        @DisplayName("property.column.out.address_validity_level.label")
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getAddressValidityLevel() {
            return addressValidityLevel;
        }

        public void setScoAddress(String scoAddress) {
            this.scoAddress = scoAddress;
        }

        /**
         * The value is still a String column name; expectedColumnTypes describes the column it
         * names, which here must be INTEGER, unlike every other property in both beans.
         */
        @PropertyCategory(value= "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 280)
        @DisplayName("property.column.out.sco_address.label")
        @Column(expectedColumnTypes = {DataTypeEnum.INTEGER})
        public String getScoAddress() {
            return scoAddress;
        }

        /**
         * Name of the column that receives exp_address, the last output in both display order and
         * mapColumns.
         */
        public void setExpAddress(String expAddress) {
            this.expAddress = expAddress;
        }

        @PropertyCategory(value= "propertyCategory.general", priority = 0)
        @DisplayPriority(priority = 290)
        @DisplayName("property.column.out.exp_address.label")
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getExpAddress() {
            return expAddress;
        }
    }

    /**
     * Reads the fields directly rather than through the getters and passes null names on
     * unchanged. The first argument picks the end point and the second the component's own column
     * name.
     */
    protected void mapColumns() {
        // For example, if srcAddressLine1 is set to ADDR1, the component's in column
        // src_address_line1 is bound to ADDR1.
        mapColumn("in", "src_address_line1", inEndPoint.srcAddressLine1);
        mapColumn("in", "src_address_line2", inEndPoint.srcAddressLine2);
        mapColumn("in", "src_address_line3", inEndPoint.srcAddressLine3);
        mapColumn("in", "src_address_line4", inEndPoint.srcAddressLine4);
        mapColumn("in", "src_address_line5", inEndPoint.srcAddressLine5);
        mapColumn("in", "src_postcode", inEndPoint.srcPostcode);
        // The thirteen output bindings follow the same pattern under the out end point, in the
        // same order as the OutEndPoint fields.
        mapColumn("out", "out_building", outEndPoint.outBuilding);
        mapColumn("out", "out_thfare", outEndPoint.outThfare);
        mapColumn("out", "out_locality", outEndPoint.outLocality);
        mapColumn("out", "out_post_town", outEndPoint.outPostTown);
        mapColumn("out", "out_postcode", outEndPoint.outPostcode);
        mapColumn("out", "out_county", outEndPoint.outCounty);
        mapColumn("out", "out_district", outEndPoint.outDistrict);
        mapColumn("out", "out_dps", outEndPoint.outDps);
        mapColumn("out", "out_udprn", outEndPoint.outUdprn);
        mapColumn("out", "address_label", outEndPoint.addressLabel);
        mapColumn("out", "address_validity_level", outEndPoint.addressValidityLevel);
        mapColumn("out", "sco_address", outEndPoint.scoAddress);
        mapColumn("out", "exp_address", outEndPoint.expAddress);
    }

    /**
     * Empty, so a call maps no parameters; only mapColumns ties this step's properties to the
     * component.
     */
    @SuppressWarnings("unused")
    protected void mapParameters() {
    }
}
