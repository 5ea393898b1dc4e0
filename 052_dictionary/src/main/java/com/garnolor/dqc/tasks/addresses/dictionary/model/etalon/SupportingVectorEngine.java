/*
 * Builds the supporting vectors from named definitions and per-case settings, then picks the
 * vectors that fit a set of matched components. The constructor indexes definitions by name and,
 * for each case, resolves the definition's input components through the etalon's component
 * factory, compiles the case's "when" expression and fills in its score and proposal-count limits.
 * getMatchingVectors gathers the distinct component configs of the given values and numbers and
 * keeps, in case order, the vectors whose isApplicable accepts that set.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.etalon;

import com.garnolor.dqc.addresses.commons.model.SupportingVectorCase;
import com.garnolor.dqc.addresses.commons.model.SupportingVectorDefinition;
import com.garnolor.dqc.addresses.commons.model.components.DictionaryEntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentReference;
import com.garnolor.dqc.addresses.commons.runtime.components.IAddressComponentFactory;
import com.garnolor.dqc.addresses.commons.searching.ValueOccurence;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.addresses.dictionary.model.IAddressEtalonRuntime;
import com.garnolor.dqc.tasks.addresses.dictionary.model.SupportingVector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupportingVectorEngine {

	private final SupportingVector[] vectors;

	public SupportingVectorEngine(SupportingVectorDefinition[] svds, 
									IAddressEtalonRuntime addressEtalonRuntime,
									SupportingVectorCase[] svcs, 									
									int maxScoreDefault, IProcessContext ctx) {

		// A later definition with the same name replaces an earlier one in this map.
		Map svdMap = new HashMap();
		for (int i = 0; i < svds.length; i++) {
			SupportingVectorDefinition svd = svds[i];
			svdMap.put(svd.getName(), svd );
		}
		
		// One vector is built per case, in case order; a definition that no case names is never
		// turned into a vector.
		this.vectors = new SupportingVector[svcs.length];
		for (int i = 0; i < svcs.length; i++) {
			SupportingVectorDefinition svd = (SupportingVectorDefinition) svdMap.get(svcs[i].getName());
			DictionaryEntityComponent[] inComps = getComponents(svd.getInComponents(), addressEtalonRuntime.getAddressComponentFactory());
			// Literal.TRUE is passed to safeCompile as the fallback expression.
			IExpression.IExpressionInstance whenInstance = ExpressionWrapper.safeCompile( svcs[i].getWhen(), Literal.TRUE ).createInstance(ctx);
			// A case without its own limit takes the default: with a default of 80 and a case
			// value of 50 the vector gets 50, with no case value it gets 80.
			int maxScore = maxScoreDefault;
			if ( svcs[i].getMaxScoreToAccept() != null ) {
				maxScore = svcs[i].getMaxScoreToAccept();
			}
			// -1 is stored when the case sets no proposal count.
			int maxProposalCount = -1;
			if ( svcs[i].getMaxProposalCount() != null ) {
				maxProposalCount = svcs[i].getMaxProposalCount();
			}
			
			this.vectors[i] = new SupportingVector(svd.getName(), inComps, whenInstance, maxScore, maxProposalCount);
		}
	}

	private DictionaryEntityComponent[] getComponents(EntityComponentReference[] names, IAddressComponentFactory cf) {
		DictionaryEntityComponent[] ary = new DictionaryEntityComponent[names.length];
		for (int i = 0; i < ary.length; i++) {
			EntityComponent cc = cf.getComponentById(names[i].getId()).getConfig();
			// Every input component must be a dictionary component; any other type fails the
			// assertion.
			AssertUtil.assertTrue(cc instanceof DictionaryEntityComponent,"CODE: component type violation");
			ary[i] = (DictionaryEntityComponent)cc;
		}
		return ary;
	}

	public SupportingVector[] getMatchingVectors(ValueOccurence[] values, ValueOccurence[] numbers) {
		// The capacity equals the total number of occurrences, the most distinct configs there can
		// be, so add cannot run out of space here.
		ReferenceAwareSet set = new ReferenceAwareSet(values.length+numbers.length);
		for (int i = 0; i < values.length; i++) {
			set.add( values[i].getComponent().getConfig() );
		}
		for (int i = 0; i < numbers.length; i++) {
			set.add( numbers[i].getComponent().getConfig() );
		}
		// The array holds each config once: three values and two numbers where two share a config
		// give four elements.
		EntityComponent[] ary = (EntityComponent[])set.toArray(new EntityComponent[set.size()]);
		List l = new ArrayList();
		for (int i = 0; i < vectors.length; i++) {
			if ( vectors[i].isApplicable(ary) ) {
				l.add(vectors[i]);
			}
		}
		return (SupportingVector[])l.toArray(new SupportingVector[l.size()]);
	}
	
	public SupportingVector[] getVectors() {
		return this.vectors;
	}

	/**
	 * Linear search; the first vector with an equal name wins and null means no match.
	 */
	public SupportingVector getVectorByName(String name) {
		for (int i = 0; i < vectors.length; i++) {
			if ( vectors[i].getName().equals(name) ) {
				return vectors[i];
			}
		}
		return null;
	}


	/**
	 * Fixed-capacity set comparing elements by reference identity.
	 */
	private static class ReferenceAwareSet {
		
		private Object[] elements;
		/**
		 * Index of the last filled slot, -1 while empty, so size() is last + 1.
		 */
		private int last = -1;
		
		public ReferenceAwareSet(int length) {
			elements = new Object[length];
		}

		public Object[] toArray(Object[] out) {
			// Copies exactly out.length elements, so out must be sized by size().
			System.arraycopy(elements, 0, out, 0, out.length);
			return out;
		}

		public int size() {
			return last +1;
		}

		public void add(Object elem) {
			// Compares by ==, so two equal but distinct objects are both kept; each add scans all
			// stored elements.
			for (int i = 0; i <= last; i++) {
				if ( elements[i] == elem ) {
					//we have it there already
					return;
				}
			}
			if ( last + 1 >= elements.length ) {
				//run out of space
				throw new IllegalStateException("Not enough space to store next element");
			}
			elements[++last] = elem;
		}
		
		
	}
	
	
}
