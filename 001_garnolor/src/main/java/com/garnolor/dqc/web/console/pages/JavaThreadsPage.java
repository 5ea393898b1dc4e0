/*
 * Renders a console page that shows the JVM's threads, read afresh on each render from the
 * platform ThreadMXBean. A GET shows either a state-filtered table of all thread IDs or one
 * thread's detail, chosen by whether a non-zero threadId parameter parses. A POST is dispatched on
 * its action ID: it can interrupt a thread, print a dump to stderr and re-render, or stream a
 * plain-text dump as the response; any other action falls back to GET rendering. The submit
 * buttons, the state combo and the detail view's hidden threadId field carry the action ID and
 * thread ID back into doPost. The only instance state is the interruption flag, fixed at
 * construction.
 */
package com.garnolor.dqc.web.console.pages;

import com.garnolor.dqc.commons.jmx.JmxThreadDump;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.page.IPageHandler;
import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.FormCombo;
import com.garnolor.dqc.web.page.elements.FormHiddenField;
import com.garnolor.dqc.web.page.elements.FormSubmitButton;
import com.garnolor.dqc.web.page.elements.HtmlCode;
import com.garnolor.dqc.web.page.elements.Paragraph;
import com.garnolor.dqc.web.page.elements.Section;
import com.garnolor.dqc.web.page.elements.SimpleTable;
import com.garnolor.dqc.web.page.elements.Table;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.lang.management.MonitorInfo;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.Arrays;

/**
 * Page for thread dumps.
 */
public class JavaThreadsPage implements IPageHandler {

    /** Page path. */
    public static String PAGE_PATH_ID = "threads";

    /** Indentation. */
    private static final HtmlCode INDENT = new HtmlCode("&nbsp;&nbsp;&nbsp;&nbsp;");

    /** Request parameter for selected thread ID. */
    private static final String THREAD_ID_PARAM = "threadId";
    /** Action ID value for interrupting thread. */
    private static final String INTERRUPT_PARAM = "interrupt";
    /** Action ID value for printing stderr thread dump. */
    private static final String STDERR_THREAD_DUMP_PARAM = "stderrThreadDump";
    /** Action ID value for printing thread dump as plain text into the response. */
    private static final String RESPONSE_THREAD_DUMP_PARAM = "responseThreadDump";
    /** Request parameter for chosen thread state in thread list. */
    private static final String THREAD_STATE_PARAM = "threadState";
    /** Thread state list item, which shows all threads. */
    private static final String THREAD_STATE_ALL = "ALL";

    /** Is thread interruption enabled? */
    private final boolean threadInterruptEnabled;

    /**
     * Constructor.
     * 
     * @param threadInterruptEnabled Is thread interruption enabled?
     */
    public JavaThreadsPage(boolean threadInterruptEnabled) {
        // Fixed for the page's life: when false, the interrupt button is never rendered and an
        // interrupt action falls through to plain GET handling in doPost.
        this.threadInterruptEnabled = threadInterruptEnabled;
    }

    /**
     * Chooses the view from the thread ID alone; the state filter is read only for the list view.
     */
    @Override
    public void doGet(IWebRequest request, Container container, IMessageResources res) {
        // A missing, blank or unparseable parameter all yield 0, so each of these shows the list;
        // an unparseable one also adds an error text first.
        long threadId = readThreadId(request, container, res);

        // A request with threadId=0 also lands in the list view, because 0 doubles as "no thread
        // chosen".
        if (threadId != 0) {
            renderThreadDetail(container, res, threadId);
        } else {
            // A blank or absent state becomes null and then ALL. A value matching no Thread.State
            // name gives a table with only the header, since the filter then matches no row.
            String threadState = StringUtil.trimToNull(request.getParameter(THREAD_STATE_PARAM));

            renderThreadsTable(container, res, StringUtil.nvl(threadState, THREAD_STATE_ALL));
        }
    }

    /**
     * The interrupt branch is checked first and only when enabled; with interruption disabled an
     * "interrupt" action reaches the final else and is rendered like a GET.
     */
    @Override
    public void doPost(IWebRequest request, String actionId, Container container, IMessageResources res) throws IOException {
        long threadId = readThreadId(request, container, res);

        if (threadInterruptEnabled && INTERRUPT_PARAM.equals(actionId)) {
            interruptThread(threadId);

            // After an interrupt the full unfiltered list is shown, not the interrupted thread's
            // detail.
            renderThreadsTable(container, res, THREAD_STATE_ALL);
        } else if (STDERR_THREAD_DUMP_PARAM.equals(actionId)) {
            // Prints the dump to the server's stderr, then re-renders the same view the request's
            // parameters select.
            threadDump(System.err, threadId);
            doGet(request, container, res);
        } else if (RESPONSE_THREAD_DUMP_PARAM.equals(actionId)) {
            // The response body is written directly as UTF-8 text and the stream is closed in
            // finally, so nothing is added to the container in this branch.
            request.setResponseHeader("Content-Type", "text/plain");
            OutputStream out = request.getOutputStream();
            try {
                // This PrintStream constructor can throw UnsupportedEncodingException, an
                // IOException, which is one reason doPost declares IOException.
                threadDump(new PrintStream(out, true, "UTF-8"), threadId);
            } finally {
                out.close();
            }
        } else {
            // do POST like GET
            doGet(request, container, res);
        }
    }

    /**
     * Convert thread ID request parameter into number.
     * 
     * @param request Request.
     * @param container container for error message 
     * @param res message resource
     * @return Thread ID (zero means no thread ID was specified)
     */
    private long readThreadId(IWebRequest request, Container container, IMessageResources res) {
        // Zero is the sentinel for "no thread"; it stays when the parameter is absent or fails to
        // parse.
        long threadId = 0;

        // Trimming makes " 42 " parse as 42 and turns a whitespace-only value into "absent".
        String idParam = StringUtil.trimToNull(request.getParameter(THREAD_ID_PARAM));

        if (idParam != null) {
            try {
                // For example "abc" or "12x" throws NumberFormatException; a value beyond the long
                // range also throws.
                threadId = Long.parseLong(idParam);
            } catch (NumberFormatException e) {
                // The message gets the raw parameter and the parser's message as its two
                // arguments; rendering then continues with ID 0.
                container.addText(res.getMessage("web.page.res.threadDetail.invalidThreadId", new Object[] {idParam, e.getMessage()})); 
            }
        }

        return threadId;
    }

    /**
     * Render all threads.
     * 
     * @param container Container.
     * @param res Resources.
     * @param stateParam Thread state (based on {@link ThreadInfo#getThreadState()}) or special value {@link #THREAD_STATE_ALL},
     * which means: list all threads, even zombies.
     */
    private void renderThreadsTable(Container container, IMessageResources res, String stateParam) {
        // The dump buttons are posted without any threadId field in the list view, so readThreadId
        // yields 0 for that dump.
        Section s = container.addSection("$#web.page.res.threadList.label#$", null);

        Paragraph p = s.getContainer().addParagraph();
        p.getContainer().add(new FormSubmitButton(STDERR_THREAD_DUMP_PARAM, "$#web.page.res.threadDetail.stderrThreadDump#$"));
        p.getContainer().add(new FormSubmitButton(RESPONSE_THREAD_DUMP_PARAM, "$#web.page.res.threadDetail.responseThreadDump#$"));

        Table table = s.getContainer().addTable();
        table.addCssClass("table");

        ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();

        // CPU columns are shown only when the JVM both supports and has enabled per-thread CPU
        // timing; the same flag gates the header cells and the row cells, keeping their column
        // counts equal.
        boolean cpuTimeSupport = threadMXBean.isThreadCpuTimeSupported() && threadMXBean.isThreadCpuTimeEnabled();

        // table header
        Table.TableHeader header = table.addTableHeader();
        header.addCell("$#web.page.res.threadDetail.id#$");
        header.addCell("$#web.page.res.threadDetail.name#$");
        // The state header cell holds a combo whose change submits the form, which re-renders this
        // list through the threadState parameter.
        createThreadStateCombo(header.addCell().getContainer(), "$#web.page.res.threadDetail.state#$", stateParam);

        if (cpuTimeSupport) {
            header.addCell("$#web.page.res.threadDetail.totalTime#$");
            header.addCell("$#web.page.res.threadDetail.userTime#$");
            header.addCell("$#web.page.res.threadDetail.systemTime#$");
        }

        // sort threads
        long[] threadIds = threadMXBean.getAllThreadIds();
        // The MXBean returns IDs in no defined order; sorting lists the rows by ascending ID.
        Arrays.sort(threadIds);

        for (long id : threadIds) {
            ThreadInfo threadInfo = threadMXBean.getThreadInfo(id);
            // getThreadInfo returns null for an ID whose thread is no longer alive, since IDs are
            // gathered before each thread is queried.
            if (threadInfo == null) {
                // we received null - thread is dead by the time we queried it
                if (stateParam.equals(THREAD_STATE_ALL)) {
                    Table.TableRow row = table.addTableRow();
                    row.addCell(id);
                    row.addCell();
                    // Dead threads have no name or state; they get an empty name cell and the
                    // literal "<null>" state, and appear only in the ALL view.
                    row.addCell("<null>");

                    // Empty CPU cells keep the row as wide as the header.
                    if (cpuTimeSupport) {
                        row.addCell();
                        row.addCell();
                        row.addCell();
                    }
                }
            } else {
                Thread.State threadState = threadInfo.getThreadState();

                // The filter compares the enum name exactly, so the parameter must be an
                // upper-case name such as "BLOCKED".
                if (stateParam.equals(THREAD_STATE_ALL) || threadState.name().equals(stateParam)) {
                	Table.TableRow row = table.addTableRow();
                	
                	// The link carries only threadId, so following it sends a GET that renders
                	// this thread's detail.
                	row.addCell().getContainer().addLink(
                			"?" + THREAD_ID_PARAM + '=' + id, String.valueOf(id));
                	row.addCell(threadInfo.getThreadName());
                	row.addCell(threadState.name());
                	
                	if (cpuTimeSupport) {
                		long totalTime = threadMXBean.getThreadCpuTime(id);
                		long userTime = threadMXBean.getThreadUserTime(id);
                		// System time is derived as CPU time minus user time; e.g. 5 s total and 3
                		// s user gives 2 s system.
                		long systemTime = totalTime - userTime;
                		
                		row.addCell(formatTime(totalTime));
                		row.addCell(formatTime(userTime));
                		row.addCell(formatTime(systemTime));
                	}
                }
            }
        }
    }

    /**
     * Create thread state combo.
     * 
     * @param c Container to add combo into.
     * @param label Label.
     * @param stateParam Selected thread state of {@link #THREAD_STATE_ALL}.
     */
    private void createThreadStateCombo(Container c, String label, String stateParam) {
        // The label and a line break precede the combo inside the same header cell.
        c.addText(label);
        c.addLineBreak();

        FormCombo combo = c.add(new FormCombo(THREAD_STATE_PARAM));
        // Submitting on change means choosing a state reloads the page without a separate button.
        combo.setAttribute("onChange", "submit()");
        // ALL is added first, so it sits at item index 0 and each state's index is its ordinal
        // plus one.
        combo.addComboItem(THREAD_STATE_ALL);

        int i = 0;
        for (Thread.State state : Thread.State.values()) {
            // The counter is raised before the state's item is added, so it matches that item's
            // index; e.g. BLOCKED, the third value of Thread.State, is selected with index 3.
            i++;

            combo.addComboItem(state.name());

            if (state.name().equals(stateParam)) {
                // For ALL or an unknown value setSelected is never called, and the combo keeps
                // whatever default FormCombo applies.
                combo.setSelected(i);
            }
        }
    }

    /**
     * Convert <code>time</code> value to hh:mm:ss representation.
     *
     * @param time Time in nanoseconds.
     * @return Formatted <code>time</code> value.
     */
    private String formatTime(long time) {
        // Integer division truncates toward whole seconds, and hours are not wrapped; e.g.
        // 3,725,000,000,000 ns gives ts=3725, tm=62, hours=1, minutes=2, seconds=5, shown as
        // "1:02:05".
        long ts = time / 1000000000;
        long tm = ts / 60;
        long hours = tm / 60;
        long minutes = tm % 60;
        long seconds = ts % 60;

        // Minutes and seconds are zero-padded to two digits; hours have no padding or limit, so
        // 100 hours shows as "100:00:00".
        return String.format("%d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Show single thread detail.
     * 
     * @param container Container.
     * @param res Resources.
     * @param id Thread ID.
     */
    private void renderThreadDetail(Container container, IMessageResources res, long id) {
        Section s = container.addSection("$#web.page.res.threadDetail.label#$", null);

        Paragraph p = s.getContainer().addParagraph();
        p.getContainer().add(new FormSubmitButton(STDERR_THREAD_DUMP_PARAM, "$#web.page.res.threadDetail.stderrThreadDump#$"));
        p.getContainer().add(new FormSubmitButton(RESPONSE_THREAD_DUMP_PARAM, "$#web.page.res.threadDetail.responseThreadDump#$"));

        ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();

        boolean cpuTimeSupport = threadMXBean.isThreadCpuTimeSupported() && threadMXBean.isThreadCpuTimeEnabled();

        // Integer.MAX_VALUE as the depth asks for the thread's whole stack rather than a truncated
        // one.
        ThreadInfo threadInfo = threadMXBean.getThreadInfo(id, Integer.MAX_VALUE);

        if (threadInfo != null) {
            // The hidden field resends this thread's ID with any button on this view, so dumps and
            // interrupts from here target this thread.
            s.getContainer().add(new FormHiddenField(THREAD_ID_PARAM, String.valueOf(id)));

            SimpleTable table = new SimpleTable();
            s.getContainer().add(table);

            table.addTableRow("$#web.page.res.threadDetail.id#$", id);
            table.addTableRow("$#web.page.res.threadDetail.name#$", threadInfo.getThreadName());
            table.addTableRow("$#web.page.res.threadDetail.state#$", threadInfo.getThreadState().name());

            if (threadInfo.getLockName() != null) {
                Container c = table.addTableRow("$#web.page.res.threadDetail.waitingOn#$");
                c.addText(res.getMessage("web.page.res.threadDetail.lockInfo", new Object[] {threadInfo.getLockName()}));

                // The ThreadInfo API reports -1 as the lock owner ID when no thread owns the lock,
                // so the owner text and link appear only for an owned lock.
                if (threadInfo.getLockOwnerId() != -1) {
                    c.addText(" " + res.getMessage("web.page.res.threadDetail.lockOwnedBy", new Object[] {threadInfo.getLockOwnerName()}));
                    // The owner link opens the owning thread's detail, which allows following a
                    // chain of waiting threads.
                    c.addLink("?" + THREAD_ID_PARAM + '=' + threadInfo.getLockOwnerId(), String.valueOf(threadInfo.getLockOwnerId()));
                }

                // The interrupt button is offered only for a thread that has a lock name, and only
                // when interruption is enabled.
                if (threadInterruptEnabled) {
                    s.getContainer().addParagraph().getContainer().add(new FormSubmitButton(INTERRUPT_PARAM, "$#web.page.res.threadDetail.sendInterrupt#$"));
                }
            }

            if (cpuTimeSupport) {
                long totalTime = threadMXBean.getThreadCpuTime(id);
                long userTime = threadMXBean.getThreadUserTime(id);
                long systemTime = totalTime - userTime;

                table.addTableRow("$#web.page.res.threadDetail.totalTime#$", formatTime(totalTime));
                table.addTableRow("$#web.page.res.threadDetail.userTime#$", formatTime(userTime));
                table.addTableRow("$#web.page.res.threadDetail.systemTime#$", formatTime(systemTime));
            }

            StackTraceElement[] stackTrace = threadInfo.getStackTrace();
            // Stack, synchronizer and monitor rows are all skipped when the JVM returns no frames
            // for the thread.
            if (stackTrace.length > 0) {
                renderStackTrace(table, threadInfo);
                renderLockedSynchronizers(table, threadInfo.getLockedSynchronizers());
                renderLockedMonitors(table, threadInfo.getLockedMonitors());
            }
        } else {
            // thread does not exist or is no longer alive
            s.getContainer().addText(res.getMessage("web.page.res.threadDetail.cannotGetDetail", new Object[] { id }));
        }
    }

    /**
     * Render stacktrace.
     * 
     * @param table Table for rendering stacktrace into.
     * @param ti ThreadInfo.
     */
    private void renderStackTrace(SimpleTable table, ThreadInfo ti) {
        // The trace goes into a single table row; each frame is one line of text.
        Container c = table.addTableRow("$#web.page.res.threadDetail.stackTrace#$");

        StackTraceElement[] stacktrace = ti.getStackTrace();
        MonitorInfo[] monitors = ti.getLockedMonitors();

        for (int i = 0; i < stacktrace.length; i++) {
            StackTraceElement ste = stacktrace[i];

            c.addText(ste.toString());
            c.addLineBreak();

            // Each locked monitor is printed under the frame whose index equals its locked stack
            // depth, indented with "- locked", so a lock appears right after the frame that took
            // it.
            for (MonitorInfo mi : monitors) {
                if (mi.getLockedStackDepth() == i) {
                    c.add(INDENT);
                    c.addText("- locked " + mi);
                    c.addLineBreak();
                }
            }
        }
    }

    /**
     * Render locked synchronizers.
     * 
     * @param table Table for rendering into.
     * @param locks Locks.
     */
    private void renderLockedSynchronizers(SimpleTable table, LockInfo[] locks) {
        // An empty array adds no row at all.
        if (locks.length > 0) {
            Container c = table.addTableRow("$#web.page.res.threadDetail.lockedSynchronizers#$");
            c.addText("count = " + locks.length);

            c.addLineBreak();

            for (LockInfo li : locks) {
                // The raw HTML list-item tags wrap text that is added through addText.
                c.add(new HtmlCode("<li>"));
                c.addText("- " + li);

                c.add(new HtmlCode("</li>"));
            }
        }
    }

    /**
     * Render locked monitors.
     * 
     * @param table Table for rendering into.
     * @param monitors Locks.
     */
    private void renderLockedMonitors(SimpleTable table, MonitorInfo[] monitors) {
        if (monitors.length > 0) {
            Container c = table.addTableRow("$#web.page.res.threadDetail.lockedMonitors#$");
            c.addText("count = " + monitors.length);

            c.addLineBreak();

            // Each monitor is listed with its stack depth and the frame that locked it, indented
            // on the following line.
            for (MonitorInfo mi : monitors) {
                c.add(new HtmlCode("<li>"));
                c.addText(mi + " locked at ");
                c.addLineBreak();
                c.add(INDENT);
                c.add(INDENT);
                c.addText(mi.getLockedStackDepth() + " " + mi.getLockedStackFrame());

                c.add(new HtmlCode("</li>"));
            }
        }
    }

    /**
     * Interrupt thread by ID.
     * 
     * @param id Thread identifier.
     */
    private void interruptThread(long id) {
        // activeCount is only an estimate, so the array can have more slots than enumerate fills.
        Thread[] threads = new Thread[Thread.activeCount()];

        // enumerate copies at most the array's length of threads from the current thread's group
        // and its subgroups, leaving any extra slots null.
        Thread.enumerate(threads);

        for (Thread thread : threads) {
            // array slots stay null when fewer threads were enumerated than estimated
            if (thread != null && id == thread.getId()) {
                thread.interrupt();

                // Thread IDs are unique among live threads, so the search stops at the first
                // match; with no match nothing is interrupted.
                break;
            }
        }
    }

    /**
     * Print thread dump to <code>ps</code>.
     * 
     * @param ps PrintStream.
     * @param threadId Currently selected thread ID.
     */
    private void threadDump(PrintStream ps, long threadId) {
        try {
            // The dump is delegated to the shared JmxThreadDump instance, which receives the
            // selected ID (0 when none was chosen).
            JmxThreadDump.getInstance().threadDump(ps, threadId);
        } finally {
            // Flushing in finally pushes out any buffered output even if the dump throws.
            ps.flush();
        }
    }

}
