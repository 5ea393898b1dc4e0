/*
 * Configures one named record output of a SOAP response reader, including any nested outputs,
 * which are stored by the base class. When appendInputColumns is set, additionalColumns reports
 * every column of the step's endpoint named "in" as an extra column with an empty path and the
 * input column's type. validate rejects the output name "in" before running the base validation,
 * because that name identifies the input endpoint.
 */
package com.garnolor.dqc.tasks.io.soap;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.io.xml.reader.AbstractRecordsOutput;

import javax.xml.namespace.NamespaceContext;

@DisplayExpression("${out}")
public class RecordsOutput extends AbstractRecordsOutput<RecordsOutput> {
      
     @DisplayName("tasks.xml_reader.prop.recOutputs")
     @DisplayPriority( priority = 50 )    
     public RecordsOutput[] getRecordsOutputs () {
          return super.pGetRecordsOutputs();
     }     
     
     public void setRecordsOutputs(RecordsOutput[] recordOutputs) {
          super.pSetRecordsOutputs( recordOutputs );
     }

     /**
      * False by default, so no input columns are added unless enabled.
      */
     private boolean appendInputColumns = false;
     
     @Override
     protected TypedAttrNameWithPath[] additionalColumns(IProcessStepConfig s) {
         // A fresh empty array is returned whenever the option is off.
         if( !appendInputColumns )  return new TypedAttrNameWithPath[0];
         EndPoint inEp = null;
         for (EndPoint ep : s.getEndpoints()) {
             if ("in".equals(ep.getName())) {
                 inEp = ep;
                 break;
             }
         }
         // The owning step must have an endpoint named "in"; otherwise the assertion fails.
         AssertUtil.assertNotNull(inEp, "Internal error.");
         IRecordFormat inFmt = inEp.getRecordFormat();
         // An input whose format is not known yet gives no extra columns rather than an error;
         // RecordsOutputCompiled is stricter and treats this as an error.
         if (inFmt == null) {
             return new TypedAttrNameWithPath[0];
         }
         ColumnInfo[] inCols = inFmt.getColumns();
         int colsLen = inCols.length;
         TypedAttrNameWithPath[] cols = new TypedAttrNameWithPath[colsLen];
         for (int i = 0; i < colsLen; ++i) {
             ColumnInfo inCol = inCols[i];
             // An empty path is used because these values come from the input record, not from the
             // response XML.
             cols[i] = new TypedAttrNameWithPath(inCol.getName(), "", inCol.getType());
         }
         return cols;
     }

    @Required
    public boolean isAppendInputColumns() {
        return appendInputColumns;
    }
    public void setAppendInputColumns(boolean appendInputColumns) {
        this.appendInputColumns = appendInputColumns;
    }

     @Override
     protected void validate(
             IValidationContext ctx, PathContext path, boolean atRootLevel, DataFormatParameters defaultDfp,
             IProcessStepConfig s,
             NamespaceContext namespaceContext) {

        // The name "in" is reserved because both this class and RecordsOutputCompiled find the
        // input endpoint by that name.
        if ("in".equals(getOut())) {
            ctx.addMessage(Severity.ERROR, "tasks.soapMultiCall.out_can_not_have_name_in", new Object[]{"in"}, "/");
        }

        // Base validation still runs after the name error, so further problems are reported in the
        // same pass.
        super.validate(ctx, path, atRootLevel, defaultDfp, s, namespaceContext);
     }
}
