/*
 * A serializable holder for one department's seven text values, filled through its setters and
 * read through its getters; no method checks or converts a value, so every field stays null until
 * set and any string, empty ones included, is kept as given.
 */
package com.evtevia.isc.core.orm.identity;

import java.io.Serializable;

/**
 * ISC department, built by XMLToISCObject.getISCDepartment from the LBSS organisation element.
 */
public class Department implements Serializable {
    /**
     * Fixed at 1L, so streams written before fields are added or removed still deserialize;
     * changing it makes those streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String            id;
    private String            code;
    private String            name;
    private String            orgShortName;
    private String            parentId;
    private String            state;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrgShortName() {
        return this.orgShortName;
    }

    public void setOrgShortName(String orgShortName) {
        this.orgShortName = orgShortName;
    }

    public String getParentId() {
        return this.parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getState() {
        return this.state;
    }

    public void setState(String state) {
        this.state = state;
    }

}
