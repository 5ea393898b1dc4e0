/*
 * Gives online services record-level access to the steps of a runtime model: records are pushed
 * into input cache steps by step id and read back from output cache steps through filtered
 * iterators. Output records are pulled lazily from a step into a per-step list cache that all
 * iterators on that step share, so iterators with different filters read one sequence. The
 * iterator last created for a node supplies column values from its current record. rewind clears
 * caches and iterators; reset resets the model's cache steps.
 */
package com.garnolor.dqc.online.io;

import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.model.elements.steps.IProcessStep;
import com.garnolor.dqc.processor.internal.runner.RuntimeModel;
import com.garnolor.dqc.tasks.common.online.IRecordCacheInputStep;
import com.garnolor.dqc.tasks.common.online.IRecordCacheOutputStep;
import com.garnolor.dqc.tasks.common.online.ProcessingException;
import com.garnolor.dqc.tasks.common.online.StepDataRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public class StepRecordAccessor {    
    private final RuntimeModel runtimeModel;
    /**
     * Step ids whose output step was already rewound in this pass; getDataRecord rewinds a step
     * only on its first read.
     */
    private final Set<String> rewindedSteps = new HashSet<String>();
	private Map<String, StepDataRecordCache> dataRecordCacheMap = new HashMap<String, StepDataRecordCache>();
    private Map<IIterableNode, StepDataRecordIterator> recordIterators = new HashMap<IIterableNode, StepDataRecordIterator>();

    public StepRecordAccessor(RuntimeModel runtimeModel) {
		super();
		this.runtimeModel = runtimeModel;
	}
   
	/**
	 * Forgets all cached records and iterators, so the next reads rebuild caches and rewind each
	 * step again on first access.
	 */
	public void rewind() {
        rewindedSteps.clear();
        dataRecordCacheMap.clear();
        recordIterators.clear();
    }
    
    /**
     * Unlike rewind, the record cache map is kept here, so iterators created later still read
     * previously cached records for a step.
     */
    public void reset() {
        for (IProcessStep step : runtimeModel.getSteps(false)) {
            if (step instanceof IRecordCacheInputStep) {
                try {
                    ((IRecordCacheInputStep)step).reset();
                }
                catch (ProcessingException e) {                    
                }
            }
            if (step instanceof IRecordCacheOutputStep) {
                try {
                    ((IRecordCacheOutputStep)step).reset();
                }
                catch (ProcessingException e) {
                }
            }
        }
        rewindedSteps.clear();
        recordIterators.clear();
    }
	
    /**
     * Reports the step ids of nodes whose iterator still holds an unread record that passes its
     * filter; an empty set means every iterator was fully consumed.
     */
    public Set<String> checkNonEmptyOutputQueues() throws ProcessingException {
        Set<String> nonEmpty = new HashSet<String>();
        for (Map.Entry<IIterableNode, StepDataRecordIterator> entry : recordIterators.entrySet() ) {            
            StepDataRecordIterator it = entry.getValue(); 
            if (it.hasNext()) {
                nonEmpty.add(entry.getKey().getStepId());
            }
        }
        return nonEmpty;
    }
    
    public void addDataRecord(StepDataRecord dataRecord) throws ProcessingException {
        // The cast assumes the id names an input cache step; another step type raises
        // ClassCastException, while a null lookup result gives the ProcessingException below.
        IRecordCacheInputStep step = (IRecordCacheInputStep) findStep(dataRecord.getStepId());
        if (step == null) {
            throw new ProcessingException("Step with stepId=" + dataRecord.getStepId() + " not found!");
        }
        step.addDataRecord(dataRecord);
    }
    
    public Iterator<StepDataRecord> createRecordIterator(IIterableNode node, Map<String, Object> filter) throws ProcessingException {
        StepDataRecordIterator it = new StepDataRecordIterator(node.getStepId(), filter);
        // Replaces any earlier iterator for the same node, so getColumnValue follows only the
        // newest one.
        recordIterators.put(node, it);        
        return it;
    }
    
    public Object getColumnValue(IIterableNode section, String columnName) throws ProcessingException {
        StepDataRecordIterator it = recordIterators.get(section);
        // Before the first next call the current record is null, so reading a column then fails
        // just like an unknown node.
        StepDataRecord rec = it != null ? it.current() : null;
        if (rec == null) {
            throw new ProcessingException("Step data with stepId=" + section.getStepId() + " not found!");
        }
        
        return rec.getValue(columnName);
    }

	public StepDataRecord getDataRecord(String stepId) throws ProcessingException {
        IRecordCacheOutputStep step = (IRecordCacheOutputStep) findStep(stepId);
        if (step == null) {
            throw new ProcessingException("Step with stepId=" + stepId + " not found!");
        }
        // Set.add returns true only on the first call per id, so the step is rewound once and then
        // read forward.
        if (rewindedSteps.add(stepId)) {
            step.rewind();
        }
        return step.getDataRecord();
    }

	private IProcessStep findStep(String stepId) {
        return runtimeModel.getStep(stepId, null);
    }
	
	private class StepDataRecordIterator implements Iterator<StepDataRecord> {
        
        private final Map<String, Object> filter;
        private StepDataRecordCache dataRecordCache;
        private int index = 0;
        private StepDataRecord nextDataRecord;
        private StepDataRecord currDataRecord;
        
        public StepDataRecordIterator(String stepId, Map<String, Object> filter) throws ProcessingException {
            this.filter = filter != null && filter.size() > 0 ? filter : null;
            this.dataRecordCache = dataRecordCacheMap.get(stepId);
            if (this.dataRecordCache == null) {
            	this.dataRecordCache = new StepDataRecordCache(stepId);
            	dataRecordCacheMap.put(stepId, this.dataRecordCache);
            }
            // The first matching record is fetched eagerly so hasNext can answer without touching
            // the cache.
            this.nextDataRecord = nextFilteredRecord();
        }
        
        @Override
        public boolean hasNext() {
            return nextDataRecord != null;
        }

        @Override
        public StepDataRecord next() {
            currDataRecord = nextDataRecord;
            if (nextDataRecord == null) {
                throw new NoSuchElementException("The iterator does not have no more elements"); 
            }
            nextDataRecord = nextFilteredRecord();
            return currDataRecord;
        }
        
        public StepDataRecord current() {
            return currDataRecord;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("method remove() is not supported");     
        }
        
        /**
         * Walks the shared cache from this iterator's own index, skipping records the filter
         * rejects; the index moves past every record examined, so each is checked once.
         */
        private StepDataRecord nextFilteredRecord() {
            StepDataRecord rec = dataRecordCache.getRecord(index++);
            while (rec != null) {
                if (accept(rec)) {
                    return rec;
                }
                rec = dataRecordCache.getRecord(index++);
            }                    
            return null;
        }
        
        private boolean accept(StepDataRecord record) {
            if (filter != null) {
                for (Map.Entry<String, Object> f : filter.entrySet() ) {
                    String colName = f.getKey(); 
                    Object colValue = f.getValue();
                    Object value = record.getValue(colName);
                    // A filter entry matches only when both values are null or equals holds; for
                    // example filter {status=A} rejects records whose status is null or B.
                    if ((value == null && colValue != null) || (value != null && !value.equals(colValue))) {
                        return false;
                    }
                }
            }
            
            return true;
        }
    };
    
    private class StepDataRecordCache {
    	private final String stepId;
    	private	List<StepDataRecord> records = new ArrayList<StepDataRecord>();
    	private boolean endReached = false;
    	
    	public StepDataRecordCache(String stepId) {
			super();
			this.stepId = stepId;
		}

		public StepDataRecord getRecord(int index) {
            // Pulls records from the step until the requested index exists or the step returns
            // null; for example getRecord(2) on an empty list reads up to three records, and once
            // the end is seen, later calls past it return null at once.
            while (index >= records.size()) {
                if (endReached) {
                    return null;
                }
                try {
					StepDataRecord rec = getDataRecord(stepId);
					if (rec != null) {
	                    records.add(rec);
					} else {
						endReached = true;
					}					
				} catch (ProcessingException e) {
					throw new WrappingRuntimeException("should never happen", e);
				}
            }
            
            return records.get(index);
    	}
    	
    }
}
