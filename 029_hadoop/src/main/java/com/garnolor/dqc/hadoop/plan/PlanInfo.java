/*
 * Serializable description of a plan: its name, normalized plan file path and string parameters,
 * stored in and restored from a configuration under a single key. save writes a comma-joined array
 * of name, path and then key/value pairs. The IConfigStore constructor splits that string back
 * using the same layout, so the two must keep it in step.
 */
package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.commons.fs.FileUtils;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.hadoop.HadoopConfigStore;
import com.garnolor.dqc.hadoop.HadoopStringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;

public class PlanInfo implements Serializable {

    private static final long serialVersionUID = 4839309358353693118L;

    /**
     * The configuration key is this class's fully qualified name.
     */
    private static final String KEY = PlanInfo.class.getName();

    private final String name;
    private final String planFile;
    private final Map<String, String> params = new HashMap<String, String>();

    public PlanInfo(String name, File planFile, Map<String, String> params) {
        this(name, planFile, params, true);
    }

    public PlanInfo(String name, File planFile, Map<String, String> params, boolean check) {
        // With check on, a null path or one that is not a regular file is rejected; passing
        // check=false skips this test.
        if (check && (planFile == null || !planFile.isFile())) {
            throw new IllegalArgumentException("The planFile must exist: " + planFile);
        }
        this.planFile = FileUtils.normalizePath(planFile.getPath());
        // The name is computed after planFile is assigned because makeName falls back to the
        // file's base name, so "/plans/a.xml" yields "a.xml".
        this.name = makeName(name);

        if (params != null) {
            this.params.putAll(params);
        }
    }

    public PlanInfo(Configuration conf) {
        this(new HadoopConfigStore(conf));
    }

    public PlanInfo(IConfigStore conf) {
        // The stored string "p1,/x/a.xml,k,v" gives name p1, file /x/a.xml and params {k=v}.
        String[] vals = HadoopStringUtils.splitArray(',', conf.getValue(KEY));
        this.name = vals[0];
        this.planFile = vals[1];
        // Parameters are read two at a time, starting from index 2.
        for (int i = 2; i < vals.length; i += 2) {
            this.params.put(vals[i], vals[(i + 1)]);
        }
    }

    private String makeName(String name) {
        return name == null ? new File(planFile).getName() : name;
    }

    public void save(Configuration conf) {
        save(new HadoopConfigStore(conf));
    }

    public void save(IConfigStore conf) {
        String[] vals;
        if ((params == null) || (params.isEmpty())) {
            vals = new String[2];
        } else {
            // The array length is 2 plus 2 per parameter, so three parameters need 8 slots.
            vals = new String[2 + params.size() * 2];
        }
        vals[0] = name;
        vals[1] = planFile;
        int i = 2;
        for (Map.Entry<String, String> me : params.entrySet()) {
            vals[(i++)] = me.getKey();
            vals[(i++)] = me.getValue();
        }

        conf.setValue(KEY, HadoopStringUtils.joinArray(',', vals));
    }

    public String getName() {
        return this.name;
    }

    public File getPlanFile() {
        return new File(this.planFile);
    }

    public String getPlanFileName() {
        return this.planFile;
    }

    /**
     * Returns the live map, so changes made by callers affect what save writes.
     */
    public Map<String, String> getParams() {
        return this.params;
    }

    public String toString() {
        return this.name + ":" + this.planFile;
    }
}
