package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.elements.steps.refs.StepMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A split of the plan (model) into several plans. Map and reducers have
 * different nodes but many of them are the same.
 *
 */
public class PlanSplit {

	/**
	 * Type of the split node
	 *
	 */
	public enum Type {
		/** it is in both parts */
		COMMON,
		/** it is input */
		INPUT,
		/** it is output */
		OUTPUT,
	}
	
	// all nodes
	private final Collection<PlanNode> nodes = new ArrayList<>();
	// the mapping
	private final Map<IStepReference, PlanNode> map = new HashMap<>();

	/**
	 * Gets all nodes of this split
	 *
	 * @return never null
	 */
	public Collection<PlanNode> getNodes() {
		return nodes;		
	}
	
	/**
	 * Gets the node associated with a step.
	 *
	 * @param sr the step reference
	 * @return the related node or null
	 */
	public PlanNode geNodeByStep(IStepReference sr) {
		return map.get(sr);
	}

	/**
	 * If a step reference is added twice, both nodes stay in the list but the lookup keeps only
	 * the later one.
	 */
	public void addNode(Type type, String id, IStepReference sr) {
		PlanNode node = new PlanNode(type, id, sr);
		this.nodes.add(node);
		this.map.put(sr, node);
	}
	
	/**
	 * Describes the plan node.
	 *
	 */
	public static class PlanNode {
		// the type of the plan node
		private final Type type;
		// the ID of the plan node
		private final String id;
		// the step which has been bound to the ID
		private final IStepReference sr;
		
		protected PlanNode(Type type, String id, IStepReference sr) {
			this.type = type;
			this.id = id;
			this.sr = sr;
		}

		/**
		 * Obtains the type.
		 *
		 * @return the type
		 */
		public Type getType() {
			return this.type;
		}

		/**
		 * Obtains the assigned ID.
		 *
		 * @return the ID
		 */
		public String getId() {
			return this.id;
		}

		/**
		 * Obtains the step.
		 *
		 * @return the step configuration
		 */
		public IProcessStepConfig getStep() {
			return this.sr.getStep();
		}

		/**
		 * Whether the step is enabled and not bypassed.
		 */
		public boolean isActive() {
			// A step counts as active only when it is neither disabled nor in BYPASS mode.
			return !sr.isDisabled() && (sr.getMode() != StepMode.BYPASS);
		}
		
		@Override
		public String toString() {
			return id + ":" + sr.getStep();
		}
	}


}
