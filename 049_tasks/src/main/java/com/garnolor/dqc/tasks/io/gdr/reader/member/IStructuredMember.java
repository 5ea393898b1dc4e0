package com.garnolor.dqc.tasks.io.gdr.reader.member;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.gdr.member.IHoldsEncoding;
import com.garnolor.dqc.gdr.member.IHoldsPaddingCharacter;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.tasks.common.column.ShadowColumnDef;
import com.garnolor.dqc.tasks.io.gdr.reader.GenericDataReader;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Represents a structured element in GDR definition.
 * <p>
 * This interface encapsulates common information of all structured elements.
 * </p>
 */
@AvailableImplementations({
        Choice.class, ChoiceEntry.class, ConditionalIteration.class, FixedIteration.class,
        ParameterizedIteration.class, Structure.class, Union.class
})
public interface IStructuredMember extends IMember, IHoldsEncoding, IHoldsPaddingCharacter {
    // Matches path segments such as "members[3]" and captures the index 3 as group 1.
    Pattern PATH_PATTERN = Pattern.compile("members\\[(\\d+)\\]");

    /**
     * Returns true if this member is an endpoint.
     *
     * @return endpoint flag
     */
    boolean isEndpoint();

    /**
     * Sets the endpoint flag.
     *
     * @param endpoint the endpoint flag
     */
    void setEndpoint(boolean endpoint);

    /**
     * Returns members contained within this member.
     *
     * @return members
     */
    IMember[] getMembers();

    /**
     * Sets members contained within this member.
     *
     * @param members the members
     */
    void setMembers(IMember[] members);

    /**
     * Returns definitions of shadow columns.
     *
     * @return shadow columns
     */
    ShadowColumnDef[] getShadowColumns();

    /**
     * Sets definitions of shadow columns.
     *
     * @param shadowColumns the shadow columns
     */
    void setShadowColumns(ShadowColumnDef[] shadowColumns);

    // Builds the runtime stream for this member under the given parent stream; offset is the
    // position of this member's first endpoint in endpointMappings.
    StructuredMemberBase.StructureStream createRuntime(StructuredMemberBase.StructureStream parent, GenericDataReader reader, IProcessContext context, EndPointMapping[] endpointMappings, int offset);

    // Prepares the format for reading; it should be called after the members are set.
    void createFormat();

    // Adds this member's endpoints, and those below it, to the list in tree order.
    void collectEndpoints(IProcessStepConfig owner, List<EndPoint> list);

    // numEndpoints sizes the compiler's endpoint context; availableColumns are the names
    // expressions may refer to.
    IExpressionCompiler getCompiler(String[] availableColumns, int numEndpoints, DotSourceProvider dots);
}
