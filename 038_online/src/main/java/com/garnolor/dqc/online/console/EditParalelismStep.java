/*
 * Shows and updates the parallelism level of an online service. doGet renders the service's config
 * file and a text field prefilled with the current level, followed by a submit button. On action
 * "applyValues", doPost parses the field and sets the level on the service bean, and then always
 * re-renders through doGet. getObject passes the parent through unchanged, so the element must be
 * the OnlineServiceInfo itself.
 */
package com.garnolor.dqc.online.console;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.online.OnlineServiceInfo;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.page.HierarchicalPageStepBase;
import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.FormSubmitButton;
import com.garnolor.dqc.web.page.elements.FormTextField;
import com.garnolor.dqc.web.page.elements.Section;
import com.garnolor.dqc.web.page.elements.Table;

/**
 * Edits paralelism of service.
 */
public class EditParalelismStep extends HierarchicalPageStepBase
{

  public static final String FORM_APPLY_CHANGES_ID = "applyChanges";
  /**
   * Page id.
   */
  public static final String PAGE_ID = "editParallelism";

  /** ID of parallelism level text field*/
  private static final String ID_PAR_LEVEL = "parLevel";

  /**
   * Processes parameters of incoming form.
   * @param si service info.
   * @param request a request.
   */
  private void processParameters(OnlineServiceInfo si, IWebRequest request)
  {
    // A missing or blank parameter is trimmed to null and skipped. Text such as "abc", or a number
    // outside int range, throws NumberFormatException and is dropped, so setParallelismLevel is
    // not called. Signed input such as "-1" parses and is passed on.
    String parLevel = StringUtil.trimToNull(request.getParameter(ID_PAR_LEVEL));
    if(parLevel != null)
    {
      try
      {
        Integer val = Integer.valueOf(parLevel);
        si.getServiceBean().setParallelismLevel(val);
      } catch(NumberFormatException e)
      {
        //ignore
      }
    }
  }

  @Override
  public void doPost(Object element, IWebRequest request, String actionId, Container container, IMessageResources res)
  {
    // Other action ids skip processing and only render the page; the type check here guards the
    // cast before any update.
    if("applyValues".equals(actionId))
    {
      if(!(element instanceof OnlineServiceInfo))
        throw new IllegalArgumentException("Element should be of OnlineServiceInfo, not a "
            + element.getClass().getName());
      OnlineServiceInfo si = (OnlineServiceInfo)element;
      processParameters(si, request);
    }
    doGet(element, request, container, res);
  }

  @Override
  public void doGet(Object element, IWebRequest request, Container container, IMessageResources res)
  {
    // Both rendering and posting require the element to be an OnlineServiceInfo.
    if(!(element instanceof OnlineServiceInfo))
      throw new IllegalArgumentException("Element should be of OnlineServiceInfo, not a "
          + element.getClass().getName());
    OnlineServiceInfo si = (OnlineServiceInfo)element;
    Section s = container.addSection(res.getMessage("web.page.apps.services.paralelism.title", new Object[]
      {si.getName()}), null);

    Table tbl = s.getContainer().addTable();
    tbl.addCssClass("table");
    Table.TableRow tr = tbl.addTableRow();
    Table.TableCell cell = tr.addHeaderCell("$#web.page.apps.services.paralelism.configFile#$");
    cell.addCssClass("widthNarrow");
    // String.valueOf prints "null" when no config file is set.
    tr.addCell(String.valueOf(si.getConfigFile()));
    tr = tbl.addTableRow();
    tr.addHeaderCell("$#web.page.apps.services.paralelism.level#$");
    cell = tr.addCell();
    // The field name must match the parameter read in processParameters, or submitted values are
    // never applied.
    cell.getContainer().add(new FormTextField(ID_PAR_LEVEL, String.valueOf(si.getParallelismLevel())));

    s.getContainer().addLineBreak();
    // The button's action id is the literal compared in doPost; changing one without the other
    // disables updates.
    s.getContainer().add(new FormSubmitButton("applyValues", "$#web.page.apps.services.paralelism.applyButton#$"));
  }

  @Override
  public String getLabel(Object element, IMessageResources res)
  {

    return "$#web.page.apps.services.paralelism.navLabel#$";
  }

  @Override
  public Object getObject(Object parentObject)
  {
    // The page works on the parent object directly, without wrapping it.
    return parentObject;
  }

}
