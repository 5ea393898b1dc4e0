<?xml version="1.0" encoding="UTF-8"?>
<purity-config version="1">
    <!-- US address identifier: the street address is looked up by ZIP Code and primary number and its street checked against the line; else only the ZIP Code is verified -->
    <step id="in" className="com.garnolor.dqc.tasks.common.usersteps.io.InputStep">
        <properties>
            <columns>
                <columnDef name="src_address_line1" type="string"/>
                <columnDef name="src_address_line2" type="string"/>
                <columnDef name="src_address_line3" type="string"/>
                <columnDef name="src_zip" type="string"/>
            </columns>
        </properties>
    </step>
    <step id="parse" className="com.garnolor.dqc.tasks.flow.AlterFormat">
        <properties>
            <addedColumns>
                <addedColumn name="pur_line" type="string" expression="upper(squeezeSpaces(trim(src_address_line1)))"/>
                <addedColumn name="pur_number" type="string" expression="word(upper(squeezeSpaces(trim(src_address_line1))), 0)"/>
                <addedColumn name="pur_suffix" type="string" expression="word(upper(squeezeSpaces(trim(src_address_line1))), wordCount(upper(squeezeSpaces(trim(src_address_line1)))) - 1)"/>
                <addedColumn name="pur_city" type="string" expression='upper(squeezeSpaces(trim(nvl(src_address_line2, "") + " " + nvl(src_address_line3, ""))))'/>
                <addedColumn name="pur_zip" type="string" expression="left(trashNonDigits(src_zip), 5)"/>
                <addedColumn name="pur_suffix_std" type="string"/>
                <addedColumn name="out_street" type="string"/>
                <addedColumn name="out_city" type="string"/>
                <addedColumn name="out_county" type="string"/>
                <addedColumn name="out_state" type="string"/>
                <addedColumn name="out_zip" type="string"/>
                <addedColumn name="address_label" type="string"/>
                <addedColumn name="address_validity_level" type="string"/>
                <addedColumn name="sco_address" type="integer"/>
                <addedColumn name="exp_address" type="string"/>
                <addedColumn name="out_address_type" type="string"/>
                <addedColumn name="std_city" type="string"/>
                <addedColumn name="std_state" type="string"/>
                <addedColumn name="std_county" type="string"/>
                <addedColumn name="std_zip5" type="string"/>
                <addedColumn name="std_zip4" type="string"/>
                <addedColumn name="std_sn" type="string"/>
                <addedColumn name="std_street_predirection" type="string"/>
                <addedColumn name="std_street_name" type="string"/>
                <addedColumn name="std_street_type" type="string"/>
                <addedColumn name="std_street_postdirection" type="string"/>
                <addedColumn name="std_secondary_unit_designator" type="string"/>
                <addedColumn name="std_unit_designator" type="string"/>
                <addedColumn name="std_unit" type="string"/>
                <addedColumn name="std_apt" type="string"/>
                <addedColumn name="std_apt_num" type="string"/>
                <addedColumn name="std_route_type" type="string"/>
                <addedColumn name="std_route_number" type="string"/>
                <addedColumn name="std_route_box" type="string"/>
                <addedColumn name="std_pobox" type="string"/>
                <addedColumn name="tmp_additional_info" type="string"/>
            </addedColumns>
        </properties>
    </step>
    <step id="suffix" className="com.garnolor.dqc.tasks.clean.LookupAlgorithm">
        <properties tableFileName="pathvar://DATA/ext/lkp/us_address_identifier/suffix.lkp" foreignKeyColumn="pur_suffix">
            <columns>
                <columnAssign name="pur_suffix_std" expression="lookup.suffix"/>
            </columns>
        </properties>
    </step>
    <step id="street" className="com.garnolor.dqc.tasks.clean.LookupAlgorithm">
        <properties tableFileName="pathvar://DATA/ext/lkp/us_address_identifier/street.lkp" foreignKeyColumn='pur_zip + "|" + pur_number' matchCondition='indexOf(pur_line + " ", " " + lookup.street_name + " ") &gt;= 0 and (pur_suffix_std is null or pur_suffix_std = lookup.suffix)'>
            <columns>
                <columnAssign name="out_address_type" expression='"S"'/>
                <columnAssign name="std_sn" expression="lookup.primary_number"/>
                <columnAssign name="std_street_predirection" expression="lookup.predirection"/>
                <columnAssign name="std_street_name" expression="lookup.street_name"/>
                <columnAssign name="std_street_type" expression="lookup.suffix"/>
                <columnAssign name="std_street_postdirection" expression="lookup.postdirection"/>
                <columnAssign name="std_zip5" expression="lookup.zip"/>
                <columnAssign name="std_zip4" expression="lookup.zip4"/>
            </columns>
        </properties>
    </step>
    <step id="zip" className="com.garnolor.dqc.tasks.clean.LookupAlgorithm">
        <properties tableFileName="pathvar://DATA/ext/lkp/us_address_identifier/zip_city.lkp" foreignKeyColumn="pur_zip">
            <columns>
                <columnAssign name="std_city" expression="lookup.city"/>
                <columnAssign name="std_state" expression="lookup.state"/>
                <columnAssign name="std_county" expression="lookup.county"/>
            </columns>
        </properties>
    </step>
    <step id="assess" className="com.garnolor.dqc.tasks.expressions.ColumnAssigner">
        <properties>
            <assignments>
                <assignment column="address_validity_level" expression='iif(std_sn is not null, "ADDRESS", iif(std_city is not null, "ZIP", "NONE"))'/>
                <assignment column="sco_address" expression='iif(address_validity_level = "ADDRESS", iif(indexOf(pur_city, std_city) &gt;= 0, 0, 50), iif(address_validity_level = "ZIP", 500, 1000))'/>
                <assignment column="exp_address" expression='iif(address_validity_level = "ADDRESS", iif(sco_address = 0, "US_ADDRESS_FOUND", "US_ADDRESS_FOUND US_CITY_CORRECTED"), iif(address_validity_level = "ZIP", "US_ZIP_FOUND US_ADDRESS_NOT_FOUND", "US_NOT_FOUND"))'/>
                <assignment column="out_street" expression='iif(std_sn is not null, squeezeSpaces(std_sn + " " + nvl(std_street_predirection, "") + " " + std_street_name + " " + nvl(std_street_type, "") + " " + nvl(std_street_postdirection, "")), pur_line)'/>
                <assignment column="out_city" expression="std_city"/>
                <assignment column="out_state" expression="std_state"/>
                <assignment column="out_county" expression="std_county"/>
                <assignment column="out_zip" expression='iif(std_zip4 is not null, std_zip5 + "-" + std_zip4, iif(std_city is not null, pur_zip, null))'/>
                <assignment column="address_label" expression='iif(address_validity_level = "ADDRESS", out_street + ", " + out_city + " " + out_state + " " + out_zip, null)'/>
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
        <source step="parse" endpoint="out"/><target step="suffix" endpoint="in"/>
    </connection>
    <connection className="com.garnolor.dqc.model.elements.connections.StandardFlowConnection">
        <source step="suffix" endpoint="out"/><target step="street" endpoint="in"/>
    </connection>
    <connection className="com.garnolor.dqc.model.elements.connections.StandardFlowConnection">
        <source step="street" endpoint="out"/><target step="zip" endpoint="in"/>
    </connection>
    <connection className="com.garnolor.dqc.model.elements.connections.StandardFlowConnection">
        <source step="zip" endpoint="out"/><target step="assess" endpoint="in"/>
    </connection>
    <connection className="com.garnolor.dqc.model.elements.connections.StandardFlowConnection">
        <source step="assess" endpoint="out"/><target step="out" endpoint="in"/>
    </connection>
</purity-config>
