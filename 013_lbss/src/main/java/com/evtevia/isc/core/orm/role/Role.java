/*
 * A serializable bean for one role: id, name and role-group id as fields, with other attributes in
 * a map keyed by name, such as the "RoleAlias" value that LbssForISCClientImplTest reads.
 */
package com.evtevia.isc.core.orm.role;

import java.io.Serializable;

/**
 * ISC role, built by XMLToISCObject.getIscRole; values without a field of their own are extension values.
 */
public class Role implements Serializable {
    private static final long serialVersionUID = 1L;
    private String            id;
    private String            name;
    private String            roleGroupId;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoleGroupId() {
        return this.roleGroupId;
    }

    public void setRoleGroupId(String roleGroupId) {
        this.roleGroupId = roleGroupId;
    }

    /**
     * Same rules as any HashMap: later puts replace earlier ones, unknown keys read as null, and
     * values must be Serializable for the role to serialize.
     */
    private java.util.Map<String, Object> extValues = new java.util.HashMap<String, Object>();

    public Object getExtValue(String key) {
        return this.extValues.get(key);
    }

    public void setExtValue(String key, Object value) {
        this.extValues.put(key, value);
    }
}
