/*
 * Loads a text resource once as UTF-8 and fills its placeholders on demand. Each placeholder is
 * written as $%name%, and process replaces every occurrence with the value given for that name,
 * leaving placeholders without a value as they are.
 */
package com.garnolor.dqc.web.utils;

import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.io.commons.FsUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class ScriptTemplate {
    private String scriptTemplate = null;

    public ScriptTemplate(ClassLoader loader, String templName) {
        InputStream is = loader.getResourceAsStream(templName);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            FsUtil.copy(is, bos);
            scriptTemplate = bos.toString("utf-8");
        } catch (IOException e) {
            throw new WrappingRuntimeException("Problem loading template", e);
        }
    }

    /**
     * Replacements run in the map's iteration order on the text already substituted, so a value
     * that contains another $%key% may itself be replaced by a later entry, e.g. {a="$%b%", b="x"}
     * turns $%a% into x only if a comes before b.
     */
    public String process(Map<String, String> attrs) {
        String tmpl = scriptTemplate;
        for (Map.Entry<String, String> entry : attrs.entrySet()) {
            String ptn = "$%" + entry.getKey() + "%";
            // The key and the value are matched and inserted literally, so a '$' or
            // '\' in either is kept as it is.
            tmpl = tmpl.replace(ptn, entry.getValue());
        }

        return tmpl;
    }
}
