package com.garnolor.dqc.processor.internal.editablemodel;

import com.garnolor.dqc.commons.util.MultiHashMap;
import com.garnolor.dqc.model.elements.steps.refs.EndPointReferenceMapping;
import com.garnolor.dqc.model.elements.steps.refs.IEndPointReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Sorting type for holding end point references for model steps.
 * mStep1{ep1, ep2, ..}, mStep2{ep1, ep2, ...} etc.
 */
public class EpmsByEpByMStep {
    /**
     * Keys are model steps; each value is a MultiHashMap from end point to the mappings attached
     * to it, so one end point can hold several mappings.
     */
    Map epms=new HashMap();
 
    public void put(ModelStep mStep, IEndPointReference ep,EndPointReferenceMapping epm)
    {
        MultiHashMap epmsByEp=null;
        // The per-step map is created lazily on the first mapping for that step, so a step with no
        // mappings is never a key.
        if (!epms.containsKey(mStep))
        {
            epmsByEp=new MultiHashMap();
            epms.put(mStep, epmsByEp);
        }
        else
        {
            epmsByEp=(MultiHashMap)epms.get(mStep);
        }
        epmsByEp.put(ep, epm);
    }
    /***
     * Given model step and end point of this model step get end point reference mapping attached to it.
     */
    public EndPointReferenceMapping[] get(ModelStep mStep,IEndPointReference ep)
    {
        Map epmsByEp=(Map)epms.get(mStep);
        if (epmsByEp==null) 
            return new EndPointReferenceMapping[0];
        // An unknown step, or a known step whose end point has no mappings, yields an empty array.
        List epmsList=(List)epmsByEp.get(ep);
        if (epmsList==null)
            return new EndPointReferenceMapping[0];
        return (EndPointReferenceMapping[])epmsList.toArray(new EndPointReferenceMapping[0]);
    }
    /***
     * For model step return all end point mappings of the end points of this model step.
     */
    public EndPointReferenceMapping[] get(ModelStep mStep)
    {
        MultiHashMap epmsByEp=(MultiHashMap)epms.get(mStep);
        // Unlike the two-argument get, an unknown step yields null here rather than an empty
        // array.
        if (epmsByEp==null) return null;
        return (EndPointReferenceMapping[])epmsByEp.allValues().toArray(new EndPointReferenceMapping[0]);
    }
    public MultiHashMap<IEndPointReference, EndPointReferenceMapping> getEpmsByEp(ModelStep mStep)
    {
        // Returns the live per-step map, so changes made by the caller change this holder.
        return (MultiHashMap)epms.get(mStep);
    }
    /**
     * Get all end point reference mappings.
     */
    public EndPointReferenceMapping[] get()
    {
        List epmsList=new ArrayList();
        Iterator it=epms.values().iterator();
        while (it.hasNext())
        {
            MultiHashMap epmsByEp=(MultiHashMap)it.next();
            epmsList.addAll(epmsByEp.allValues());
        }
        return (EndPointReferenceMapping[])epmsList.toArray(new EndPointReferenceMapping[epmsList.size()]);
    }
    public void substituteEpm(EndPointReferenceMapping oldEpm, EndPointReferenceMapping newEpm)
    {
        Iterator it=epms.values().iterator();
        while (it.hasNext())
        {
            MultiHashMap epmsByEp=(MultiHashMap)it.next();
            // Stops at the first step map that holds the old mapping, so only one occurrence is
            // replaced.
            if (epmsByEp.substituteValue(oldEpm, newEpm))
                return;           
        }
        // Reached only when no step map contains the old mapping.
        throw new IllegalArgumentException("Trying to substitute new EndPointMapping instead of non existing one");
    }
    public void merge(EpmsByEpByMStep epmsToMerge)
    {
        Iterator it=epmsToMerge.epms.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry epmsByOneMStep=(Map.Entry)it.next();
            if (!epms.containsKey(epmsByOneMStep.getKey()))
            {
                // The other holder's per-step map is stored as is, so both holders then share it
                // and later puts through either one affect both.
                epms.put(epmsByOneMStep.getKey(), epmsByOneMStep.getValue());
                continue;
            }
            
            MultiHashMap epmsByEp=(MultiHashMap)epms.get(epmsByOneMStep.getKey());
            epmsByEp.merge((MultiHashMap)epmsByOneMStep.getValue());
        }
    }
}
