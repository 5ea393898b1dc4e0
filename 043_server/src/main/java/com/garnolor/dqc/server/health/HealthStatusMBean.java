/*
 * Exposes the health sensor tree of an IHealthStatusService over JMX as a read-only dynamic MBean.
 * getMBeanInfo walks the tree from the root group on each call and publishes one String attribute
 * per group and per sensor, named by a dot-joined id path. getAttribute splits such a name back
 * into ids and resolves it to the sensor's current state name. The refresh and reset operations
 * are forwarded to the root group, and every attribute write throws.
 */
package com.garnolor.dqc.server.health;

import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.Tuple;

import java.util.ArrayList;
import java.util.List;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InvalidAttributeValueException;
import javax.management.JMException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.ReflectionException;
import javax.management.RuntimeOperationsException;

/**
 * Creates MBean for {@link IHealthStatusService}.
 *
 */
public class HealthStatusMBean implements DynamicMBean {
	public static final String JMX_MBEAN_NAME = "com.garnolor.jmx:type=HealthStatusMBean";

	
	private final IHealthStatusService healthService;
	
	public HealthStatusMBean(IHealthStatusService healthService) {
		super();
		this.healthService = healthService;
	}

	@Override
	public MBeanInfo getMBeanInfo() {
		List<Tuple<String>> sensorTuples = new ArrayList<Tuple<String>>();
		// The root group starts with an empty path, so its attribute name is just its own id.
		collectSensors(healthService.getRootSensorGroup(), new String[0], sensorTuples);
		
		MBeanAttributeInfo[] attributes = new MBeanAttributeInfo[sensorTuples.size()];
		for (int i = 0; i < sensorTuples.size(); i++) {
			Tuple<String> tuple = sensorTuples.get(i);
			String name = tuple.get(0);
			String descr = tuple.get(1);
			// Declared as String because getAttribute returns HealthState.name(), e.g. "OK",
			// rather than the enum or its code.
			String type = "java.lang.String";
			attributes[i] = new MBeanAttributeInfo(name, type, descr, true, false, false);
		}
		
		
		MBeanOperationInfo[] operations = new MBeanOperationInfo[2];
        operations[0] = new MBeanOperationInfo("refresh", "Retrieves current health status", new MBeanParameterInfo[] {}, "void",
                MBeanOperationInfo.ACTION_INFO);
        operations[1] = new MBeanOperationInfo("reset", "Resets health status to initial values", new MBeanParameterInfo[] {}, "void",
                MBeanOperationInfo.ACTION_INFO);

		
		return new MBeanInfo(this.getClass().getName(), //class
				"HealthStatus MBean", // description
				attributes, null, operations, null);
	}

	private void collectSensors(ISensorGroup group, String[] path, List<Tuple<String>> sensorTuples) {
		// The group itself is named with the parent path, while its sensors and subgroups use
		// newPath with the group's id appended; a sensor "mem" in subgroup "Sys" under root "Root"
		// becomes "Root.Sys.mem".
		sensorTuples.add(new Tuple<String>(new String[] {createFullId(path, group.getId()), group.getName()}));
		String[] newPath = new String[path.length+1];
		System.arraycopy(path, 0, newPath, 0, path.length);
		newPath[path.length] = group.getId();
		for(ISensor sensor : group.getSensors()) {
			sensorTuples.add(new Tuple<String>(new String[] {createFullId(newPath, sensor.getId()), sensor.getName()}));
		}
		for(ISensorGroup subGroup : group.getSubGroups()) {
			collectSensors(subGroup, newPath, sensorTuples);
		}
	}

	private String createFullId(String[] path, String id) {
		StringBuilder out = new StringBuilder();
		for(String p : path) {
			// Dots inside an id become underscores because the dot is the separator getAttribute
			// splits on; an id "a.b" is emitted as "a_b".
			out.append(p.replace('.', '_'));
			out.append(".");			
		}
		out.append(id.replace('.', '_'));
		return out.toString();
	}

	@Override
	public Object invoke(String actionName, Object[] params, String[] signature)
			throws MBeanException, ReflectionException {
        // Any other action name is ignored; every action returns null.
        if("refresh".equals(actionName)) {
        	healthService.getRootSensorGroup().refresh();
        }
		else if("reset".equals(actionName)) {
			healthService.getRootSensorGroup().reset();
		}
		return null;
	}

	@Override
	public Object getAttribute(String attribute)
			throws AttributeNotFoundException, MBeanException,
			ReflectionException {
		String[] path = attribute.split("\\.");
		// The first segment must equal the root group's id; the rest goes to findSensor, which
		// starts from the root, so "Root.Sys.mem" passes ["Sys","mem"].
		if(path.length > 0 && path[0].equals(healthService.getRootSensorGroup().getId())) {
			ISensor sensor = null;
			if(path.length == 1) {
				sensor = healthService.getRootSensorGroup();
			}
			else {
				sensor = healthService.findSensor(ArrayUtil.subArray(path, 1));
			}
			if(sensor != null) {
				HealthState state = sensor.getState();
				return state.name();
			}
		}
		
		// Reached when the root id does not match or the sensor lookup returns null.
		throw new AttributeNotFoundException("attribute '"+attribute+"' not found!");
	}

	@Override
	public AttributeList getAttributes(String[] attributes) {
		if (attributes == null) {
			throw new RuntimeOperationsException(
					new IllegalArgumentException("attributeNames[] cannot be null"), 
					"Cannot invoke a getter of " + getClass().getName());
		}

		AttributeList attrList = new AttributeList();

		// Each name is read on its own; a failing one is printed and left out, so the returned
		// list can be shorter than the request.
		for (String attribute : attributes) {
			try {
				Object value = getAttribute(attribute);
				attrList.add(new Attribute(attribute, value));
			} 
			catch (JMException e) {
				e.printStackTrace();
			} 
			catch (RuntimeException e) {
				e.printStackTrace();
			}
		}

		return attrList;
	}

	@Override
	public void setAttribute(Attribute attribute)
			throws AttributeNotFoundException, InvalidAttributeValueException,
			MBeanException, ReflectionException {
        // Every attribute is declared non-writable in getMBeanInfo, so any write is refused.
        throw new IllegalStateException("Cannot set attributes on " + getClass().getSimpleName());
	}

	@Override
	public AttributeList setAttributes(AttributeList attributes) {
        throw new IllegalStateException("Cannot set attributes on " + getClass().getSimpleName());
	}
}
