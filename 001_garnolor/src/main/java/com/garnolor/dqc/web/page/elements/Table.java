/*
 * Builds an HTML table from three separate row lists: header rows inside thead, body rows, and
 * footer rows written after the body inside the same table element. Each row is a TableRowBase
 * that writes its cells in insertion order inside a tr, and each cell is rendered as a td. Unless
 * overflow scrolling is turned off, the table is wrapped in a div with class overflowScroll.
 * renderPre opens that div and renderPost closes it, so the two must stay paired.
 */
package com.garnolor.dqc.web.page.elements;

import com.garnolor.dqc.commons.util.xml.IMarkupWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Table extends AbstractPageElement {

	private List<TableHeader> headers = new ArrayList<TableHeader>();
	private List<TableFooter> footers = new ArrayList<TableFooter>();
	
	/**
	 * The body rows. The list is protected and holds any IRenderable, so subclasses may add
	 * elements other than TableRow.
	 */
	protected List<IRenderable> container = new ArrayList<IRenderable>();

	protected boolean overflowScroll = true;
	
	protected static class TableRowBase extends AbstractPageElement {

		/**
		 * The tag written around the cells; each subclass here passes tr.
		 */
		private String tagName;

		public TableRowBase(String tagName, String cssClassName) {
			if ( cssClassName != null ) {
				addCssClass(cssClassName);
			}
			this.tagName = tagName;
		}

		protected List<TableCell> cells = new ArrayList<TableCell>();

		public TableCell addCell() {
			return addCell(null);
		}

		public TableCell addCell(long value) {
			return addCell(Long.toString(value));
		}

		public TableCell addCell(int value) {
			return addCell(Integer.toString(value));
		}

		/**
		 * A null value leaves the cell without text, so its container can be filled instead.
		 */
		public TableCell addCell(String value) {
			TableCell tc = new TableCell(value); 
			cells.add(tc);
			return tc;
		}

		@Override
		public void render(IMarkupWriter writer, IRenderingContext context) throws IOException {
			writer.startTag(tagName, getAttributes());
			for (Iterator<TableCell> it = cells.iterator(); it.hasNext();) {
				it.next().render(writer, context);
			}
			writer.endTag(tagName);
		}
	}
	
	public static class TableFooter extends TableRowBase {
	    public TableFooter() {
	        super("tr", "foot");
	        addCssClass("foot");
	    }
	}
	
	public static class TableHeader extends TableRowBase {
        public TableHeader() {
            super("tr", "head");
        }
    }

	public static class TableRow extends TableRowBase {

		public TableRow() {
			super("tr", null);
		}

		public TableCell addHeaderCell() {
			return addHeaderCell(null);
		}

		/**
		 * Header cells are ordinary td cells marked with class head, not th elements.
		 */
		public TableCell addHeaderCell(String value) {
			TableCell tc = addCell(value);
			tc.setAttribute("class", "head");
			return tc;
		}

	}

	public static class TableCell extends StructuredAbstractPageElement {

		public TableCell() {
		}

		public TableCell(String value) {
			if (value != null) {
				setText(value);
			}
		}

		@Override
		public void render(IMarkupWriter writer, IRenderingContext context) throws IOException {
			writer.startTag("td", getAttributes());
			super.render(writer, context);
			writer.endTag("td");
		}
	}

	public TableHeader addTableHeader() {
		TableHeader th = new TableHeader();
		// Each header is inserted at index 0, so the one added last renders first; for example,
		// adding A then B gives thead rows B, A.
		headers.add(0,th);
		return th;
	}
	
	public TableFooter addTableFooter(){
	    TableFooter tf = new TableFooter();
	    footers.add(tf);
	    return tf;
	}

	public TableRow addTableRow() {
		TableRow tr = new TableRow();
		container.add(tr);
		return tr;
	}
	
	protected void renderRenderablesList(List<? extends IRenderable> list, IMarkupWriter writer, IRenderingContext context) throws IOException {
		if ( list.size() > 0 ) {
			for(int i=0;i<list.size();i++) {
				list.get(i).render(writer, context);
			}
		}		
	}
	
	protected void renderHeader(IMarkupWriter writer, IRenderingContext context) throws IOException {
        renderRenderablesList(headers, writer, context);
    }
	
	protected void renderFooter(IMarkupWriter writer, IRenderingContext context) throws IOException {
        renderRenderablesList(footers, writer, context);
    }
	
	protected void renderBody(IMarkupWriter writer, IRenderingContext context) throws IOException {
        renderRenderablesList(container, writer, context);
    }

	protected void renderPost(IMarkupWriter writer, IRenderingContext context) throws IOException {
	    if ( overflowScroll ) {
	        writer.endTag("div");
	    }
    }

	protected void renderPre(IMarkupWriter writer, IRenderingContext context) throws IOException {
	    if ( overflowScroll ) {
	        Map<String, String> attributes = new HashMap<String, String>();
	        attributes.put("class", "overflowScroll");
	        writer.startTag("div", attributes);
	    }
    }
	
	@Override
	public void render(IMarkupWriter writer, IRenderingContext context) throws IOException {
	    
	    renderPre(writer, context);
	    
	    // The CSS classes are added at render time, on top of any added earlier, such as table
	    // from SimpleTable.
	    addCssClass("table table-striped");
	    writer.startTag("table", getAttributes());
	    // thead is always written, even with no header rows, while body and footer rows get no
	    // tbody or tfoot wrapper.
	    writer.startTag("thead",null);
	    renderHeader(writer, context);
	    writer.endTag("thead");
	    
	    renderBody(writer, context);
	    
	    renderFooter(writer, context);
	    
	    writer.endTag("table");
	    
	    renderPost(writer, context);
	}

	/** Sets, whether the table is wrapped in div, which supports horizontal scrolling for wide tables.
	 * Overflow scroll is on per default.
	 */
    public void setOverflowScroll(boolean scroll) {
        overflowScroll = scroll;
    }
}
