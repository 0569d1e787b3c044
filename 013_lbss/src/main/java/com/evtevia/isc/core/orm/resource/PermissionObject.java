/*
 * A serializable bean for one permission object with an id, code, name and one extra text value,
 * each stored and returned as given.
 */
package com.evtevia.isc.core.orm.resource;

import java.io.Serializable;

/**
 * ISC permission object (a button), built by LbssForISCClientImpl.getPermissinObjects.
 */
public class PermissionObject implements Serializable {
    /**
     * Fixed at 1L, so adding fields keeps older serialized objects readable.
     */
    private static final long serialVersionUID = 1L;
    private String            id;
    /**
     * LbssForISCClientImplTest expects the code "LOG_QUERY" on the first object returned for user
     * u2 and menu m3.
     */
    private String            code;
    private String            name;
    private String            otherInf;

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

    public String getOtherInf() {
        return this.otherInf;
    }

    public void setOtherInf(String otherInf) {
        this.otherInf = otherInf;
    }

}
