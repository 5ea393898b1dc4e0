/*
 * Places a JsTree inside a form dialog and handles the two kinds of request that follow from it.
 * createDialog builds a container holding a table whose header shows the tree label and whose body
 * cell holds a hidden field and the tree, then adds it to the caller's container wrapped in a
 * JQueryFormDialog. Later, processTreeDataRequest answers tree data requests for this tree id, and
 * readNodeId parses the hidden field's submitted value. The dialog and hidden field ids are
 * derived from treeId, so each step must use a helper built with the same tree id.
 */
package com.garnolor.dqc.web.page.elements;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.io.json.JsonBridge;
import com.garnolor.dqc.web.IWebRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Creates necessary objects to create dialog with selection Tree.
 * This is universal utility to support dialog that shows trees.
 * In some cases it is necessary to use incompatible version of API.
 * If you want to embed some additional content, it is necessary to visit
 * constructors and breakdown createDialog(..) methods.
 */
public class JsTreeHelper<T> {

    protected String treeId;
    protected IJsTreeDataProvider<T> treeDataProvider;
    protected String selectedNodeId;
    protected String dialogId;

    // labels
    protected String treeLabel = "$#web.page.metrics.addMetric.metricList#$";
    /**
     * treeLabel above fills the table header; this label and okButtonLabel are passed through
     * WebUtils.localize by JQueryFormDialog when it renders.
     */
    protected String dialogLabel = "$#web.page.metrics.addMetric.title#$";
    protected String okButtonLabel = "$#wc.generic.ok#$";
    /**
     * Handed unchanged to JQueryFormDialog as its initial width.
     */
    protected int initWidth = 400;

    public JsTreeHelper(String treeId, IJsTreeDataProvider<T> treeDataProvider){
        this.treeId = treeId;
        this.treeDataProvider = treeDataProvider;

        // For tree id metrics the derived ids are metrics_selectedNodeId and metrics_dialog.
        this.selectedNodeId = treeId + "_selectedNodeId";
        this.dialogId = treeId + "_dialog";
    }

    public void setDialogLabel(String dialogLabel){
        this.dialogLabel = dialogLabel;
    }

    public void setTreeLabel(String treeLabel){
        this.treeLabel = treeLabel;
    }

    public void setOkButtonLabel(String okButtonLabel){
        this.okButtonLabel = okButtonLabel;
    }

    public void setInitWidth(int initWidth){
        this.initWidth = initWidth;
    }

    /**
     * Labels and width are read during this call, so the setters have to be called before it to
     * take effect.
     */
    public void createDialog(Container container, String formId, String actionId, String openerId, T rootNode, IMessageResources res){
        Container dialog = createDialog(rootNode, res);
        container.add(new JQueryFormDialog(dialogId, formId, actionId, openerId, dialog, dialogLabel, okButtonLabel, initWidth));
    }

    protected Container createDialog(T rootNode, IMessageResources res){
        Container dialog = new Container();

        Table table = dialog.addTable();
        table.addCssClass("dialogTable");

        Table.TableRow tr = table.addTableRow();
        Table.TableCell tc = tr.addHeaderCell(treeLabel);
        // Both the header cell and the body cell span two columns.
        tc.setAttribute(IHtmlConstants.ATT_TABLE_COLSPAN, "2");

        tr = table.addTableRow();
        tc = tr.addCell();
        createTree(tc.getContainer(), res, rootNode);
        tc.setAttribute(IHtmlConstants.ATT_TABLE_COLSPAN, "2");

        return dialog;
    }

    /**
     * The hidden field is created with selectedNodeId, the same string JsTree gets as its
     * selection listener id, and readNodeId later reads the request parameter of that name. The
     * root is both initially selected and initially opened.
     */
    protected void createTree(Container container, IMessageResources res, T treeRoot){
        JsTree<T> metricsTree = new JsTree<T>(treeId, selectedNodeId, treeDataProvider);
        metricsTree.setExpandAll(false);
        metricsTree.setInitiallySelected(treeRoot);
        metricsTree.setInitiallyOpened(treeRoot);
        metricsTree.setShowIcons(true);
        metricsTree.setTheme("classic");
        container.add(new FormHiddenField(selectedNodeId, ""));
        container.add(metricsTree);
    }

    /**
     * Returns false without touching the response when the treeDataRequest parameter is absent, so
     * a caller can try this first and go on with normal page handling on false.
     */
    public boolean processTreeDataRequest(IWebRequest request, IMessageResources res){
        String requestData = request.getParameter(JsTree.TREE_DATA_REQUEST);
        return requestData != null && processTreeDataRequest(request, res, requestData);
    }

    private boolean processTreeDataRequest(IWebRequest request, IMessageResources res, String requestData){
        try{
            // The parameter is JSON text; it is turned into UTF-8 bytes and parsed, and only a
            // JSON object, seen as a Map, is handled.
            Object result = JsonBridge.parse(new ByteArrayInputStream(StringUtil.getUtf8Bytes(requestData)));
            if(result instanceof Map){
                Map<?,?> map = (Map<?,?>) result;
                Object value =  map.get(JsTree.TREE_ID_PARAM);
                // Requests for another tree id are ignored without writing a response.
                if(treeId.equals(value)){
                    // A missing node id gives a null key, and findNode decides what that means.
                    String[] key = JsTree.readKey(map);

                    // get node and send answer
                    T node = treeDataProvider.findNode(key);
                    // A fresh JsTree writes the found node's children non-recursively, each marked
                    // closed when it has children of its own.
                    JsTree<T> metricsTree = new JsTree<T>(treeId, selectedNodeId, treeDataProvider);
                    metricsTree.processDataResponse(request, node, false, res);
                    return true;
                }
            }
            // Payloads that are not JSON objects also return false with nothing written.
            return false;
        }catch(IOException ex){
            // Parse and write failures are rethrown unchecked, so an I/O error ends in a runtime
            // exception, not in false.
            throw new WrappingRuntimeException(ex);
        }
    }

    /**
     * The hidden field's value is a JSON array used as the node key: ["a","b"] returns {"a","b"},
     * null entries become empty strings, and other entries use toString. A value that does not
     * parse to a list throws IllegalStateException.
     */
    public String[] readNodeId(IWebRequest request){
        // retrieve data from selector
        String metricIdParam = StringUtil.trimToNull(request.getParameter(selectedNodeId));
        Object o = null;
        try {
            o = JsonBridge.parse(metricIdParam);
        } catch (IOException e) {
            throw new WrappingRuntimeException("Problem parsing metricId", e);
        }
        if(!(o instanceof List<?>)){
            throw new IllegalStateException("Invalid metricId object type");
        }
        List<?> list = (List<?>) o;
        String[] metricId = new String[list.size()];
        for(int i = 0; i < list.size(); i++){
            Object inner = list.get(i);
            metricId[i] = inner != null ? inner.toString() : "";
        }
        return metricId;
    }

}
