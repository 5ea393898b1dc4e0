/*
 * Adds to MappingEndPoint the link between an end point of the external configuration model and
 * its counterpart on the component step. The record formats of those two end points supply the two
 * sides that validate checks. The constructor resolves or creates the component-step end point and
 * registers a listener that forwards format changes of input end points to ComponentStepBase;
 * dispose removes that listener. mergeMappings carries source columns over from a previously
 * stored MappingEndPoint and marks stale ones deleted. Subclasses build read and write Bindings
 * from the mappings and supply a Spark record converter.
 */
package com.garnolor.dqc.tasks.common.usersteps;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.model.elements.IModelElement;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnType;
import com.garnolor.dqc.model.elements.data.ColumnsMapping;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.IRuntimeContainerProvider;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;

import java.util.ArrayList;
import java.util.Collection;

@DisplayExpression("Mapping EndPoint : ${name}")
public abstract class ModelMappingEndPoint extends MappingEndPoint {

	/**
	 * Configuration-model side; its record format supplies the target columns checked by validate.
	 */
	private final EndPoint externalEp;
    private final EndPoint componentStepEp;
    private final IRecordFormatListener componentStepEpListener;

    protected ModelMappingEndPoint(final IProcessStepConfig cfg, final ComponentStepBase componentStepBase,
                                   final EndPoint configModelEp, final EndPoint[] componentStepEps) {
        super();

        // The name must be set before getEndPoint runs, because both the lookup and a newly
        // created end point use it.
        this.name = configModelEp.getDeclaringStep().getId();
		this.externalEp = configModelEp;
        componentStepEp = getEndPoint(componentStepEps, configModelEp, cfg);

        // Only input end points forward changes; format changes on an output end point are
        // ignored.
        componentStepEpListener = new IRecordFormatListener() {
			@Override
			public void recordFormatChanged(IRecordFormat oldFormat,
											IRecordFormat newFormat) {
                if (componentStepEp.isInputEndPoint()) {
                    componentStepBase.inputRecordFormatChanged(componentStepEp, oldFormat, newFormat);
                }
            }
		};
		// The listener stays attached until dispose is called.
		componentStepEp.addRecordFormatListener(componentStepEpListener);
	}

    /**
     * With no candidates, a new end point is built with the opposite direction and the same
     * multiplicity and minimum cardinality. Otherwise the first candidate with the same name,
     * opposite direction and same multiplicity wins. For example, a single-connection input config
     * end point matches a single-connection output candidate.
     */
    private EndPoint getEndPoint(EndPoint[] componentStepEps, EndPoint configModelEp, IProcessStepConfig cfg) {
        if (componentStepEps == null) {
            return new EndPoint(cfg, name, !configModelEp.isInputEndPoint(), configModelEp.allowsMultipleConnections(),
                    configModelEp.getMinimumCardinality());
        } else {
            for (EndPoint cEp : componentStepEps) {
                if (cEp.getName().equals(this.name) && cEp.isInputEndPoint() ^ configModelEp.isInputEndPoint() &&
                        !(cEp.allowsMultipleConnections() ^ configModelEp.allowsMultipleConnections())) {
                    return cEp;
                }
            }
            // Having candidates but no match is treated as an inconsistent model.
            throw new IllegalStateException("Configuration end point not found.");
        }
	}
	
	abstract void joinExternalConnection(EndPointMapping endPointMapping, IRuntimeContainerProvider containerProvider);
	
	public abstract ModelMappingSparkConverter getConverter();

	/**
	 * Skips validation without any message while either side has no record format yet.
	 */
	void validate(ModelMessages mms, IModelElement m, String path) {
		IRecordFormat configFmt = this.externalEp.getRecordFormat();
		IRecordFormat userDefinedFmt = this.componentStepEp.getRecordFormat();
		if (configFmt == null || userDefinedFmt == null) {
			return;
		}
		validate(mms, m, configFmt, userDefinedFmt, path);
	}

	/**
	 * Each of this end point's mappings is matched to the first original mapping with the same
	 * target. The match supplies the source column, which is also written back into this end
	 * point. Unmatched originals are appended and flagged deleted. For example, current targets A
	 * and B with originals A<-x and C<-y give A<-x, B with no source, and C<-y deleted. When an
	 * original is given, it is updated and returned rather than copied.
	 */
	MappingEndPoint mergeMappings(MappingEndPoint original) {
		MappingEndPoint out;
		ColumnsMapping[] maps;
		if (original == null) {
			out = new MappingEndPoint();
			out.setName(name);
			maps = new ColumnsMapping[0];
		} else {
			out = original;
			maps = original.getColumnMappings();
		}
        // The type is copied on every merge, so the result reports this end point's type.
        out.setType(getType());
		Collection<ColumnsMapping> outMaps = new ArrayList<>(columnMappings.length);
		Collection<ColumnsMapping> originalUsedMappings = new ArrayList<>();
		for (int i = 0; i < columnMappings.length; i++) {
			String to = columnMappings[i].getTo();
			ColumnType toType = columnMappings[i].getToType();
			ColumnsMapping cm = null;
			for (int j = 0; j < maps.length; j++) {
				if (to.equals(maps[j].getTo())) {
					cm = maps[j];
					originalUsedMappings.add(cm);
					break;
				}
			}
			if (cm == null) {
				cm = new ColumnsMapping(to,
						toType);
			} else {
				columnMappings[i].setFrom(cm.getFrom());
				// A fresh mapping is made so the current target type replaces the stored one while
				// the stored source is kept.
				cm = new ColumnsMapping(to,
						toType,
						cm.getFrom());
			}
			outMaps.add(cm);
		}

        setDeletedMappings(originalUsedMappings, maps, outMaps);

		out.setColumnMappings(outMaps.toArray(new ColumnsMapping[outMaps.size()]));
		return out;
	}

    /**
     * Membership is tested with contains, so it follows ColumnsMapping equality. Unmatched
     * originals keep their order and go after the merged mappings.
     */
    private void setDeletedMappings(Collection<ColumnsMapping> originalUsedMappings, ColumnsMapping[] maps, Collection<ColumnsMapping> outMaps) {
        Collection<ColumnsMapping> notUsedMappings = new ArrayList<>();
        for (int i = 0; i < maps.length; i++) {
            if (!originalUsedMappings.contains(maps[i])) {
                notUsedMappings.add(maps[i]);
            }
        }

        for (ColumnsMapping m : notUsedMappings) {
            m.setDeleted(true);
            outMaps.add(m);
        }
    }

    public IRecordFormat getComponentStepEpFmt() {
        return componentStepEp.getRecordFormat();
    }

    public EndPoint getComponentStepEp() {
        return componentStepEp;
    }

    public EndPoint getExternalEp() {
        return externalEp;
    }
	
	/**
	 * Call this when the end point is discarded; until then the listener stays registered on the
	 * component-step end point.
	 */
	public void dispose() {
		this.componentStepEp.removeRecordFormatListener(componentStepEpListener);
	}
	
	/**
	 * The result has one slot per mapping, with NO_BINDING where the column name is null. Input
	 * end points read the source column and output end points read the target column.
	 */
	protected Binding[] createReadBindings(IRecordFormat fmt, ColumnsMapping[] columnMappings, boolean isInput) {
		Binding[] ary = new Binding[columnMappings.length];
		for (int i = 0; i < ary.length; i++) {
			ary[i] = Binding.NO_BINDING;
			String colName = (isInput
					? columnMappings[i].getFrom()
							: columnMappings[i].getTo());
			if (colName != null) {
				ary[i] = fmt.createBinding(colName,
						AccessMode.READ);
			}
		}
		return ary;
	}
	
	/**
	 * Mirror of createReadBindings: input end points write the target column, and output end
	 * points write the source column.
	 */
	protected Binding[] createWriteBindings(IRecordFormat fmt, ColumnsMapping[] columnMappings, boolean isInput) {
		Binding[] ary = new Binding[columnMappings.length];
		for (int i = 0; i < ary.length; i++) {
			String colName = (isInput
					? columnMappings[i].getTo()
							: columnMappings[i].getFrom());
			ary[i] = Binding.NO_BINDING;
			if (colName != null) {
				ary[i] = fmt.createBinding(colName,
						AccessMode.WRITE);
				
			}
		}
		return ary;		
	}
	
	/**
	 * Per-record conversion that subclasses supply through getConverter.
	 */
	public interface ModelMappingSparkConverter {
		SparkRecord convert(SparkRecord r); 
	}
}
