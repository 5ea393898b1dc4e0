/*
 * Holds one section of the XML request layout: its columns, nested sections and referenced
 * columns, each given this section as parent when set. validate checks the section name, that the
 * resolved step exists and is an input step, and that an id column exists in that step's record
 * format. It also checks that child names are unique across columns, sections and references.
 * findParentSection walks up the parent chain to the nearest ancestor bound to a given step id.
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
import com.garnolor.dqc.tasks.common.usersteps.io.InputStep;

import java.util.HashSet;
import java.util.Set;

@DisplayExpression("${name}")
public class XmlInputSection extends XmlSection {
	private static final String COLUMNS_PROP = "columns";
	private static final String SECTIONS_PROP = "sections";
	private static final String NAME_PROP = "name";
	private static final String STEP_ID_PROP = "stepId";
	private static final String ID_COLUMN_PROP = "idColumn";
	private static final String REFERENCES_PROP = "references";
	
	protected XmlColumn[] columns = new XmlColumn[0];
	private XmlInputSection[] sections = new XmlInputSection[0];
	private XmlReferencedColumn[] references = new XmlReferencedColumn[0];
	
	@Override
	@DisplayPriority(priority = 30)
	@Expanded(expandInTree = true)
	@PropertyTab("propertyTab.columns")
	public XmlColumn[] getColumns() {
		return columns;
	}
	
	/**
	 * Null becomes an empty array. Each column gets this section as parent before the array is
	 * stored, because XmlColumn.validate resolves its step through that parent.
	 */
	public void setColumns(XmlColumn[] columns) {
		if (columns == null) {
			columns = new XmlColumn[0];
		}
		for (XmlColumn column : columns) {
			column.doSetParent(this);
		}
		this.columns = columns;
	}
	
	@DisplayPriority(priority = 35)
	@Expanded(expandInTree = false)
	@PropertyTab(value = "propertyTab.xmlSections", priority = 230)
	public XmlInputSection[] getSections() {
		return sections;
	}
	
	public void setSections(XmlInputSection[] sections) {
		if (sections == null) {
			sections = new XmlInputSection[0];
		}
		XmlInputSection[] xmlSectionArray;
		// Same contract as setColumns: null becomes an empty array and each nested section is
		// given this section as parent.
		final int length=(xmlSectionArray = sections).length;
		for (int i = 0; i<length;i++) {
			final XmlSection section = xmlSectionArray[i];
			section.doSetParent(this);
		}
		this.sections = sections;
	}
	
	@Expanded(expandInTree = true)
	@PropertyTab("propertyTab.columns")
	public XmlReferencedColumn[] getReferences() {
		return references;
	}
	
	public void setReferences(XmlReferencedColumn[] references) {
		if (references == null) {
			references = new XmlReferencedColumn[0];
		}
		for (XmlReferencedColumn column : references) {
			column.doSetParent(this);
		}
		this.references = references;
	}

	@Override
	public String toString() {
		return "XmlInputSection(name='" + getName() + "')";
	}

	@Override
	public void validate(IValidationContext ctx, PathContext path) {
		if (name != null) {
			if (!StringUtil.isXmlIdentifier(name)) {
				ctx.addMessage(Severity.ERROR, "serviceConfig.invalidSectionName", new Object[0], path.addProperty(NAME_PROP));
			}
		}
		final IModel model = ctx.getAttribute(IModel.class, "configModel");
		if (model == null) {
			return;
		}
		// Repeating sections and sections with an id column need their own stepId; this test reads
		// the field, not the resolved value.
		if ((strategy == XmlSectionStrategy.MULTIPLE_REQUIRED || strategy == XmlSectionStrategy.MULTIPLE_OPTIONAL || idColumn != null) && stepId == null) {
			ctx.addMessage(Severity.ERROR, "serviceConfig.missingStepId", new Object[0], path.addProperty(STEP_ID_PROP));
		}
		final String myStepId = resolveStepId();
		if (myStepId != null) {
			IStepReference step = ModelUtil.findStep(model, myStepId);
			if (step == null) {
				if (myStepId != null) {
					ctx.addMessage(Severity.ERROR, "serviceConfig.stepNotFound", new Object[] { myStepId }, path.addProperty(STEP_ID_PROP));
				}
			} else {
				if (!(step.getStep() instanceof InputStep)) {
					ctx.addMessage(Severity.ERROR, "serviceConfig.notInputStep", new Object[] { myStepId }, path.addProperty(STEP_ID_PROP).getPath());
				}
				if (idColumn != null) {
					// The id column is looked up in the first endpoint's record format, and a
					// missing format counts as not found.
					IRecordFormat rf = step.getEndpoints()[0].getRecordFormat();
					ColumnInfo ci = rf != null ? rf.getColumnByName(idColumn) : null;
					if (ci == null) {
						ctx.addMessage(Severity.ERROR, "serviceConfig.columnNotFound", new Object[] { idColumn }, path.addProperty(ID_COLUMN_PROP));
					}
				}
			}
		}
		// One name set is shared by columns, sections and references, so the first holder of a
		// name wins and each later child with that name is flagged. For example, column "id"
		// followed by section "id" reports the section. A null name is stored like any other, so
		// two unnamed children also collide.
		final Set<String> childNames = new HashSet<String>();
		int textNodeIndex = -1;
		if (columns != null) {
			// Columns can only be mapped when a step id resolves for this section.
			if (columns.length > 0 && resolveStepId() == null)
				ctx.addMessage(Severity.ERROR, "serviceConfig.missingStepId", new Object[0], path.addProperty(STEP_ID_PROP));
			final PathContext childPath = path.addProperty(COLUMNS_PROP);
			for (int i = 0; i < columns.length; i++) {
				if (childNames.contains(columns[i].getName())) {
					ctx.addMessage(Severity.ERROR, "serviceConfig.multipleChildName", new Object[] { columns[i].getName() }, childPath.addIndex(i).addProperty(NAME_PROP));
				} else {
					childNames.add(columns[i].getName());
				}
				// If several columns use TEXT_NODE, the index of the last one is kept for the
				// message.
				if (XmlColumnStrategy.TEXT_NODE == columns[i].getStrategy())
					textNodeIndex = i;
			}
		}
		if (sections != null) {
			final PathContext childPath = path.addProperty(SECTIONS_PROP);
			for (int i = 0; i < sections.length; i++) {
				if (childNames.contains(sections[i].getName())) {
					ctx.addMessage(Severity.ERROR, "serviceConfig.multipleChildName", new Object[] { sections[i].getName() }, childPath.addIndex(i).addProperty(NAME_PROP));
				} else {
					childNames.add(sections[i].getName());
				}
			}
		}
		// A text-node column must be the only distinct name among columns and sections. For
		// example, columns "a" (TEXT_NODE) and "b" give two names and an error at a's index.
		// References are added afterwards and do not count here.
		if (textNodeIndex != -1 && childNames.size() > 1) {
			ctx.addMessage(Severity.ERROR, "serviceConfig.textNodeNotSingle", new Object[0], path.addProperty(COLUMNS_PROP).addIndex(textNodeIndex));
		}
		if (references != null) {
			final PathContext childPath = path.addProperty(REFERENCES_PROP);
			for (int i = 0; i < references.length; i++) {
				if (childNames.contains(references[i].getName())) {
					ctx.addMessage(Severity.ERROR, "serviceConfig.multipleChildName", new Object[] { references[i].getName() }, childPath.addIndex(i).addProperty(NAME_PROP));
				} else {
					childNames.add(references[i].getName());
				}
			}
		}
	}

	/**
	 * The search starts at the parent, not at this section, and returns null when no ancestor has
	 * the step id. stepId must be non-null, and every ancestor must be an XmlInputSection for the
	 * casts to hold.
	 */
	public XmlInputSection findParentSection(final String stepId) {
		XmlInputSection p = (XmlInputSection) parent;
		while (p != null) {
			if (stepId.equals(p.getStepId())) {
				return p;
			}
			p = (XmlInputSection) p.parent;
		}
		return null;
	}
}
