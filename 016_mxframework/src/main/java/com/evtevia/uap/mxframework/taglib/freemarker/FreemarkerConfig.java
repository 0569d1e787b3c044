/*
 * Registers the two directive beans on the injected FreeMarker Configuration as shared variables,
 * so templates can call them as mxFramework and mxWebletContainer.
 */
package com.evtevia.uap.mxframework.taglib.freemarker;

import freemarker.template.Configuration;
import freemarker.template.TemplateModelException;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FreemarkerConfig {

    @Autowired
    private Configuration configuration;

    @Autowired
    private FrameworkTag frameworkTag;


    @Autowired
    private WebletContainer webletContainer;

    /**
     * Runs once, after all three fields are injected.
     */
    @PostConstruct
    public void setSharedVariable() throws TemplateModelException {
        configuration.setSharedVariable("mxFramework", frameworkTag);
        configuration.setSharedVariable("mxWebletContainer", webletContainer);
    }
}
