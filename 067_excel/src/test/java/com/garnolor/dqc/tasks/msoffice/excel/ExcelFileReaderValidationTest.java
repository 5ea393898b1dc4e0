/*
 * Builds four Excel reader steps that differ only in sheet number, sheet name and start cell, adds
 * them to one model, validates it and compares, per step id, the messages whose key starts with
 * "tasks.excel.". The licence setup runs once for the class, before any model is created. A step
 * with several such messages is expected to show them joined with " | " in the order validation
 * reports them.
 */
package com.garnolor.dqc.tasks.msoffice.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
import com.garnolor.dqc.commons.license.ProductType;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.sql.util.DefaultDatabaseSupport;
import com.garnolor.dqc.commons.type.StringType;
import com.garnolor.dqc.model.internal.modelimpl.DefaultFileSystem;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelImpl;
import com.garnolor.dqc.model.internal.modelimpl.adapter.DefaultAdapterSupport;
import com.garnolor.dqc.model.internal.modelimpl.contribution.DefaultContributedSupportRegistry;
import com.garnolor.dqc.model.licenses.CoreLicenseManagerProvider;
import com.garnolor.dqc.model.messages.ModelMessage;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.tasks.common.column.ColumnDef;
import com.garnolor.dqc.tasks.msoffice.excel.read.ExcelFileReader;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Validates Excel reader steps in a plan model (without a licence, as a plain run is) and checks
 * the sheet and start cell rules and their message texts.
 */
public class ExcelFileReaderValidationTest {

    @TempDir
    static File dir;

    @BeforeAll
    static void setUpLicenses() {
        CoreLicenseManagerProvider.setupDefaultInstance(ProductType.ENGINE,
                PluginConfiguration.getInstance().getPurityVersion(), false, dir);
    }

    /**
     * The file named here is never written to dir; every step gets the same single string column,
     * so the steps differ only in the three sheet and cell arguments.
     */
    private static ExcelFileReader reader(String id, Integer sheet, String sheetName, String startCell) {
        ExcelFileReader r = new ExcelFileReader();
        r.setId(id);
        r.setFileName(new File(dir, "missing.xlsx").getAbsolutePath());
        r.setSheet(sheet);
        r.setSheetName(sheetName);
        r.setStartCell(startCell);
        ColumnDef c = new ColumnDef();
        c.setName("name");
        c.setType(new StringType());
        r.setColumns(new ColumnDef[] {c});
        // Runs after every setter, so it sees the final sheet, start cell and columns.
        r.onPropertiesChanged();
        return r;
    }

    /** Messages of the excel rules per step id, as "key: text". */
    private static Map<String, String> excelMessages(ModelMessages msgs) {
        // Insertion order follows the first message per step id; merge appends each later message
        // after " | ", so "negative" carries its sheet message first and its cell message second.
        Map<String, String> out = new LinkedHashMap<>();
        for (ModelMessage m : msgs.getMessages()) {
            if (m.getKey().startsWith("tasks.excel.")) {
                // Each part is the key, ": " and the text rendered with the plugin's message
                // resources.
                out.merge(m.getModelElementId(), m.getKey() + ": " + m.toString(PluginConfiguration.getInstance().getMessageResources()),
                        (a, b) -> a + " | " + b);
            }
        }
        return out;
    }

    @Test
    void sheetAndStartCellRules() {
        DefaultModelImpl model = new DefaultModelImpl(new DefaultModelContext(new DefaultFileSystem(), new DefaultDatabaseSupport(),
                new DefaultAdapterSupport(), new DefaultContributedSupportRegistry(), new DefaultLaunchSupport()), dir);
        // "none" sets neither sheet number nor name, "both" sets number 0 and a name, "negative"
        // sets -1 with a cell written row first, and "ok" sets only a name with C3.
        model.addStep(reader("none", null, null, "A1"));
        model.addStep(reader("both", 0, "data", "A1"));
        model.addStep(reader("negative", -1, null, "1A"));
        model.addStep(reader("ok", null, "data", "C3"));

        ModelMessages msgs = model.validate();

        Map<String, String> excel = excelMessages(msgs);
        assertEquals("tasks.excel.miss_sheet: Neither the sheet number nor the sheet name is set.", excel.get("none"));
        assertEquals("tasks.excel.ambig_sheet: Both the sheet number and the sheet name are set; the sheet number is used.",
                excel.get("both"));
        assertEquals("tasks.excel.invalid_sheet: Sheet number -1 is not valid; sheet numbers start at 0."
                + " | tasks.excel.invalid_cell: Start cell 1A is not a valid cell reference in A1 format.", excel.get("negative"));
        // Passes the whole map as a lazy failure message, so a failure prints every step's
        // messages.
        assertTrue(!excel.containsKey("ok"), excel::toString);
    }
}
