package com.evtevia.uap.rest.support;

/**
 * Plain value object holding one string property, mxVirtualId, with only a getter and a setter.
 */
public class ParentVO {
    private String mxVirtualId;//MX虚拟ID

    public String getMxVirtualId() {
        return mxVirtualId;
    }

    public void setMxVirtualId(String mxVirtualId) {
        this.mxVirtualId = mxVirtualId;
    }
}
