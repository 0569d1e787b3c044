/*
 * A serializable bean naming one organisation nature by id, code and name, with the organisation
 * type it belongs to and a state, all kept as strings exactly as set.
 */
package com.evtevia.isc.core.orm.organization;

import java.io.Serializable;

/**
 * ISC organisation nature (property), built by XMLToISCObject.getOrganizationNature.
 */
public class OrganizationNature implements Serializable {
    /**
     * Fixed at 1L, keeping old serialized instances readable after field changes.
     */
    private static final long serialVersionUID = 1L;
    private String            id;
    private String            code;
    private String            name;
    /**
     * Plain id text; no lookup ties it to an existing type.
     */
    private String            orgTypeId;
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

    public String getOrgTypeId() {
        return this.orgTypeId;
    }

    public void setOrgTypeId(String orgTypeId) {
        this.orgTypeId = orgTypeId;
    }

    public String getState() {
        return this.state;
    }

    public void setState(String state) {
        this.state = state;
    }

}
