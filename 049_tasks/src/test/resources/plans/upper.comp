<?xml version="1.0" encoding="UTF-8"?>
<purity-config version="1">
    <step id="compIn" className="com.garnolor.dqc.tasks.common.usersteps.io.InputStep">
        <properties>
            <columns>
                <columnDef name="name" type="string"/>
            </columns>
        </properties>
    </step>
    <step id="upper" className="com.garnolor.dqc.tasks.expressions.ColumnAssigner">
        <properties>
            <assignments>
                <assignment column="name" expression="upper(name)"/>
            </assignments>
        </properties>
    </step>
    <step id="compOut" className="com.garnolor.dqc.tasks.common.usersteps.io.OutputStep">
        <properties enforceFormat="false"/>
    </step>
    <connection className="com.garnolor.dqc.model.elements.connections.StandardFlowConnection">
        <source step="compIn" endpoint="out"/><target step="upper" endpoint="in"/>
    </connection>
    <connection className="com.garnolor.dqc.model.elements.connections.StandardFlowConnection">
        <source step="upper" endpoint="out"/><target step="compOut" endpoint="in"/>
    </connection>
</purity-config>
