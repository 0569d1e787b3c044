/*
 * Prints the server URL that MXUtils builds from the request, followed by the img, js or css
 * attribute. These are checked in that order, so only the first non-null one is used, and with
 * none set only the base URL is printed. The request must be a ModuleHttpServletRequestAdaptor.
 * Failures are logged and their message is written into the page.
 */
package com.evtevia.uap.mxframework.taglib;

import com.evtevia.uap.kernel.httpservice.adaptor.ModuleHttpServletRequestAdaptor;
import com.evtevia.uap.mxframework.taglib.utils.MXUtils;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * mx:import标签实现类
 *
 */
public class MXImportTag extends TagSupport {
	private static final long serialVersionUID = 1L;
	
	private static final Log log = LogFactory.getLog(MXImportTag.class);
	
	private String img;

	private String css;
	
	private String js;
	
	private String defValue;

	public final void setDefValue(String defValue) {
		this.defValue = defValue;
	}
	/**
	 * 设置标签img属性
	 * @param p_img
	 */
	public final void setImg(String p_img) {
		img = p_img;
	}
	
	/**
	 * 设置标签js属性
	 * @param p_js
	 */
	public final void setJs(String p_js) {
		js = p_js;
	}
	
	/**
	 * 设置标签css属性
	 * @param p_css
	 */
	public final void setCss(String p_css) {
		css = p_css;
	}

    public int doStartTag() throws JspException {
		try {
			// A request of any other type throws ClassCastException here, which the catch below
			// reports.
			ModuleHttpServletRequestAdaptor requestAdaptor = (ModuleHttpServletRequestAdaptor)pageContext.getRequest();
			// img wins over js, and js wins over css; e.g. with js and css both set, only js is
			// printed.
			if(img!=null){
				pageContext.getOut().print(MXUtils.getServerUrl(requestAdaptor)+img);
			}else if(js!=null){
				pageContext.getOut().print(MXUtils.getServerUrl(requestAdaptor)+js);
			}else if(css!=null){
				pageContext.getOut().print(MXUtils.getServerUrl(requestAdaptor)+css);
			}else{
				pageContext.getOut().print(MXUtils.getServerUrl(requestAdaptor));
			}
			
			
		} catch (Exception e) {
			
			// defValue appears only in this message.
			String message = "处理mximport-tag时出错, 参数: " +
					"img='" + img + "', js='" + js  + "'" 
					+ ", defValue='" + defValue  + "'" ;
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
	 * Clears all four attributes before the handler is reused.
	 */
	public final void release() {
		img = null;
		js = null;
		css = null;
		defValue = null;
    }
}
