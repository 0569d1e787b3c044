/*
 * A serializable bean holding a role group's id, name and owning system id, each kept as the
 * string given to its setter.
 */
package com.evtevia.isc.core.orm.role;

import java.io.Serializable;

/**
 * ISC role group, built by XMLToISCObject.getIscRoleGroup.
 */
public class RoleGroup implements Serializable {
    /**
     * Fixed at 1L so older serialized groups still load after field changes.
     */
    private static final long serialVersionUID = 1L;
    private String            id;
    private String            name;
    private String            systemId;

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

    public String getSystemId() {
        return this.systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

}
