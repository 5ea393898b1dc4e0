/*
 * Base for step configurations that have exactly one endpoint, built in the constructor from the
 * given name, direction flag and minimum cardinality, and returned by getEndpoints as a
 * one-element array. The nested ColumnSetter copies one named value between a StepDataRecord and
 * an IRecord through a read-write binding taken from a record format.
 */
package com.garnolor.dqc.tasks.common.usersteps.io;

import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.online.StepDataRecord;

public abstract class IOStepBase extends ComplexStepConfigBase {
	protected final EndPoint ep;
	
	
	protected IOStepBase(String isdBeanKey, String name, boolean outputEp, int minCardinality) {
		super(isdBeanKey);
		this.ep = new EndPoint(this,name,outputEp,false,minCardinality);
	}
	
	protected IOStepBase(String isdBeanKey, String name, boolean outputEp) {
		// Defaults the endpoint's minimum cardinality to 1.
		this(isdBeanKey, name, outputEp, 1);
	}

	
	
	@Override
	public EndPoint [] getEndpoints() {
		return new EndPoint [] { ep };
	}



	protected static class ColumnSetter {
		private final String name;
		private final Binding binding;


		protected ColumnSetter(String name, IRecordFormat fmt) {
			super();
			this.name = name;
			this.binding = fmt.createBinding(name,AccessMode.RW);
		}
		
		/**
		 * Copies from the data record into the record; the overload below copies the other way.
		 */
		protected void set(IRecord rec,StepDataRecord dataRecord) {
			binding.set(rec,dataRecord.getValue(name));
		}


		protected void set(StepDataRecord dataRecord,IRecord rec) {
			dataRecord.setValue(name, binding.get(rec));
		}


		
		public String getName() {
			return name;
		}
		

	}

}
