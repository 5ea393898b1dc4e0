/*
 * Builds a diagnostics page about the running JVM and its host from the platform MXBeans, read
 * fresh on each request. doGet first adds a machine table (processors, OS, JVM, times, load, file
 * descriptors) and then heap, non-heap and garbage-collector sections to the same parent
 * container. A "gc" button under the collector table posts back to doPost, which requests
 * collection and redirects to the same path, rendering in place when the redirect throws or the
 * action is unknown. Private helpers turn raw byte counts and millisecond durations into display
 * strings, some through message resources.
 */
package com.garnolor.dqc.web.console.pages;

import com.garnolor.dqc.commons.jmx.ibm.IIBMOperatingSystemMXBean;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.mapper.ReflectionClassMapper;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.page.IPageHandler;
import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.FormSubmitButton;
import com.garnolor.dqc.web.page.elements.Section;
import com.garnolor.dqc.web.page.elements.Table;
import com.sun.management.UnixOperatingSystemMXBean;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.lang.management.MemoryUsage;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.RuntimeMXBean;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.List;

public class JavaResourcesPage implements IPageHandler {

    public static String PAGE_PATH_ID = "resources";

    /**
     * Binary multipliers held as floats so that displayBytes divides in floating point and keeps
     * fractions such as 1.5 MB.
     */
    private static final float KILO = 1024f;
    private static final float MEGA = KILO * KILO;
    private static final float GIGA = MEGA * KILO;

    private void addMachineStats(Container parent, IMessageResources ress) {
        OperatingSystemMXBean osBean = ManagementFactory.getOperatingSystemMXBean();
        RuntimeMXBean runtimeBean = ManagementFactory.getRuntimeMXBean();
        // Stays null unless the platform bean can be adapted to the IBM interface; the
        // processing-capacity row below appears only in that case.
        IIBMOperatingSystemMXBean ibmOsBean = null;
        ReflectionClassMapper rcm = new ReflectionClassMapper();
        // Any failure while mapping is swallowed and leaves ibmOsBean null, so the page still
        // renders without the capacity row.
        try {
            if (rcm.canMapTo(osBean, IIBMOperatingSystemMXBean.class)) {
                ibmOsBean = rcm.map(osBean, IIBMOperatingSystemMXBean.class);
            }
        } catch (Exception e) {
            // we don't really care that much
        }

        Section s = parent.addSection("$#web.page.res.sectionLabelSystemInfo#$", null);
        Table tbl = s.getContainer().addTable();
        tbl.addCssClass("table");
        Table.TableRow tr;

        // number of processors
        tr = tbl.addTableRow();
        tr.addHeaderCell("$#web.page.res.availProcessors#$");
        tr.addCell(osBean.getAvailableProcessors());

        // processing capacity
        if (ibmOsBean != null) {
            tr = tbl.addTableRow();
            tr.addHeaderCell("$#web.page.res.processingCapacity#$");
            tr.addCell(ibmOsBean.getProcessingCapacity() + "%");
        }

        // architecture
        tr = tbl.addTableRow();
        tr.addHeaderCell("$#web.page.res.arch#$");
        tr.addCell(osBean.getArch());

        // OS
        tr = tbl.addTableRow();
        tr.addHeaderCell("$#web.page.res.os#$");
        tr.addCell(osBean.getName() + " " + osBean.getVersion());

        // JVM info
        tr = tbl.addTableRow();
        tr.addHeaderCell("$#web.page.res.jvm#$");
        tr.addCell(runtimeBean.getVmName() + " " + runtimeBean.getVmVersion() + " (" + runtimeBean.getVmVendor() + ")");

        // JRE info
        tr = tbl.addTableRow();
        tr.addHeaderCell("$#web.page.res.jre#$");
        tr.addCell(System.getProperty("java.runtime.name") + " " 
                + System.getProperty("java.runtime.version"));

        // startup date-time
        tr = tbl.addTableRow();
        tr.addHeaderCell("$#web.page.res.startupDateTime#$");
        tr.addCell(DateUtil.formatUsDate(new Date(runtimeBean.getStartTime())));

        // uptime
        tr = tbl.addTableRow();
        tr.addHeaderCell("$#web.page.res.uptime#$");
        tr.addCell(formatUptime(runtimeBean.getUptime(), ress));

        // system load average
        if (osBean.getSystemLoadAverage() >= 0) {
            tr = tbl.addTableRow();
            tr.addHeaderCell("$#web.page.res.systemLoadAverage#$");
            tr.addCell(String.format("%.2f", osBean.getSystemLoadAverage()));
        }

        // file descriptors
        if (osBean instanceof UnixOperatingSystemMXBean) {
            UnixOperatingSystemMXBean unixOsBean = (UnixOperatingSystemMXBean) osBean;
            tr = tbl.addTableRow();
            tr.addHeaderCell("$#web.page.res.fileDescriptorsLabel#$");
            tr.addCell(ress.getMessage("web.page.res.fileDescriptorsValues", new Object[] {
                    Long.valueOf(unixOsBean.getOpenFileDescriptorCount()),
                    Long.valueOf(unixOsBean.getMaxFileDescriptorCount()) }));
        }

        // date time
        tr = tbl.addTableRow();
        tr.addHeaderCell("$#web.page.res.dateTime#$");
        tr.addCell(DateUtil.formatUsDate(new Date()));

    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds by successive division and
     * remainder; e.g. 93,784,000 ms gives 93784 s, then 1563 min and 4 s, then 26 h and 3 min,
     * then 1 day and 2 h, passed as (1, 2, 3, 4).
     */
    private String formatUptime(long uptime, IMessageResources ress) {
        long seconds = uptime / 1000;
        long minutes = seconds / 60;
        seconds = seconds % 60;
        long hours = minutes / 60;
        minutes = minutes % 60;
        long days = hours / 24;
        hours = hours % 24;
        return ress.getMessage("web.page.res.uptime.format", new Object[] {
                days, hours, minutes, seconds
        });
    }

    /**
     * The run-GC button is appended after the collector section so it appears at the bottom of the
     * page.
     */
    private void addMemoryStats(Container parent, IMessageResources ress) {
        MemoryMXBean memBean = ManagementFactory.getMemoryMXBean();
        List<MemoryPoolMXBean> memPools = ManagementFactory.getMemoryPoolMXBeans();
        List<GarbageCollectorMXBean> gCollectors = ManagementFactory.getGarbageCollectorMXBeans();

        Section s = parent.addSection("$#web.page.mem.heapMemory.title#$", null);
        renderMemoryStats(s, memBean.getHeapMemoryUsage(), memPools, MemoryType.HEAP, ress);

        s = parent.addSection("$#web.page.mem.nonHeapMemory.title#$", null);
        renderMemoryStats(s, memBean.getNonHeapMemoryUsage(), memPools, MemoryType.NON_HEAP, ress);

        s = parent.addSection("$#web.page.mem.garbageCollectors.title#$", null);
        renderGcStats(s, gCollectors, ress);

        // display run GC button at the bottom
        Container c = s.getContainer().addParagraph().getContainer();
        c.add(new FormSubmitButton("gc", "$#web.page.mem.runGc.button#$"));
    }

    private void renderGcStats(Section s, List<GarbageCollectorMXBean> gCollectors, IMessageResources ress) {
        Container c = s.getContainer();
        Table t = c.addTable();
        Table.TableHeader hdr = t.addTableHeader();
        hdr.addCell("$#web.page.mem.gc.name#$");
        hdr.addCell("$#web.page.mem.gc.memPools#$");
        hdr.addCell("$#web.page.mem.gc.collectionCount#$");
        hdr.addCell("$#web.page.mem.gc.collectionTime#$");

        for (GarbageCollectorMXBean gc : gCollectors) {
            Table.TableRow tr = t.addTableRow();
            tr.addCell(gc.getName());
            tr.addCell(StringUtil.join(gc.getMemoryPoolNames(), ", "));
            long collCount = gc.getCollectionCount();
            long collTime = gc.getCollectionTime();
            // The collector beans report -1 for an undefined count or time; an empty cell keeps
            // the four columns aligned.
            if (collCount >= 0) {
                tr.addCell(DecimalFormat.getInstance().format(collCount));
            } else {
                tr.addCell();
            }
            if (collTime >= 0) {
                tr.addCell(displayTime(collTime));
            } else {
                tr.addCell();
            }
        }
    }

    /**
     * Formats milliseconds as h:mm:ss without wrapping hours into days; e.g. 3,725,000 ms gives
     * 3725 s, then 62 min and 5 s, then 1 h and 2 min, so "1:02:05".
     */
    private String displayTime(long ms) {
        long s = ms / 1000;
        long m = s / 60;
        s = s % 60;
        long h = m / 60;
        m = m % 60;
        return new Formatter().format("%d:%02d:%02d", h, m, s).toString();
    }

    private void renderMemoryStats(Section s, MemoryUsage usage, List<MemoryPoolMXBean> memPools,
            MemoryType memType, IMessageResources ress) {
        Container c = s.getContainer();
        Table t = c.addTable();
        Table.TableRow tr;
        tr = t.addTableRow();
        tr.addHeaderCell("$#web.page.mem.used#$");
        tr.addCell(displayBytes(usage.getUsed(), ress));
        tr = t.addTableRow();
        tr.addHeaderCell("$#web.page.mem.free#$");
        // "Free" is headroom up to the maximum, not committed minus used; when max is undefined
        // (-1) the difference is negative and displayBytes shows an empty cell.
        tr.addCell(displayBytes(usage.getMax() - usage.getUsed(), ress));
        tr = t.addTableRow();
        tr.addHeaderCell("$#web.page.mem.total#$");
        // getMax can be -1, which displayBytes also renders as an empty string.
        tr.addCell(displayBytes(usage.getMax(), ress));
        tr = t.addTableRow();
        tr.addHeaderCell("$#web.page.mem.allocated#$");
        tr.addCell(displayBytes(usage.getCommitted(), ress));

        Section subs = c.addSection("$#web.page.mem.memPools.title#$", null);
        t = subs.getContainer().addTable();
        Table.TableHeader hdr = t.addTableHeader();
        hdr.addCell("$#web.page.mem.memPoolName#$");
        hdr.addCell("$#web.page.mem.used#$");
        hdr.addCell("$#web.page.mem.free#$");
        hdr.addCell("$#web.page.mem.total#$");
        hdr.addCell("$#web.page.mem.allocated#$");

        // Only pools of the requested type are listed, so the heap section shows heap pools and
        // the non-heap section shows non-heap ones.
        for (MemoryPoolMXBean pool : memPools) {
            if (pool.getType() != memType) continue;
            MemoryUsage poolUsage = pool.getUsage();

            tr = t.addTableRow();
            tr.addCell(pool.getName());
            tr.addCell(displayBytes(poolUsage.getUsed(), ress));
            // Same max-minus-used rule as the summary rows above.
            tr.addCell(displayBytes(poolUsage.getMax() - poolUsage.getUsed(), ress));
            tr.addCell(displayBytes(poolUsage.getMax(), ress));
            tr.addCell(displayBytes(poolUsage.getCommitted(), ress));
        }
    }

    /**
     * Picks the largest unit in which the value is at least 1: 1,572,864 bytes is about 0.0015 GB,
     * so it falls to 1.5 MB. Values under 1 kB stay in kB as fractions, e.g. 512 bytes is 0.5 kB,
     * and zero ends up as 0 kB.
     */
    private String displayBytes(long value, IMessageResources ress) {
        // Negative values are the MXBeans' "undefined" marker and render as an empty string.
        if (value < 0) {
            return "";
        }
        String unit = "GB";
        float val = value / GIGA;
        if (val < 1.0f) {
            val = value / MEGA;
            unit = "MB";
        }
        if (val < 1.0f) {
            val = value / KILO;
            unit = "kB";
        }
        // The message gets the scaled float, its unit and the exact byte count, so the format can
        // show both.
        return ress.getMessage("web.page.mem.byteFormatExpr", new Object[] {
                Float.valueOf(val), unit, Long.valueOf(value) });
    }

    public void doGet(IWebRequest request, Container parent, IMessageResources ress) {
        addMachineStats(parent, ress);
        addMemoryStats(parent, ress);
    }

    public void doPost(IWebRequest request, String actionId, Container parent, IMessageResources ress) {

        // "gc" is the only action handled; every other actionId just re-renders the page.
        if ("gc".equals(actionId)) {
            // run GC, then redirect back to the same page
            runGC();
            try {
                // After a successful redirect the method returns without rendering anything, so
                // the browser reloads the page through its own request.
                request.sendRedirect(request.getPath());
                return;
            } catch (Exception e) {
                // oh, well, go on and render here
            } 
        }
        // Reached for unknown actions or when the redirect threw, so a response is still rendered.
        doGet(request, parent, ress);
    }

    /**
     * System.gc is only a request to the JVM; two requests with 100 ms pauses give it more chance
     * to act before the page is read again. An interrupt during a pause ends the attempt early.
     */
    private void runGC() {
        // it is impossible to run gc in any reliable way, but we try our best
        try {
            System.gc();
            Thread.sleep(100);
            System.gc();
            Thread.sleep(100);
        } catch (InterruptedException e) {
            return;
        }
    }

}
