/*
 * A serializable bean for one business organisation: an identifier, code, names, type reference,
 * parent reference and state, all plain strings set and read without conversion or checks.
 */
package com.evtevia.isc.core.orm.organization;

import java.io.Serializable;

/**
 * ISC business organisation, built by XMLToISCObject.getBusinessOrganization.
 */
public class BusinessOrganization implements Serializable {
    /**
     * Fixed at 1L so serialized copies survive field changes; changing it breaks deserialization
     * of existing streams.
     */
    private static final long serialVersionUID = 1L;
    private String            id;
    private String            code;
    private String            name;
    private String            shortName;
    private String            orgTypeId;
    /**
     * Refers to another organisation by id only; nothing here checks that the id exists or that
     * the parent chain has no cycle.
     */
    private String            parentId;
    /**
     * Uninterpreted text; LbssForISCClientImplTest expects "0" on the second entry of the path for
     * s2.
     */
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

    public String getShortName() {
        return this.shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getOrgTypeId() {
        return this.orgTypeId;
    }

    public void setOrgTypeId(String orgTypeId) {
        this.orgTypeId = orgTypeId;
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
