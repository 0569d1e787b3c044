/*
 * A serializable bean with an id, a role id and a name as fields, plus an open map of extension
 * values read and written by key.
 */
package com.evtevia.isc.core.orm.role;

import java.io.Serializable;

/**
 * ISC organisational role, built by XMLToISCObject.getIscOrganizationalRole; values without a field of their own are extension values.
 */
public class OrganizationalRole implements Serializable {
    private static final long serialVersionUID = 1L;
    private String            id;
    private String            roleId;
    private String            name;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoleId() {
        return this.roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A HashMap, so setExtValue overwrites an existing key, a null key is allowed, and getExtValue
     * returns null for a key never set; every stored value must itself be Serializable, or
     * serializing the role throws NotSerializableException.
     */
    private java.util.Map<String, Object> extValues = new java.util.HashMap<String, Object>();

    public Object getExtValue(String key) {
        return this.extValues.get(key);
    }

    public void setExtValue(String key, Object value) {
        this.extValues.put(key, value);
    }
}
