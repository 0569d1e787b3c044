/*
 * Writes an empty div with the given id and a script that builds an mx.weblets.WebletContainer on
 * it. The container is assigned to a global JavaScript variable of the same name. scene and
 * bundleName are added to the options only when non-empty. Errors are logged and echoed into the
 * page.
 */
package com.evtevia.uap.mxframework.taglib;

import com.evtevia.uap.mxframework.taglib.utils.StringUtils;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * WebletContainer标签实现类
 *
 */
public class WebletContainer  extends TagSupport {

	private static final Log log = LogFactory.getLog(WebletContainer.class);
	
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
			
            s.append("<div id=\"");
    		// The div comes before the script so that the $("#id") lookup finds it.
    		s.append(id);
    		s.append("\"></div>");
    		
    		s.append("<script>");
    		
    		// The id is used both as an element id and as a JavaScript variable name, so it must
    		// also be a valid identifier.
    		s.append("var ");
    		s.append(id);
    		s.append(" = ");
    		s.append("new mx.weblets.WebletContainer({ $e: $(\"#");
    		s.append(id);
    		s.append("\"), webletID: \"");
    		s.append(webletID);
    		// Each option ends with a comma; with only scene set the object ends in 'scene:
    		// "s",}'.
    		s.append("\",");
    		if (StringUtils.isNotEmpty(scene)) {
    			s.append(" scene: \"");
        		s.append(scene);
        		s.append("\",");
			}
    		// bundleName is written last and has no trailing comma.
    		if (StringUtils.isNotEmpty(bundleName)) {
    			s.append(" bundleName: \"");
    			s.append(bundleName);
    			s.append("\"");
			}

    		s.append("});");
    		
    		s.append("</script>\n");
			pageContext.getOut().print(s.toString());
		} catch (Exception e) {
			
			String message = "处理WebletContainer-tag时出错, 参数: " +
					"id='" + id + "', webletID='" + webletID  + "'";
			// Logged with the stack trace before the message is written into the page.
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
     * Clears only id and webletID; scene and bundleName keep their last values.
     */
    public void release() {
		id=null;
		webletID=null;
	}
}
