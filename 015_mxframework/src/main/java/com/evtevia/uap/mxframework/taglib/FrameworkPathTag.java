/*
 * JSP tag that prints the framework path that MXUtils derives from the current request, and it
 * always skips its body. Any exception is logged and the fixed error message is printed in place
 * of the path. If printing that message fails too, the failure is dropped.
 */
package com.evtevia.uap.mxframework.taglib;

import com.evtevia.uap.mxframework.taglib.utils.MXUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FrameworkPathTag extends TagSupport  {
	
	private static final Log log = LogFactory.getLog(FrameworkPathTag.class);
	
	public int doStartTag() throws JspException {
		
		try {
			
			pageContext.getOut().print(MXUtils.getMXPath((HttpServletRequest) pageContext.getRequest()).getMXPath());
			
			} catch (Exception e) {
			
			final String message = "处理FrameworkPath-tag时出错";
			log.error(message, e);
			
			try {
				
				pageContext.getOut().print(message);
				
				} catch (IOException ioe) {
				
				}
		}	
		
		return SKIP_BODY;
	}

}
