<?xml version="1.0" encoding="UTF-8"?>
<purity-config version="1">
    <!-- GB address identifier: the delivery point is looked up in PAF by postcode and building and its thoroughfare checked against the first line; else only the postcode is verified -->
    <step id="in" className="com.garnolor.dqc.tasks.common.usersteps.io.InputStep">
        <properties>
            <columns>
                <columnDef name="src_address_line1" type="string"/>
                <columnDef name="src_address_line2" type="string"/>
                <columnDef name="src_address_line3" type="string"/>
                <columnDef name="src_address_line4" type="string"/>
                <columnDef name="src_address_line5" type="string"/>
                <columnDef name="src_postcode" type="string"/>
            </columns>
        </properties>
    </step>
    <step id="parse" className="com.garnolor.dqc.tasks.flow.AlterFormat">
        <properties>
            <addedColumns>
                <addedColumn name="pur_line" type="string" expression="upper(squeezeSpaces(trim(src_address_line1)))"/>
                <addedColumn name="pur_building" type="string" expression="word(upper(squeezeSpaces(trim(src_address_line1))), 0)"/>
                <addedColumn name="pur_descriptor" type="string" expression="word(upper(squeezeSpaces(trim(src_address_line1))), wordCount(upper(squeezeSpaces(trim(src_address_line1)))) - 1)"/>
                <addedColumn name="pur_other_lines" type="string" expression='upper(squeezeSpaces(trim(nvl(src_address_line2, "") + " " + nvl(src_address_line3, "") + " " + nvl(src_address_line4, "") + " " + nvl(src_address_line5, ""))))'/>
                <addedColumn name="pur_postcode" type="string" expression='upper(substituteAll("[^A-Za-z0-9]", "", src_postcode))'/>
                <addedColumn name="pur_descriptor_std" type="string"/>
                <addedColumn name="pc_post_town" type="string"/>
                <addedColumn name="pc_locality" type="string"/>
                <addedColumn name="out_building" type="string"/>
                <addedColumn name="out_thfare" type="string"/>
                <addedColumn name="out_locality" type="string"/>
                <addedColumn name="out_post_town" type="string"/>
                <addedColumn name="out_postcode" type="string"/>
                <addedColumn name="out_county" type="string"/>
                <addedColumn name="out_district" type="string"/>
                <addedColumn name="out_dps" type="string"/>
                <addedColumn name="out_udprn" type="string"/>
                <addedColumn name="address_label" type="string"/>
                <addedColumn name="address_validity_level" type="string"/>
                <addedColumn name="sco_address" type="integer"/>
                <addedColumn name="exp_address" type="string"/>
            </addedColumns>
        </properties>
    </step>
    <step id="descriptor" className="com.garnolor.dqc.tasks.clean.LookupAlgorithm">
        <properties tableFileName="pathvar://DATA/ext/lkp/gb_address_identifier/thoroughfare_descriptor.lkp" foreignKeyColumn="pur_descriptor">
            <columns>
                <columnAssign name="pur_descriptor_std" expression="lookup.descriptor"/>
            </columns>
        </properties>
    </step>
    <step id="address" className="com.garnolor.dqc.tasks.clean.LookupAlgorithm">
        <properties tableFileName="pathvar://DATA/ext/lkp/gb_address_identifier/address.lkp" foreignKeyColumn='pur_postcode + "|" + pur_building' matchCondition='indexOf(pur_line + " ", " " + lookup.thoroughfare_name + " ") &gt;= 0 and (pur_descriptor_std is null or pur_descriptor_std = lookup.thoroughfare_descriptor)'>
            <columns>
                <columnAssign name="out_building" expression="nvl(lookup.building_number, lookup.building_name)"/>
                <columnAssign name="out_thfare" expression='lookup.thoroughfare_name + " " + lookup.thoroughfare_descriptor'/>
                <columnAssign name="out_locality" expression="lookup.dependent_locality"/>
                <columnAssign name="out_post_town" expression="lookup.post_town"/>
                <columnAssign name="out_dps" expression="lookup.dps"/>
                <columnAssign name="out_udprn" expression="lookup.udprn"/>
            </columns>
        </properties>
    </step>
    <step id="postcode" className="com.garnolor.dqc.tasks.clean.LookupAlgorithm">
        <properties tableFileName="pathvar://DATA/ext/lkp/gb_address_identifier/postcode.lkp" foreignKeyColumn="pur_postcode">
            <columns>
                <columnAssign name="pc_post_town" expression="lookup.post_town"/>
                <columnAssign name="pc_locality" expression="lookup.dependent_locality"/>
            </columns>
        </properties>
    </step>
    <step id="admin" className="com.garnolor.dqc.tasks.clean.LookupAlgorithm">
        <properties tableFileName="pathvar://DATA/ext/lkp/gb_address_identifier/postcode_admin.lkp" foreignKeyColumn="pur_postcode">
            <columns>
                <columnAssign name="out_county" expression="lookup.county"/>
                <columnAssign name="out_district" expression="lookup.district"/>
            </columns>
        </properties>
    </step>
    <step id="assess" className="com.garnolor.dqc.tasks.expressions.ColumnAssigner">
        <properties>
            <assignments>
                <assignment column="address_validity_level" expression='iif(out_udprn is not null, "ADDRESS", iif(pc_post_town is not null, "POSTCODE", "NONE"))'/>
                <assignment column="sco_address" expression='iif(address_validity_level = "ADDRESS", iif(indexOf(pur_other_lines, out_post_town) &gt;= 0, 0, 50), iif(address_validity_level = "POSTCODE", 500, 1000))'/>
                <assignment column="exp_address" expression='iif(address_validity_level = "ADDRESS", iif(sco_address = 0, "GB_PAF_FOUND", "GB_PAF_FOUND GB_POST_TOWN_ADDED"), iif(address_validity_level = "POSTCODE", "GB_POSTCODE_FOUND GB_PAF_NOT_FOUND", "GB_NOT_FOUND"))'/>
                <assignment column="out_post_town" expression="nvl(out_post_town, pc_post_town)"/>
                <assignment column="out_locality" expression='iif(address_validity_level = "ADDRESS", out_locality, pc_locality)'/>
                <assignment column="out_postcode" expression='iif(address_validity_level = "NONE", null, left(pur_postcode, length(pur_postcode) - 3) + " " + right(pur_postcode, 3))'/>
                <assignment column="address_label" expression='iif(address_validity_level = "ADDRESS", out_building + " " + out_thfare + ", " + iif(out_locality is null, "", out_locality + ", ") + out_post_town + ", " + out_postcode, null)'/>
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
        <source step="parse" endpoint="out"/><target step="descriptor" endpoint="in"/>
    </connection>
    <connection className="com.garnolor.dqc.model.elements.connections.StandardFlowConnection">
        <source step="descriptor" endpoint="out"/><target step="address" endpoint="in"/>
    </connection>
    <connection className="com.garnolor.dqc.model.elements.connections.StandardFlowConnection">
        <source step="address" endpoint="out"/><target step="postcode" endpoint="in"/>
    </connection>
    <connection className="com.garnolor.dqc.model.elements.connections.StandardFlowConnection">
        <source step="postcode" endpoint="out"/><target step="admin" endpoint="in"/>
    </connection>
    <connection className="com.garnolor.dqc.model.elements.connections.StandardFlowConnection">
        <source step="admin" endpoint="out"/><target step="assess" endpoint="in"/>
    </connection>
    <connection className="com.garnolor.dqc.model.elements.connections.StandardFlowConnection">
        <source step="assess" endpoint="out"/><target step="out" endpoint="in"/>
    </connection>
</purity-config>
