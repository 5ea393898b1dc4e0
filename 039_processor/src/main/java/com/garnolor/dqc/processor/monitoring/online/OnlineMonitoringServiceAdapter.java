/*
 * Turns the hierarchical counter groups of a monitoring repository into transport objects for the
 * server. The caller gives a path of part names; an empty path returns the top-level groups, and
 * any other path returns the children of the group it reaches. Conversion recurses through all
 * subgroups. The kind of counter ID decides which ID transport type is built, and counter units
 * are mapped by name onto the transport unit enum.
 */
package com.garnolor.dqc.processor.monitoring.online;

import com.garnolor.dqc.model.environment.IMonitoringRepository;
import com.garnolor.dqc.model.monitoring.BaseCounter;
import com.garnolor.dqc.model.monitoring.ConnectionCounterId;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.model.monitoring.CounterId;
import com.garnolor.dqc.model.monitoring.IncrementalNumCounter;
import com.garnolor.dqc.model.monitoring.NumCounter;
import com.garnolor.dqc.model.monitoring.StepCounterId;
import com.garnolor.dqc.server.interfaces.to.ConnCounterGroupIdTO;
import com.garnolor.dqc.server.interfaces.to.CounterGroupIdTO;
import com.garnolor.dqc.server.interfaces.to.CounterGroupTO;
import com.garnolor.dqc.server.interfaces.to.IncrementalNumCounterTO;
import com.garnolor.dqc.server.interfaces.to.NumCounterTO;
import com.garnolor.dqc.server.interfaces.to.StepCounterGroupIdTO;

/**
 * Adapter for special server implementation to get hierarchical groups and incremental counters values from MonitoringRuntimeRepository.
 * In fact it is server specific decorator. It uses default support in MonitoringRuntimeRepository and filters it appropriate way in subgroups of
 * counters.
 */
public class OnlineMonitoringServiceAdapter {

    private final IMonitoringRepository repository;

    public OnlineMonitoringServiceAdapter(IMonitoringRepository repository) {
        this.repository = repository;
    }

    /**
     * Provide one level up part of counters tree at given part of the tree.
     * @param componentPath
     */
    public CounterGroupTO[] getRootGroups(String[] componentPath){
        // Works on a copy of the groups taken at call time, so the result reflects that moment.
        CounterGroup[] rootGroups = repository.getCopyOfGroups();
        return createTOGroups(filter(rootGroups, componentPath));
    }

    /**
     * Filters subgroups by their names.
     */
    private CounterGroup[] filter(CounterGroup[] rootGroups,
            String[] componentPath) {
        // An empty path means the caller wants the top level, so the roots are returned
        // unfiltered.
        if(componentPath.length == 0){
            return rootGroups;
        }
        return findGroups(rootGroups, componentPath, 0);
    }

    /**
     * finds groups on appropriate level by names.
     */
    private CounterGroup[] findGroups(CounterGroup[] groups,
            String[] componentPath, int i) {
        // Guards the recursion in case the index passes the end of the path.
        if(i >= componentPath.length){
            return new CounterGroup[]{};
        }

        for (CounterGroup g : groups) {
            // Matches on part name, and the first match at a level decides the result. For
            // example, path ["a","b"] finds "a" at the top, then "b" among a's children, and
            // returns b's children.
            if(g.getId().getPartName().equals(componentPath[i])){
                if(componentPath.length == i+1){ //Last group in the path, return its children.
                    return g.getGroups();
                }else{
                    return findGroups(g.getGroups(), componentPath, i + 1); //Lower level
                }
            }
        }


        // An unmatched name at any level yields an empty array rather than null, so createTOGroups
        // can always iterate over the result.
        return new CounterGroup[]{}; //No such groups
    }



    /**
     * Converts any counter group from Monitoring to transport object.
     * @param groups not null!
     */
    private CounterGroupTO[] createTOGroups(CounterGroup[] groups){
        // Recurses into subgroups first, so the output has the same tree shape as the input. A
        // group with no children gets an empty array.
        CounterGroupTO[] toGroups = new CounterGroupTO[groups.length];
        for(int i = 0; i < groups.length; i++){
            toGroups[i] = new CounterGroupTO();
            toGroups[i].setChildren(createTOGroups(groups[i].getGroups()));
            CounterId id = groups[i].getId();
            if (id instanceof ConnectionCounterId){
                ConnectionCounterId connId = (ConnectionCounterId) id;
                // Label entries at indexes 1 to 4 are read as source step, source endpoint, target
                // step and target endpoint; entry 0 is not used here.
                String srcStep = connId.getLabelName()[1];
                String srcEp = connId.getLabelName()[2];
                String tgtStep = connId.getLabelName()[3];
                String tgtEp = connId.getLabelName()[4];
                toGroups[i].setId(new ConnCounterGroupIdTO(srcStep, srcEp, tgtStep, tgtEp));
            }else if(id instanceof StepCounterId){
                // Step groups are identified by their part name, while other plain groups use
                // their full name.
                toGroups[i].setId(new StepCounterGroupIdTO(id.getPartName()));
            }else{
                toGroups[i].setId(new CounterGroupIdTO(id.getName()));
            }

            toGroups[i].setCounters(createNumCounters(groups[i].getNumCounters()));
            // Calls the overload for incremental counters, which also carries the maximum value.
            toGroups[i].setIncCounters(createNumCounters(groups[i].getIncNumCounters()));
        }
        return toGroups;
    }

    private IncrementalNumCounterTO[] createNumCounters(IncrementalNumCounter[] counters){
        IncrementalNumCounterTO[] toCounters = new IncrementalNumCounterTO[counters.length];
        for(int i = 0; i < counters.length; i++){
            toCounters[i] = new IncrementalNumCounterTO();
            // Reuses the NumCounter version of setValues for the name, unit and value, then adds
            // the maximum.
            setValues( counters[i],toCounters[i]);
            toCounters[i].setMax(counters[i].getMaxValue());
        }
        return toCounters;
    }


    private NumCounterTO.UnitTO convertUnit(BaseCounter.Unit unit){
        try {
            // Maps units by their string form, so each BaseCounter.Unit needs a same-named UnitTO
            // constant; otherwise the call fails with IllegalStateException.
            return NumCounterTO.UnitTO.valueOf(unit.toString());
        }catch (Exception e) {
            throw new IllegalStateException("Internal error.");
        }
    }

    private NumCounterTO[] createNumCounters(NumCounter[] counters){
        NumCounterTO[] toCounters = new NumCounterTO[counters.length];
        for(int i = 0; i < counters.length; i++){
            toCounters[i] = new NumCounterTO();
            setValues( counters[i],toCounters[i]);
        }
        return toCounters;
    }

    private void setValues(NumCounter from, NumCounterTO to){
        to.setName(from.getName());
        to.setUnit(convertUnit(from.getUnit()));
        // A DATE counter still at 0 has no date set, so it is sent as -1 to mark it as invalid.
        if(from.getUnit().equals(BaseCounter.Unit.DATE) && from.getValue() == 0){ //Date counters with value 0 invalid counters
            to.setValue(-1);
        }else {
            to.setValue(from.getValue());
        }
    }

}
