/*
 * Renders counter groups as tables on a console page: showMonitorings adds one section, then for
 * each group adds a numbered heading and a grid whose rows come from a MonitoringProvider. The
 * provider walks the group, optionally descending into nested groups, and turns each counter into
 * a CounterWithFullName holding preformatted strings for name, value, max value and unit. The grid
 * headers are set in showMonitoring and the row cells in createRows, so the two must list columns
 * in the same order.
 */
package com.garnolor.dqc.online.console;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.util.ThreadSafeSimpleDateFormat;
import com.garnolor.dqc.model.monitoring.BaseCounter;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.model.monitoring.IncrementalNumCounter;
import com.garnolor.dqc.model.monitoring.NumCounter;
import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.Paragraph;
import com.garnolor.dqc.web.page.elements.Section;
import com.garnolor.dqc.web.page.elements.Table.TableHeader;
import com.garnolor.dqc.web.page.elements.Table.TableRow;
import com.garnolor.dqc.web.page.elements.grid.Grid;
import com.garnolor.dqc.web.page.elements.grid.HeaderRowPresenter;
import com.garnolor.dqc.web.page.elements.grid.IRowCreator;
import com.garnolor.dqc.web.page.elements.grid.IRowProvider;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

/**
 * A page with monitorings.
 */
public class MonitoringViewer {

    /**
     * Day-first pattern with a 24-hour clock, used only for counters whose unit is DATE; the
     * trailing space is part of every formatted date.
     */
    private static final String DATE_FORMAT = "dd.MM.yyyy HH:mm:ss ";
    private static final ThreadSafeSimpleDateFormat dateFormatter = new ThreadSafeSimpleDateFormat(DATE_FORMAT);
    /**
     * Fixed to the US locale so grouping does not depend on the server, e.g. 1234567 is shown as
     * 1,234,567 in both the value and max value columns.
     */
    private final static NumberFormat longFormatter = NumberFormat.getIntegerInstance(Locale.US);
    private final CounterGroup[] monitorings;
    private final Container container;
    private final String description;
    private final boolean recursive;

    /**
     * When recursive is false only the counters directly in each given group are listed; nested
     * groups are ignored.
     */
    MonitoringViewer(CounterGroup[] monitorings, Container container, String description, boolean recursive) {
        this.monitorings = monitorings;
        this.container = container;
        this.description = description;
        this.recursive = recursive;
    }

    /**
     * Each array entry gets its own heading, numbered from 1 rather than from the array index.
     */
    void showMonitorings(IMessageResources res) {
        Section s = container.addSection("$#web.page.apps.services.monitoring.title#$", new Paragraph(description));

        for (int i = 0; i < monitorings.length; i++) {
            showMonitoring(monitorings[i], s, i + 1, res);
        }
    }

    /**
     * The four header cells fix the column order: path, value, max value, unit, which createRows
     * follows.
     */
    private void showMonitoring(CounterGroup monitoring, Section s, int i, IMessageResources res) {
        s.getContainer().addParagraph(res.getMessage("web.page.apps.services.monitoring.groupTitle", new Object[] {Integer.valueOf(i)}));
        Grid g = new Grid();
        TableHeader th = g.addTableHeader();
        th.addCell("$#web.page.apps.services.monitoring.counterPath#$");
        th.addCell("$#web.page.apps.services.monitoring.value#$");
        th.addCell("$#web.page.apps.services.monitoring.maxValueTitle#$");
        th.addCell("$#web.page.apps.services.monitoring.unit#$");
        g.setRowPresenter(new HeaderRowPresenter());
        g.setRowProvider(new MonitoringProvider(monitoring));
        s.getContainer().add(g);
    }
    
    /**
     * One table row in string form; the name carries the slash-separated path of the groups above
     * the counter.
     */
    private static class CounterWithFullName {
        public String name;
        public String value;
        public String unit;
        public String maxValue;
        /**
         * With path "a/b/" and counter name "hits" the name becomes "a/b/hits". A DATE counter
         * holding 0 is shown as an empty cell instead of the epoch; other values are read as epoch
         * milliseconds by Date.
         */
        CounterWithFullName(NumCounter c, String path) {
            name = path + c.getName();
            if (c.getUnit() == BaseCounter.Unit.DATE) {
                if (c.getValue()== 0) {
                    value = "";
                } else {
                    value = dateFormatter.format(new Date(c.getValue()));
                }
            } else {
                value = longFormatter.format(c.getValue());
            }
            unit = c.getUnit().toString();
            maxValue = "";
        }
        /**
         * The cast selects the NumCounter constructor; without it this(...) would resolve to this
         * same constructor. Only incremental counters fill the max value column, so plain counters
         * keep it empty.
         */
        CounterWithFullName(IncrementalNumCounter c, String path) {
            this((NumCounter)c, path);
            maxValue = longFormatter.format(c.getMaxValue());
        }
    }

    private class MonitoringProvider implements IRowProvider {
        final CounterGroup instance;

        public MonitoringProvider(CounterGroup instance) {
            this.instance = instance;
        }
        
        /**
         * Counter values are read from the group when this runs, and each row's cells follow the
         * header order.
         */
        public void createRows(IRowCreator rc) {
            CounterWithFullName[] counters = getCounters();
            
            for (int i = 0; i < counters.length; i++) {
                CounterWithFullName r = counters[i];
                TableRow tr = rc.createRow();
                tr.addCell(r.name);
                tr.addCell(r.value);
                tr.addCell(r.maxValue);
                tr.addCell(r.unit);
            }
        }

        /**
         * The root group is walked with an empty path, so its own counters appear without a
         * prefix.
         */
        private CounterWithFullName[] getCounters() {
            Collection<CounterWithFullName> counters = new ArrayList<CounterWithFullName>();
            
            addCounters(instance, counters, "");

            return counters.toArray(new CounterWithFullName[counters.size()]);
        }

        /**
         * Plain counters are added before incremental ones, then subgroups depth-first, each
         * extending the path with its id and a slash, e.g. "" then "db/" then "db/pool/".
         */
        private void addCounters(CounterGroup monitoring, Collection<CounterWithFullName> counters, String path) {
            NumCounter[] numCounters = monitoring.getNumCounters();
            for (int i = 0; i < numCounters.length; i++) {
                counters.add(new CounterWithFullName(numCounters[i], path));
            }
            IncrementalNumCounter[] incNumCounters = monitoring.getIncNumCounters();
            for (int i = 0; i < incNumCounters.length; i++) {
                counters.add(new CounterWithFullName(incNumCounters[i], path));
            }

            if (recursive) {
                CounterGroup[] groups = monitoring.getGroups();
                for (int i = 0; i < groups.length; i++) {
                    addCounters(groups[i], counters, path + groups[i].getId() + "/");
                }
            }
        }
    }
}
