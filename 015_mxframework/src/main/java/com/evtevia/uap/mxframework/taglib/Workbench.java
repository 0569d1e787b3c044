/*
 * Writes a script that declares $WB_REQUIRES from the comma-separated requires list and, if given,
 * $WB_SYSTEMID. It then writes a fixed div "webletContainer" and a second script that builds an
 * mx.weblets.WebletContainer with webletID "workbench". The widgets attribute does not change the
 * output; it appears only in the error message.
 */
package com.evtevia.uap.mxframework.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Workbench标签实现类
 *
 */
public class Workbench extends TagSupport {
	private static final long serialVersionUID = 4043293924300474471L;

	private static final Log log = LogFactory.getLog(Workbench.class);
	
	private String requires;  // 加载组件ID列表，逗号分隔
	
	private String systemID;  // 系统ID

	private String widgets;   // 图形组件列表

	public void setRequires(String p_requires) {
		this.requires = p_requires;
	}

	public void setSystemID(String systemID) {
		this.systemID = systemID;
	}
	
	public void setWidgets(String widgets) {
		this.widgets = widgets;
	}

	public int doStartTag() throws JspException {
		try {
			StringBuffer s = new StringBuffer();
			
			s.append("<script>");
			if(requires != null){
				// Example: "a,b" becomes ["a","b"]; spaces are kept, so "a, b" gives "a"," b".
				s.append("$WB_REQUIRES = [\"" + requires.replace(",", "\",\"") + "\"]");	
			}else{
				s.append("$WB_REQUIRES = []");
			}
			if(systemID != null){
				// The leading semicolon ends the $WB_REQUIRES statement on the same line.
				s.append(";$WB_SYSTEMID = \"" + systemID + "\"");
			}
			s.append("</script>");
			
			// The div is written before the script that looks it up by id.
			s.append("<div id=\"webletContainer\"></div>");
    		
			s.append("<script>");
    		s.append("new mx.weblets.WebletContainer({ $e: $(\"#");
    		s.append("webletContainer");
    		s.append("\"), webletID: \"workbench\"");
    		s.append("});");
    		
    		s.append("</script>\n");
    		
			pageContext.getOut().print(s.toString());
		} catch (Exception e) {
			
			String message = "处理Workbench-tag时出错, 参数: " +
					"requires='" + requires + "', systemID='" + systemID + "'" + "', widgets='" + widgets + "'" ;
			log.error(message, e);
			try {
				pageContext.getOut().print(message + e.getMessage());
			} catch (IOException ioe) {
				// ignore
			}
		}
        return SKIP_BODY;
	}
	
    /**
     * Clears all three attributes for reuse.
     */
    public void release() {
    	requires = null;
    	systemID = null;
    	widgets = null;
	}
}
