/*
 * Writes an empty div with the given id, then a script that creates an mx.weblets.WebletContainer
 * bound to that div through jQuery. The script stores the container in a page-level variable named
 * after the id. The setters fill the fields before doStartTag reads them. scene and bundleName
 * join the options only when they are non-empty. Errors go to standard output, and the tag always
 * skips its body.
 */
package com.evtevia.uap.mxframework.taglib.jsp;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * WebletContainer的初始化标签
 * 
 */
public class WebletContainerWebTag extends TagSupport {

    /**
     * 标签的唯一标识,标签dom节点的id
     */
    private String id;

    /**
     * Weblet的资源文件id
     */
    private String webletID;

    /**
     * Weblet场景:不同的Weblet或者同一Weblet的不同视图
     */
    private String scene;
    
    /**
     * Weblet资源bundle名称
     */
    private String bundleName;

    /**
     * 设置标签的唯一标识
     * 
     * @param p_id
     *            标签的唯一标识,标签dom节点的id
     */
    public void setId(String p_id) {
        this.id = p_id;
    }
    
    /**
     * Weblet场景:不同的Weblet或者同一Weblet的不同视图
     * 
     * @param p_scene
     *            Weblet场景
     */
    public void setScene(String p_scene) {
        this.scene = p_scene;
    }
    
    /**
     * 设置Weblet的资源文件id
     * 
     * @param p_webletID
     *            Weblet的资源文件id
     */
    public void setWebletID(String p_webletID) {
        this.webletID = p_webletID;
    }
    
    /**
     * Weblet资源bundle名称
     * 
     * @param p_bundleName
     *            Bundle名称
     */
    public void setBundleName(String p_bundleName) {
        this.bundleName = p_bundleName;
    }

    /**
     * Process the start tag.
     * 
     * @exception JspException
     *                if a JSP exception has occurred
     */
    public int doStartTag() throws JspException {

        try {
        	
            StringBuffer s = new StringBuffer();

            // The id is both the DOM id and the script variable name, so it must be a valid
            // identifier. Example: id w1 and webletID a.b give var w1 = new
            // mx.weblets.WebletContainer({ $e: $("#w1"), webletID: "a.b"}).
            s.append("<div id=\"");
            s.append(this.id);
            s.append("\"></div>");

            s.append("<script>");

            s.append("var ");
            s.append(this.id);

            s.append(" = new mx.weblets.WebletContainer({ ");
            s.append("$e: $(\"#");
            s.append(this.id);
            s.append("\")");

            s.append(", webletID: \"");
            // webletID is always written, and a null field appears as the text null inside the
            // quotes.
            s.append(this.webletID);
            s.append("\"");

            // Weblet场景
            if (this.scene != null && !this.scene.isEmpty()) {

                s.append(", scene: \"");
                s.append(this.scene);
                s.append("\"");
            }

            // Weblet资源bundle名称
            if (this.bundleName != null && !this.bundleName.isEmpty()) {

                s.append(", bundleName: \"");
                s.append(this.bundleName);
                s.append("\"");
            }

            s.append("});");

            s.append("</script>\n");

            // The whole fragment is printed in one call, so a failure while building it leaves
            // nothing partial in the page.
            pageContext.getOut().print(s.toString());

        } catch (Exception e) {

            // The error is only printed to standard output and the tag still returns SKIP_BODY, so
            // the page continues without the container.
            String message =
                    new StringBuilder("处理WebletContainer-tag时出错, 参数: id='")
                            .append(this.id).append("', webletID='")
                            .append(this.webletID).append("'").toString();
            System.out.println(new StringBuilder(message).append(e.getMessage())
                    .toString());
        }

        return SKIP_BODY;
    }

    /**
     * Release all allocated resources.
     */
    public void release() {

        // Clears the id and webletID attributes so that a reused instance does not keep them.
        this.id = null;
        this.webletID = null;
    }

}
