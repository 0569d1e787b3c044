/*
 * Renders a FreeMarker directive that writes an empty div with the given id and a script creating
 * an mx.weblets.WebletContainer bound to that div, placed ahead of the directive's body. execute
 * copies the id, webletID, scene and bundleName parameters into fields under the instance lock,
 * and getContent builds the markup from them. A missing body throws after the markup is built,
 * before anything is written.
 */
package com.evtevia.uap.mxframework.taglib.freemarker;

import freemarker.core.Environment;
import freemarker.template.TemplateDirectiveBody;
import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class WebletContainer implements TemplateDirectiveModel {

    /**
     * Last result of getContent; each call replaces it.
     */
    private String script = "";
    private String id;
    private String webletID;
    private String scene;
    private String bundleName;

    @Override
    public void execute(Environment env, @SuppressWarnings("rawtypes") Map params,
                        TemplateModel[] loopVars, TemplateDirectiveBody body)
            throws TemplateException, IOException {
        if (loopVars.length != 0) {
            throw new TemplateModelException("This directive doesn't allow loop variables.");
        }
        String content;
        // One instance serves every request, so the fields are set and read under its lock.
        synchronized (this) {
            this.id = getString(params.get("id"));
            this.webletID = getString(params.get("webletID"));
            this.scene = getString(params.get("scene"));
            this.bundleName = getString(params.get("bundleName"));
            content = getContent();
        }
        if (body != null) {
            Writer out = env.getOut();
            out.write(content);
            body.render(out);
        } else {
            throw new RuntimeException("missing body");// 如果没有标签体也可以直接不理会
        }
    }

    public synchronized String getContent() {
        try {
            StringBuffer s = new StringBuffer();
            s.append("<div id=\"");
            s.append(id);
            s.append("\"></div>");
            s.append("<script>");
            s.append("var ");
            s.append(id);
            s.append(" = new mx.weblets.WebletContainer({ $e: $(\"#");
            s.append(id);
            s.append("\"), ");
            s.append("webletID: \"");
            s.append(webletID);
            s.append("\",");
            // scene and bundleName are added only when non-blank, while webletID is added even
            // when empty.
            if (scene != null && scene.trim().length() > 0) {
                s.append(" scene: \"");
                s.append(scene);
                s.append("\",");
            }
            if (bundleName != null && bundleName.trim().length() > 0) {
                s.append(" bundleName: \"");
                s.append(bundleName);
                s.append("\",");
            }
            // Every property written ends with a comma, so this removes the last one: id "w1",
            // webletID "a" end as webletID: "a"}); with no trailing comma.
            s.deleteCharAt(s.length() - 1);
            s.append("});");
            s.append("</script>\n");

            this.script = s.toString();
        } catch (Exception e) {
            // On any exception this error text, quoting id and webletID, is written in place of
            // the markup.
            this.script = "处理WebletContainer-tag时出错, 参数: id='" + id + "', webletID='"
                    + webletID + "'";
        }
        return this.script;
    }

    /**
     * Absent parameters become empty text, not null, so a missing id leaves an empty div id and an
     * empty variable name.
     */
    private String getString(Object o) {
        return o != null ? o.toString() : "";
    }
}
