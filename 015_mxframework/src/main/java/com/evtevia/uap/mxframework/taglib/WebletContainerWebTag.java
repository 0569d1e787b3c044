/*
 * Writes the same markup as WebletContainer: an empty div with the given id, then a script that
 * assigns a new mx.weblets.WebletContainer for it to a global variable of that name. scene and
 * bundleName are written only when non-empty. On failure the message is printed into the page
 * only, without logging.
 */
package com.evtevia.uap.mxframework.taglib;

import com.evtevia.uap.mxframework.taglib.utils.StringUtils;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * WebletContainer标签实现类
 *
 */
public class WebletContainerWebTag  extends TagSupport {

	private String id;
	
	private String webletID;
	
	private String scene;
	
	private String bundleName;

	
	public void setId(String p_id){
		id=p_id;
	}
	
	public void setScene(String p_scene) {
		this.scene = p_scene;
	}

	/**
	 * @param p_webletID
	 */
	public void setWebletID(String p_webletID) {
		this.webletID = p_webletID;
	}
	
	/**
	 * @param p_bundleName
	 */
	public void setBundleName(String p_bundleName) {
		this.bundleName = p_bundleName;
	}
	
	public int doStartTag() throws JspException {
		try {
			StringBuffer s = new StringBuffer();
			
            // The div is written before the script so the $("#id") lookup inside it can find the
            // element.
            s.append("<div id=\"");
    		s.append(id);
    		s.append("\"></div>");
    		
    		s.append("<script>");
    		
    		s.append("var ");
    		s.append(id);
    		s.append(" = ");
    		s.append("new mx.weblets.WebletContainer({ $e: $(\"#");
    		s.append(id);
    		// webletID is always written, as the text null when the attribute is unset.
    		s.append("\"), webletID: \"");
    		s.append(webletID);
    		s.append("\",");
    		// When only scene is set, its trailing comma is left just before the closing brace.
    		if (StringUtils.isNotEmpty(scene)) {
    			s.append(" scene: \"");
        		s.append(scene);
        		s.append("\",");
			}
    		if (StringUtils.isNotEmpty(bundleName)) {
    			s.append(" bundleName: \"");
    			s.append(bundleName);
    			s.append("\"");
			}

    		s.append("});");
    		
    		s.append("</script>\n");
			pageContext.getOut().print(s.toString());
		} catch (Exception e) {
			
			// Builds the error text from id and webletID only.
			String message = "处理WebletContainer-tag时出错, 参数: " +
					"id='" + id + "', webletID='" + webletID  + "'";
			try {
				pageContext.getOut().print(message + e.getMessage());
			} catch (IOException ioe) {
				// ignore
			}
		}
        return SKIP_BODY;
	}
	
    /**
     * Resets id and webletID for handler reuse.
     */
    public void release() {
		id=null;
		webletID=null;
	}
}
