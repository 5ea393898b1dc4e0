package com.garnolor.dqc.tasks.io.mmm.reader;

import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.tasks.io.mmm.MMMColumnSourceValueProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class MMMReaderSourceValueProvider extends MMMColumnSourceValueProvider {

    /**
     * Offers the inherited entity attributes as {@code <entityType>.<attribute>}, the form the reader
     * compiles them in, plus the bare column names of the step's input endpoint, in that order.
     */
    @Override
    public Collection<String> getValues(String parameter, IProcessStepConfig step, String propertyPath) {
        if (step instanceof MMMReader) {
            MMMReader reader = (MMMReader) step;
            // The inherited result is mapped into a new list, so adding input columns never changes
            // the collection it returned.
            List<String> entityParams = super.getValues(parameter, step, propertyPath).stream()
                    .map(name -> reader.getEntityType() + "." + name).collect(Collectors.toCollection(ArrayList::new));

            final EndPoint in = reader.in;
            // While the input has no record format, only the entity attributes are returned.
            if (in.getRecordFormat() != null) {
                entityParams.addAll(Stream.of(in.getRecordFormat().getColumns()).map(info -> info.getName()).collect(Collectors.toList()));
            }
            return entityParams;
        }
        // Any step other than an MMMReader gets an empty, mutable list.
        return new ArrayList<>();
    }
}
