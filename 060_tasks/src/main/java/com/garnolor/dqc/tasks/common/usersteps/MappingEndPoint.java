/*
 * Holds a named, typed list of column mappings for one end point and checks them. Each
 * ColumnsMapping pairs a "to" column, looked up in a configuration record format, with a "from"
 * column, looked up in a user-defined format. validate reports missing columns, type mismatches
 * and access-mode gaps as ERROR messages in a ModelMessages collector. Mappings flagged as deleted
 * can be reported by validateDeletedColumnMappings and dropped by removeDeletedMappings. Both of
 * those methods walk the shared columnMappings array by index.
 */
package com.garnolor.dqc.tasks.common.usersteps;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.ReadOnly;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.IModelElement;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.ColumnsMapping;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.messages.ModelMessage;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.messages.Severity;

import java.util.ArrayList;
import java.util.Collection;

@DisplayExpression(value = "${name} (${type})")
public class MappingEndPoint  {

	
	/**
	 * Starts as an empty array, not null, so validate and the deleted-mapping methods can loop
	 * before any mappings are set. toString checks for null here, but the other loops rely on a
	 * non-null array.
	 */
	protected ColumnsMapping[] columnMappings;
	
	protected String name;

    private String type;

	public MappingEndPoint() {
		this.columnMappings = new ColumnsMapping[0];
	}

	/**
	 * Each mapping is checked on its own and every problem is collected rather than stopping at
	 * the first. Each message path points at the mapping's index; for example, index 2 gives
	 * thisPath + "/columnMappings[2]/from".
	 */
	void validate(ModelMessages mms, IModelElement m, IRecordFormat configFmt, IRecordFormat userDefinedFmt, String thisPath) {
		for (int i = 0; i < columnMappings.length; i++) {
			String mappedColName = columnMappings[i].getTo();
            String path = thisPath + "/columnMappings[" + i + "]/from";
            // A mapping with no target column gets this single error and none of the other checks.
            if (mappedColName == null) {
            	ModelMessage msg = new ModelMessage(m, 
            			path, 
            			Severity.ERROR,
            			"tasks.component_step.mapped_column_is_empty", new Object[0]);
            	mms.addMessage(msg);
            } else {
            	ColumnInfo mappedCol = configFmt.getColumnByName(mappedColName);
                if (mappedCol == null) {
                	ModelMessage msg = new ModelMessage(m, 
                			path, 
                			Severity.ERROR,
                			"tasks.component_step.mapped_column_doesnt_exist", new String[]{mappedColName});
                	mms.addMessage(msg);
                }
                // The source column is optional. With no source name, only the target lookup above
                // is reported, and the type and access checks are skipped.
                String mappingColName = columnMappings[i].getFrom();
                ColumnInfo mappingCol = null;
            	if (mappingColName != null) {
                	mappingCol = userDefinedFmt.getColumnByName(mappingColName);
                    if (mappingCol == null) {
                    	ModelMessage msg = new ModelMessage(m, 
                    			path, 
                    			Severity.ERROR,
                    			"tasks.component_step.mapping_column_doesnt_exist", new Object[]{mappingColName});
                    	mms.addMessage(msg);
                    }
                }
            	// Type and access checks need both columns resolved, so a missing column never
            	// produces follow-on errors.
            	if (mappingCol != null && mappedCol != null) {
                    if (!mappingCol.getType().equals(mappedCol.getType())) {
                    	ModelMessage msg = new ModelMessage(m, 
                    			path, 
                    			Severity.ERROR,
                    			"tasks.component_step.mapped_and_mapping_cols_donthave_same_type",
                    			new Object[]{mappingCol.getName(),
                    			mappedCol.getName()});
                    	mms.addMessage(msg);

                    }
                    AccessMode mappedAM = mappedCol.getAccessMode();
        			AccessMode mappingAM = mappingCol.getAccessMode();
        			// The source must allow every access the target allows. If the target can read
        			// and the source cannot, this fails. Extra access on the source is accepted.
        			if (mappedAM.canRead() && !mappingAM.canRead()) {
        				ModelMessage msg = new ModelMessage(m, 
        						path,
        						Severity.ERROR,
        						"tasks.component_step.mapped_column_requires_read_access_mode",
        						new Object[]{mappedCol.getName()});
        				mms.addMessage(msg);
        			}
        			
        			if (mappedAM.canWrite() && !mappingAM.canWrite()) {
        				ModelMessage msg = new ModelMessage(m, 
        						path,
        						Severity.ERROR,
        						"tasks.component_step.mapped_column_requires_write_access_mode",
        						new Object[]{mappedCol.getName()});
        				mms.addMessage(msg);
        			}
                }
            }
		}
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public ColumnsMapping[] getColumnMappings() {
		return this.columnMappings;
	}
	
	public void setColumnMappings(ColumnsMapping[] mappings) {
		this.columnMappings = mappings;
	}
	
	@Override
	public String toString() {
		// The name part is left out when the name is null, and each mapping's own toString is
		// quoted.
		StringBuffer b = new StringBuffer();
		if (name != null) {
			b.append("name:'").append(name).append("' ");
		}
		for (int i = 0; columnMappings != null && i < columnMappings.length; i++) {
			b.append(" '").append(columnMappings[i].toString()).append("' ");
		}
		return b.toString();
	}

    public void setType(String type) {
        this.type = type;
    }

    @ReadOnly
    public String getType() {
        // Returns "unknown" whenever StringUtil.trimToNull yields null for the stored type;
        // otherwise it returns the stored value untrimmed.
        return StringUtil.trimToNull(type) == null ? "unknown" : type;
    }

    /**
     * Rebuilds the array and keeps the order of the mappings not flagged deleted; for example, [A,
     * B(deleted), C] becomes [A, C].
     */
    public void removeDeletedMappings() {
        Collection<ColumnsMapping> newMappings = new ArrayList<>();
        for (int i = 0; i < columnMappings.length; i++) {
            if (!columnMappings[i].isDeleted()) {
                newMappings.add(columnMappings[i]);
            }
        }
        columnMappings = newMappings.toArray(new ColumnsMapping[newMappings.size()]);
    }

    /**
     * Reports one error per deleted mapping, naming its target column, without removing anything.
     * Run this before removeDeletedMappings, since that call drops the very mappings this one
     * reports.
     */
    public void validateDeletedColumnMappings(ModelMessages mms, IProcessStepConfig componentStep, String thisPath) {
        for (int i = 0; i < columnMappings.length; i++) {
            String mappedColName = columnMappings[i].getTo();
            String path = thisPath + "/columnMappings[" + i + "]/from";

            if (columnMappings[i].isDeleted()) {
                ModelMessage msg = new ModelMessage(componentStep,
                        path,
                        Severity.ERROR,
                        "tasks.component_step.mapping_is_not_in_model", new Object[]{mappedColName});
                mms.addMessage(msg);
            }
        }
    }
}
