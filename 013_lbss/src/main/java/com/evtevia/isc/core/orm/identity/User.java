/*
 * A serializable bean carrying ten text values of one user, from identifiers and login name to
 * contact details and state; setters store and getters return each value unchanged, with no
 * parsing or checks, so a field that is never set reads as null.
 */
package com.evtevia.isc.core.orm.identity;

import java.io.Serializable;

/**
 * ISC user, built by XMLToISCObject.getIscUser from the LBSS user element.
 */
public class User implements Serializable {
    /**
     * Kept at 1L across field changes so older serialized users still load; a different value
     * makes deserialization reject them.
     */
    private static final long serialVersionUID = 1L;
    private String            id;
    private String            name;
    private String            userName;
    private String            password;
    private String            employNatureId;
    private String            baseOrgId;
    /**
     * The state is an uninterpreted string; LbssForISCClientImplTest expects "0" for the paged
     * admin user, and nothing here maps it to other values.
     */
    private String            state;
    private String            mobile;
    private String            email;
    /**
     * Held as a string, so whatever date format the source supplies passes through without parsing
     * or validation.
     */
    private String            startUsefulLife;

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

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmployNatureId() {
        return this.employNatureId;
    }

    public void setEmployNatureId(String employNatureId) {
        this.employNatureId = employNatureId;
    }

    public String getBaseOrgId() {
        return this.baseOrgId;
    }

    public void setBaseOrgId(String baseOrgId) {
        this.baseOrgId = baseOrgId;
    }

    public String getState() {
        return this.state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getStartUsefulLife() {
        return this.startUsefulLife;
    }

    public void setStartUsefulLife(String startUsefulLife) {
        this.startUsefulLife = startUsefulLife;
    }

}
