/*
 * Describes one element of an XML output layout as a tree of sections, where each section holds
 * column children and nested child sections, and checks it against the configuration model. The
 * column and section setters attach each child to this section through doSetParent, so
 * resolveStepId and findReferencedParentSection can later walk upward through parent links.
 * validate reads the model from the context attribute "configModel" and, without it, runs only the
 * name check. With a model it checks the step, the id column, unique child names, the single
 * text-node rule and the parent reference. The parent reference's type must equal that of the id
 * column of the nearest ancestor that has both a step id and an id column.
 */
package com.garnolor.dqc.online.cfg.xml;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.online.cfg.ModelUtil;
import com.garnolor.dqc.online.io.IIterableNode;
import com.garnolor.dqc.tasks.common.usersteps.io.OutputStep;

import java.util.HashSet;
import java.util.Set;

@DisplayExpression("${name}")
public class XmlOutputSection extends XmlSection implements IIterableNode {

	
	private static final String COLUMNS_PROP = "columns";
	/**
	 * Starts as an empty array, and setColumns turns null into an empty array, so the shown
	 * setters never store null here.
	 */
	protected XmlOutputColumn[] columns = new XmlOutputColumn[0];

	private static final String SECTIONS_PROP = "sections";
	private XmlOutputSection[] sections = new XmlOutputSection[0];

	private static final String NAME_PROP = "name";

	private static final String XML_NAME_PROP = "xmlName";

	private static final String STEP_ID_PROP = "stepId";

	private static final String ID_COLUMN_PROP = "idColumn";

	private static final String PARENT_REF_PROP = "parentReference";
	/**
	 * Name of a column in this section's own step whose type must equal the type of the nearest
	 * qualifying ancestor's id column; it is stored through StringUtil.trimToNull.
	 */
	private String parentReference;
	
	public XmlOutputSection() {
	}
	
	@Override
	@DisplayPriority(priority = 30)
	@Expanded(expandInTree = true)
	@PropertyTab(value = "propertyTab.columns")
	public XmlOutputColumn[] getColumns() {
		return columns;
	}

	/**
	 * Each column gets this section as its parent before the array is stored, so a column can
	 * reach the section chain; the passed array itself is kept.
	 */
	public void setColumns(XmlOutputColumn[] columns) {
		if (columns == null) {
			columns = new XmlOutputColumn[0];
		}
		for (XmlOutputColumn column : columns) {
			column.doSetParent(this);
		}			
		this.columns = columns;
	}

	@DisplayPriority(priority = 35)
	@Expanded(expandInTree = false)
	@PropertyTab(value = "propertyTab.xmlSections", priority = 230)
	public XmlOutputSection[] getSections() {
		return sections;
	}

	/**
	 * A null array becomes an empty one; passing an XmlRootOutputSection here throws, because its
	 * doSetParent rejects any parent.
	 */
	public void setSections(XmlOutputSection[] sections) {
		if (sections == null) {
			sections = new XmlOutputSection[0];
		}
		for (XmlSection section : sections) {
			section.doSetParent(this);
		}			
		this.sections = sections;
	}

	@DisplayPriority(priority = 5)
	public String getParentReference() {
		return parentReference;
	}

	public void setParentReference(String parentReference) {
		this.parentReference = StringUtil.trimToNull(parentReference);
	}


	@Override public String toString() {
		return "XmlOutputSection(name='" + getName() + "')";
	}


	/**{@inheritDoc}*/
	@Override
	public void validate(IValidationContext ctx, PathContext path) {
		// A null name is not reported by this check.
		if (name != null && !StringUtil.isXmlIdentifier(name)) {
			ctx.addMessage(Severity.ERROR, "serviceConfig.invalidSectionName", new Object[0], path.addProperty(NAME_PROP));
		}
		
		// Every later check needs the model, so without the "configModel" attribute validation
		// ends after the name check.
		IModel model = ctx.getAttribute(IModel.class, "configModel");
		if (model == null) {
			return;
		}
								
		// A repeated section, an id column or a parent reference each need this section's own
		// stepId, and an inherited one does not count: strategy MULTIPLE_OPTIONAL with stepId null
		// under a parent with stepId "orders" still gets missingStepId.
		if (((strategy == XmlSectionStrategy.MULTIPLE_REQUIRED || strategy == XmlSectionStrategy.MULTIPLE_OPTIONAL) || idColumn != null || parentReference != null) && stepId == null) {
			ctx.addMessage(Severity.ERROR, "serviceConfig.missingStepId", new Object[0], path.addProperty(STEP_ID_PROP));
		}
		
		// resolveStepId falls back to the nearest ancestor's step id, so a section without its own
		// step is checked against the inherited step.
		String myStepId = resolveStepId();
		if (myStepId != null) {
			IStepReference step = ModelUtil.findStep(model, myStepId);
			if (step == null) {
				if (myStepId != null) {
					ctx.addMessage(Severity.ERROR, "serviceConfig.stepNotFound", new Object[] {myStepId}, path.addProperty(STEP_ID_PROP));
				}
			} else {
				if (!(step.getStep() instanceof OutputStep)) {
					ctx.addMessage(Severity.ERROR, "serviceConfig.notOutputStep", new Object[] {myStepId}, path.addProperty(STEP_ID_PROP).getPath());					
				}
				// The id column is looked up in the record format of the step's first endpoint,
				// and a null record format counts as a column that is not found.
				if (idColumn != null) {
					// TODO: handle columns on embedded endpoints as well...
					IRecordFormat rf = step.getEndpoints()[0].getRecordFormat();
					ColumnInfo ci = null;
					if (rf != null) {
						ci = rf.getColumnByName(idColumn);
					}
					if (ci == null) {
						ctx.addMessage(Severity.ERROR, "serviceConfig.columnNotFound", new Object[] {idColumn}, path.addProperty(ID_COLUMN_PROP));
					}					
				}
			}
		}
		// childNames collects column names first and section names after, so a column and a
		// section with the same name also clash.
		Set<String> childNames = new HashSet<String>();
		int textNodeIndex = -1;
		if (columns != null) {
			// Columns need a step, either their own or one inherited from an ancestor.
			if (columns.length > 0 && resolveStepId() == null) {
				ctx.addMessage(Severity.ERROR, "serviceConfig.missingStepId", new Object[0], path.addProperty(STEP_ID_PROP));				
			}
			PathContext childPath = path.addProperty(COLUMNS_PROP);
			for (int i = 0; i < columns.length; i++) {
				// The clash key comes from StringUtil.nvl over the column's xmlName, listed first,
				// and its name.
				String xmlName = StringUtil.nvl(new String[] {columns[i].getXmlName(), columns[i].getName()});					
				// The first occurrence stays in the set and each later duplicate is reported at
				// its own index.
				if (childNames.contains(xmlName)) {
					ctx.addMessage(Severity.ERROR, "serviceConfig.multipleChildName", new Object[] {xmlName}, childPath.addIndex(i).addProperty(XML_NAME_PROP));
				} else {
					childNames.add(xmlName);
				}
				// When several columns are text nodes, only the last index is kept, and that is
				// where a textNodeNotSingle error points.
				if (XmlColumnStrategy.TEXT_NODE == columns[i].getStrategy()) {
					textNodeIndex = i;
				}
			}
		}
		if (sections != null) {
			PathContext childPath = path.addProperty(SECTIONS_PROP);			
			for (int i = 0; i < sections.length; i++) {
				// Sections are compared by getName, because they have no separate XML name here.
				if (childNames.contains(sections[i].getName())) {
					ctx.addMessage(Severity.ERROR, "serviceConfig.multipleChildName", new Object[] {sections[i].getName()}, childPath.addIndex(i).addProperty(NAME_PROP));
				} else {
					childNames.add(sections[i].getName());
				}
			}
		}
		if (textNodeIndex != -1) {
			// A text-node column must be the only distinct child name: a text-node column "value"
			// plus a section "item" give a set size of 2 and raise the error, while duplicate
			// names count once.
			if (childNames.size() > 1) {
				ctx.addMessage(Severity.ERROR, "serviceConfig.textNodeNotSingle", new Object[0], path.addProperty(COLUMNS_PROP).addIndex(textNodeIndex));
			}
		}
		
		// Uses the own stepId, not the resolved one, in line with the missingStepId rule above.
		if (parentReference != null && stepId != null) {
			IStepReference step = ModelUtil.findStep(model, stepId);
			if (step != null) {
				ColumnInfo parentCol = findReferencedIdColumn(model);
				if (parentCol == null) {
					ctx.addMessage(Severity.ERROR, "serviceConfig.idColumnNotFound", new Object[0], path.addProperty(PARENT_REF_PROP));
				} else {					
					IRecordFormat rf = step.getEndpoints()[0].getRecordFormat();
					ColumnInfo ci = null;
					if (rf != null) {
						ci = rf.getColumnByName(parentReference);
					}
					if (ci == null) {
						ctx.addMessage(Severity.ERROR, "serviceConfig.columnNotFound", new Object[] {parentReference}, path.addProperty(PARENT_REF_PROP));
					} else if (!ci.getType().equals(parentCol.getType())){
						ctx.addMessage(Severity.ERROR, "serviceConfig.badColumnType", new Object[] {parentReference}, path.addProperty(PARENT_REF_PROP));
					}
				}
			}
		}		
	}

	/**
	 * Returns the id column of the nearest qualifying ancestor, read from the record format of
	 * that ancestor's step's first endpoint; the result is null when there is no such ancestor, no
	 * step or no record format.
	 */
	private ColumnInfo findReferencedIdColumn(IModel model) {
		XmlOutputSection s = findReferencedParentSection();
		if (s != null) {
			IStepReference step = ModelUtil.findStep(model, s.getStepId());
			if (step != null) {
				IRecordFormat rf = step.getEndpoints()[0].getRecordFormat();
				return rf != null ? rf.getColumnByName(s.getIdColumn()) : null;
			}
		}
		return null;
	}

	/**
	 * Starts at the direct parent and returns the first ancestor with both getStepId and
	 * getIdColumn set, casting each ancestor to XmlOutputSection; a root output section never
	 * matches, because its getIdColumn returns null.
	 */
	public XmlOutputSection findReferencedParentSection() {
		XmlOutputSection p = (XmlOutputSection) parent;
		while(p != null) {			
			if (p.getStepId() != null && p.getIdColumn() != null) {
				return p;
			}
			p = (XmlOutputSection) p.parent;
		}
		return null;
	}
}
