/*
 * Wraps a set of child profiling processes as one accumulator for AIFeaturesBean results. Every
 * call fans out to each process in sorted order. Partial state is written and merged as the null
 * count followed by each process's own data. The bean is built through getResult with a
 * partial-result wrapper, because the writer-based getResult throws.
 */
package com.garnolor.dqc.tasks.profiling.mr;

import com.garnolor.dqc.tasks.profiling.common.GlobalRuntimeContext;
import com.garnolor.profiling.api.DataProfilingChildProcess;
import com.garnolor.profiling.api.DataProfilingPartialResultWrapper;
import com.garnolor.profiling.api.IValueStrategy;
import com.garnolor.profiling.results.bean.AIFeaturesBean;
import com.garnolor.profiling.results.storage.IProfilingResultWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public
class PMRAccumChild
extends PMRAccumBase<AIFeaturesBean>
{
    public static
    PMRAccumChild
    create(IValueStrategy vs, GlobalRuntimeContext grc)
    {
        // Asks the context for one factory per child process and creates each process, dropping
        // factories that return null, so the array can be shorter than the context's list.
        List<DataProfilingChildProcess> processes =
            grc.createChildProcesses(vs).stream()
                .map(v -> v.createProcess(null))
                .filter(Objects::nonNull)
                .collect(Collectors.toList())
        ;

        // The array is sorted next by class name; Arrays.sort on objects is stable, so processes
        // of the same class keep the context's order on both the writing and the reading side.
        DataProfilingChildProcess[] procs =
            processes.toArray(new DataProfilingChildProcess[processes.size()])
        ;

        ///
        // sort childProcess to ensure that writeResult and readResult write/read
        // contents in same order
        //
        Arrays.sort(procs, (o1, o2) -> o1.getClass().getName().compareTo(o2.getClass().getName()));

        return
            new PMRAccumChild(procs)
            ;
    }

    private final DataProfilingChildProcess[] processes;

    private PMRAccumChild(DataProfilingChildProcess[] processes)
    {
        this.processes = processes;
    }

    @Override
    public void
    reset()
    {
        super.reset();

        fe(DataProfilingChildProcess::reset);
    }

    @Override
    public
    void
    accumulate(Object obj, long cnt)
    {
        // Values go to the processes unconverted, unlike the domain accumulator, which applies
        // fromInternal first.
        fe( p -> p.processValueCount(obj, 0, cnt));
    }

    @Override
    public
    AIFeaturesBean
    getResult(IProfilingResultWriter w)
    {
        // Results come only from getResult(DataProfilingPartialResultWrapper); calling this
        // overload is a usage error.
        throw new IllegalStateException("do not call me here!");
    }

    @Override
    public
    void
    writeResult(OutputStream os)
    throws IOException
    {
        super.writeResult(os);

        for (DataProfilingChildProcess process : processes)
            process.saveTo(os);
    }

    @Override
    public
    void
    readResult(InputStream is)
    throws IOException
    {
        super.readResult(is);

        for (DataProfilingChildProcess process : processes)
            process.mergeFrom(is);
    }

    /////

    private
    void
    fe(Consumer<DataProfilingChildProcess> cons)
    {
        for (DataProfilingChildProcess c : processes)
            cons.accept(c);
    }

    public
    AIFeaturesBean
    getResult(DataProfilingPartialResultWrapper wrp)
    {
        // Each process adds its features to one shared bean, in the sorted process order.
        AIFeaturesBean bean = new AIFeaturesBean();
        fe( p -> p.processResult(wrp, bean));
        return bean;
    }
}
