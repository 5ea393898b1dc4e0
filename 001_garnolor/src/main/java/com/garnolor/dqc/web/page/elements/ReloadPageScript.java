/*
 * Builds one raw HTML string holding a jQuery ready handler and a checkbox, and writes it
 * unescaped. A cookie read from the current request decides both whether the reload timer is armed
 * and whether the checkbox starts checked. The checkbox click handler rewrites that cookie, so the
 * choice carries over to later page loads.
 */
package com.garnolor.dqc.web.page.elements;

import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.web.utils.WebUtils;

import java.io.IOException;
import java.util.Map;

/**
 * Component, which adds Javascript enabling periodical page reloading
 * and a checkbox enabling/disabling this feature
 */
public class ReloadPageScript extends InvariantPageElement {

    private static final String CHK_AUTORELOAD = "cookAutoPageReload";
    private static final String NL = "\r\n";

    /**
     * This delay is passed straight to setTimeout, so it is in milliseconds; for example, 30000
     * reloads the page after thirty seconds.
     */
    private int timeout;
    
    public ReloadPageScript(int timeout){
        this.timeout = timeout;
    }
    
    private String composeScript(int timeout, boolean doRefresh, IRenderingContext context) {
        StringBuilder sb = new StringBuilder();
        sb.append("<script type=\"text/javascript\">");
        sb.append(NL).append("");
        sb.append(NL).append("$(document).ready(");
        sb.append(NL).append("\t\tfunction() { ");
        if (doRefresh){
            sb.append(NL).append("\t\t\tvar reloadTimeout = setTimeout('location.reload()',").append(timeout).append(");");
        }
        sb.append(NL).append("  \t\t$('#chkPageReloadElement').click(");
        sb.append(NL).append("\t\t\t\tfunction() {");
        sb.append(NL).append("\t\t\t\t\tvar expDate = new Date();");
        // The cookie expires five years ahead and uses path /, so the choice applies to every page
        // of the site.
        sb.append(NL).append("\t\t\t\t\texpDate.setFullYear(expDate.getFullYear() + 5)");
        sb.append(NL).append("\t\t\t\t\tvar suffix = '; path=/; expires='+expDate.toUTCString();");
        sb.append(NL).append("\t\t\t\t\tif ($(this).attr('checked')) { ");
        sb.append(NL).append("\t\t\t\t\t\tdocument.cookie= '"+CHK_AUTORELOAD+"=false'+suffix;");
        sb.append(NL).append("\t\t\t\t\t\tclearTimeout(reloadTimeout);");
        sb.append(NL).append("\t\t\t\t\t} else { ");
        sb.append(NL).append("\t\t\t\t\t\tdocument.cookie = '"+CHK_AUTORELOAD+"=true'+suffix;");
        sb.append(NL).append("\t\t\t\t\t\tlocation.reload();");
        sb.append(NL).append("\t\t\t\t\t}");
        sb.append(NL).append("\t\t\t\t}");
        sb.append(NL).append("\t\t\t);");
        sb.append(NL).append("\t\t}");
        sb.append(NL).append("\t);");
        sb.append(NL).append("</script>");
        sb.append("<input type=\"checkbox\" id=\"chkPageReloadElement\"");
        if (doRefresh){
            sb.append(NL).append(" checked=\"checked\"");    
        }
        sb.append(NL).append("/>");
        // The label comes from the message key web.page.reloadComponent.label. It is appended as
        // is, since the whole string goes out through rawText.
        sb.append(NL).append(context.getMessageResources().getMessage("web.page.reloadComponent.label"));
        sb.append(NL).append("</input>");
        return sb.toString();
    }

    @Override
    public void render(IMarkupWriter writer, IRenderingContext context) throws IOException {

        // Auto reload is on when the cookie is absent. Any stored value other than true, ignoring
        // case, turns it off, for example false or an empty value.
        boolean autoReload = true;
        
        Map<String, String> cookies = WebUtils.readCookies(context.getRequest());
        if (cookies.containsKey(CHK_AUTORELOAD)){
            autoReload = Boolean.valueOf(cookies.get(CHK_AUTORELOAD));
        }
        
        writer.rawText(composeScript(timeout, autoReload, context));

    }



}
