<?xml version="1.0" encoding="UTF-8"?>
<purity-config version="1">
    <!-- CA address identifier: the civic address is looked up by postal code and civic number and its street checked against the line; else only the postal code is verified -->
    <step id="in" className="com.garnolor.dqc.tasks.common.usersteps.io.InputStep">
        <properties>
            <columns>
                <columnDef name="src_address_line_1" type="string"/>
                <columnDef name="src_address_line_2" type="string"/>
                <columnDef name="src_municipality" type="string"/>
                <columnDef name="src_province_code" type="string"/>
                <columnDef name="src_postal_code" type="string"/>
            </columns>
        </properties>
    </step>
    <step id="parse" className="com.garnolor.dqc.tasks.flow.AlterFormat">
        <properties>
            <addedColumns>
                <addedColumn name="pur_line" type="string" expression="upper(squeezeSpaces(trim(src_address_line_1)))"/>
                <addedColumn name="pur_civic_number" type="string" expression="word(upper(squeezeSpaces(trim(src_address_line_1))), 0)"/>
                <addedColumn name="pur_street_type" type="string" expression="word(upper(squeezeSpaces(trim(src_address_line_1))), wordCount(upper(squeezeSpaces(trim(src_address_line_1)))) - 1)"/>
                <addedColumn name="pur_municipality" type="string" expression="upper(squeezeSpaces(trim(src_municipality)))"/>
                <addedColumn name="pur_province" type="string" expression="upper(trim(src_province_code))"/>
                <addedColumn name="pur_postal_code" type="string" expression='upper(substituteAll("[^A-Za-z0-9]", "", src_postal_code))'/>
                <addedColumn name="pur_street_type_std" type="string"/>
                <addedColumn name="pc_municipality" type="string"/>
                <addedColumn name="pc_province_code" type="string"/>
                <addedColumn name="out_address_line_1" type="string"/>
                <addedColumn name="out_address_line_2" type="string"/>
                <addedColumn name="out_municipality" type="string"/>
                <addedColumn name="out_province_code" type="string"/>
                <addedColumn name="out_postal_code" type="string"/>
                <addedColumn name="address_status" type="string"/>
                <addedColumn name="address_label" type="string"/>
                <addedColumn name="address_validity_level" type="string"/>
                <addedColumn name="sco_address" type="integer"/>
                <addedColumn name="exp_address" type="string"/>
                <addedColumn name="std_record_type" type="string"/>
                <addedColumn name="std_additional_address_information" type="string"/>
                <addedColumn name="std_street_name" type="string"/>
                <addedColumn name="std_street_type" type="string"/>
                <addedColumn name="std_street_direction" type="string"/>
                <addedColumn name="std_civic_number" type="string"/>
                <addedColumn name="std_civic_number_suffix" type="string"/>
                <addedColumn name="std_delivery_installation_type" type="string"/>
                <addedColumn name="std_delivery_installation_name" type="string"/>
                <addedColumn name="std_route_service_type" type="string"/>
                <addedColumn name="std_route_service_number" type="string"/>
                <addedColumn name="std_postal_box_number" type="string"/>
                <addedColumn name="std_suite_identifier" type="string"/>
                <addedColumn name="std_municipality" type="string"/>
                <addedColumn name="std_province_code" type="string"/>
                <addedColumn name="std_postal_code" type="string"/>
            </addedColumns>
        </properties>
    </step>
    <step id="streetType" className="com.garnolor.dqc.tasks.clean.LookupAlgorithm">
        <properties tableFileName="pathvar://DATA/ext/lkp/ca_address_identifier/street_type.lkp" foreignKeyColumn="pur_street_type">
            <columns>
                <columnAssign name="pur_street_type_std" expression="lookup.standard"/>
            </columns>
        </properties>
    </step>
    <step id="civic" className="com.garnolor.dqc.tasks.clean.LookupAlgorithm">
        <properties tableFileName="pathvar://DATA/ext/lkp/ca_address_identifier/civic.lkp" foreignKeyColumn='pur_postal_code + "|" + pur_civic_number' matchCondition='indexOf(pur_line + " ", " " + lookup.street_name + " ") &gt;= 0 and (pur_street_type_std is null or pur_street_type_std = lookup.street_type)'>
            <columns>
                <columnAssign name="std_record_type" expression='"CIVIC"'/>
                <columnAssign name="std_civic_number" expression="lookup.civic_number"/>
                <columnAssign name="std_civic_number_suffix" expression="lookup.civic_suffix"/>
                <columnAssign name="std_street_name" expression="lookup.street_name"/>
                <columnAssign name="std_street_type" expression="lookup.street_type"/>
                <columnAssign name="std_street_direction" expression="lookup.street_direction"/>
                <columnAssign name="std_municipality" expression="lookup.municipality"/>
                <columnAssign name="std_province_code" expression="lookup.province_code"/>
                <columnAssign name="std_postal_code" expression="lookup.postal_code"/>
            </columns>
        </properties>
    </step>
    <step id="postalCode" className="com.garnolor.dqc.tasks.clean.LookupAlgorithm">
        <properties tableFileName="pathvar://DATA/ext/lkp/ca_address_identifier/postal_code.lkp" foreignKeyColumn="pur_postal_code">
            <columns>
                <columnAssign name="pc_municipality" expression="lookup.municipality"/>
                <columnAssign name="pc_province_code" expression="lookup.province_code"/>
            </columns>
        </properties>
    </step>
    <step id="assess" className="com.garnolor.dqc.tasks.expressions.ColumnAssigner">
        <properties>
            <assignments>
                <assignment column="address_validity_level" expression='iif(std_street_name is not null, "ADDRESS", iif(pc_municipality is not null, "POSTAL_CODE", "NONE"))'/>
                <assignment column="sco_address" expression='iif(address_validity_level = "ADDRESS", iif(pur_municipality = std_municipality, 0, 50), iif(address_validity_level = "POSTAL_CODE", 500, 1000))'/>
                <assignment column="exp_address" expression='iif(address_validity_level = "ADDRESS", iif(pur_municipality = std_municipality, "CA_ADDRESS_FOUND", "CA_ADDRESS_FOUND CA_MUNICIPALITY_CORRECTED"), iif(address_validity_level = "POSTAL_CODE", "CA_POSTAL_CODE_FOUND CA_ADDRESS_NOT_FOUND", "CA_NOT_FOUND"))'/>
                <assignment column="address_status" expression='iif(address_validity_level = "NONE", "INVALID", iif(sco_address = 0, "VALID", "CORRECTED"))'/>
                <assignment column="std_municipality" expression="nvl(std_municipality, pc_municipality)"/>
                <assignment column="std_province_code" expression="nvl(std_province_code, pc_province_code)"/>
                <assignment column="std_postal_code" expression='iif(address_validity_level = "NONE", null, pur_postal_code)'/>
                <assignment column="out_address_line_1" expression='iif(std_street_name is not null, squeezeSpaces(std_civic_number + nvl(std_civic_number_suffix, "") + " " + std_street_name + " " + nvl(std_street_type, "") + " " + nvl(std_street_direction, "")), pur_line)'/>
                <assignment column="out_address_line_2" expression="upper(squeezeSpaces(trim(src_address_line_2)))"/>
                <assignment column="out_municipality" expression="nvl(std_municipality, pur_municipality)"/>
                <assignment column="out_province_code" expression="nvl(std_province_code, pur_province)"/>
                <assignment column="out_postal_code" expression='iif(length(pur_postal_code) = 6, left(pur_postal_code, 3) + " " + right(pur_postal_code, 3), pur_postal_code)'/>
                <assignment column="address_label" expression='out_address_line_1 + ", " + out_municipality + " " + out_province_code + "  " + out_postal_code'/>
            </assignments>
        </properties>
    </step>
    <step id="out" className="com.garnolor.dqc.tasks.common.usersteps.io.OutputStep">
        <properties enforceFormat="false"/>
    </step>
    <connection className="com.garnolor.dqc.model.elements.connections.StandardFlowConnection">
        <source step="in" endpoint="out"/><target step="parse" endpoint="in"/>
    </connection>
    <connection className="com.garnolor.dqc.model.elements.connections.StandardFlowConnection">
        <source step="parse" endpoint="out"/><target step="streetType" endpoint="in"/>
    </connection>
    <connection className="com.garnolor.dqc.model.elements.connections.StandardFlowConnection">
        <source step="streetType" endpoint="out"/><target step="civic" endpoint="in"/>
    </connection>
    <connection className="com.garnolor.dqc.model.elements.connections.StandardFlowConnection">
        <source step="civic" endpoint="out"/><target step="postalCode" endpoint="in"/>
    </connection>
    <connection className="com.garnolor.dqc.model.elements.connections.StandardFlowConnection">
        <source step="postalCode" endpoint="out"/><target step="assess" endpoint="in"/>
    </connection>
    <connection className="com.garnolor.dqc.model.elements.connections.StandardFlowConnection">
        <source step="assess" endpoint="out"/><target step="out" endpoint="in"/>
    </connection>
</purity-config>
