/*
 * A serializable bean describing one function entry: identity, display name, address, business
 * code, node and system references, and four flags. Every value, the flags included, is a string
 * stored and returned unchanged, so callers compare flag text themselves.
 */
package com.evtevia.isc.core.orm.resource;

import java.io.Serializable;

/**
 * ISC function (menu entry), built by XMLToISCObject.getFunction.
 */
public class Function implements Serializable {
    /**
     * Fixed at 1L so streams from before a field change still deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String            id;
    private String            code;
    private String            name;
    /**
     * Taken verbatim, relative paths included; LbssForISCClientImplTest expects "/sales.jsp" for
     * the first function of role r3.
     */
    private String            url;
    private String            busiCode;
    /**
     * The four is-fields (this one, isAvaliable, isOutter, isAppShow) are text, not booleans; an
     * unset flag is null rather than false, so check for null before comparing.
     */
    private String            isLeaf;
    private String            isAvaliable;
    private String            isOutter;
    private String            nodeId;
    private String            isAppShow;
    /**
     * Owning system id as text; nothing here checks it against nodeId or against any list of
     * systems.
     */
    private String            systemId;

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

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBusiCode() {
        return this.busiCode;
    }

    public void setBusiCode(String busiCode) {
        this.busiCode = busiCode;
    }

    public String getIsLeaf() {
        return this.isLeaf;
    }

    public void setIsLeaf(String isLeaf) {
        this.isLeaf = isLeaf;
    }

    public String getIsAvaliable() {
        return this.isAvaliable;
    }

    public void setIsAvaliable(String isAvaliable) {
        this.isAvaliable = isAvaliable;
    }

    public String getIsOutter() {
        return this.isOutter;
    }

    public void setIsOutter(String isOutter) {
        this.isOutter = isOutter;
    }

    public String getNodeId() {
        return this.nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getIsAppShow() {
        return this.isAppShow;
    }

    public void setIsAppShow(String isAppShow) {
        this.isAppShow = isAppShow;
    }

    public String getSystemId() {
        return this.systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

}
