/*
 * A serializable bean carrying one organisation record in the shape the LBSS reply gives it:
 * identity, names, type, workplace, parent, principal, validity dates, leaf and in-use markers,
 * and the owning department and company. Values pass through setters and getters without
 * conversion, so dates stay strings and references stay ids, not objects. Organisations link
 * upward only through parentID, and a path is a list of these beans that the tests read with the
 * top organisation at index 0.
 */
package com.evtevia.uap.lbss.po.view;

import java.io.Serializable;

/**
 * 组织结构 (organisation) as the LBSS service returns it; filled by XMLToObject.getStru.
 */
public class PubStru implements Serializable {
    /**
     * A fixed value; changing it makes previously serialized records fail to deserialize.
     */
    private static final long serialVersionUID = -3148601447522087713L;
    private String            struID;    // 主键
    private String            struCode;    // 组织编码
    private String            struName;    // 组织名称
    private String            shortName;    // 简称
    private String            struAlias;    // 别名
    private String            struTypeID;    // 组织类型id
    private String            workplaceId;
    private String            parentID;    // 上级组织id
    private String            principalID;    // 负责人id
    /**
     * Kept as text in whatever format the reply uses; nothing here parses or compares the dates,
     * so code that checks validity must parse both beginDate and endDate itself.
     */
    private String            beginDate;    // 开始时间
    private String            endDate;    // 结束时间
    /**
     * A Character rather than a String like inUse, so the path test compares it with
     * Character.valueOf('1'), and it is null when unset.
     */
    private Character         isLeaf;    // 是否叶子节点
    private String            inUse;    // 是否启用
    private String            departmentID;    // 归属部门id
    private String            gradeFlag;
    private String            companyID;    // 所在公司id

    public String getStruID() {
        return this.struID;
    }

    public void setStruID(String struID) {
        this.struID = struID;
    }

    public String getStruCode() {
        return this.struCode;
    }

    public void setStruCode(String struCode) {
        this.struCode = struCode;
    }

    public String getStruName() {
        return this.struName;
    }

    public void setStruName(String struName) {
        this.struName = struName;
    }

    public String getShortName() {
        return this.shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getStruAlias() {
        return this.struAlias;
    }

    public void setStruAlias(String struAlias) {
        this.struAlias = struAlias;
    }

    public String getStruTypeID() {
        return this.struTypeID;
    }

    public void setStruTypeID(String struTypeID) {
        this.struTypeID = struTypeID;
    }

    public String getWorkplaceId() {
        return this.workplaceId;
    }

    public void setWorkplaceId(String workplaceId) {
        this.workplaceId = workplaceId;
    }

    public String getParentID() {
        return this.parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public String getPrincipalID() {
        return this.principalID;
    }

    public void setPrincipalID(String principalID) {
        this.principalID = principalID;
    }

    public String getBeginDate() {
        return this.beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public Character getIsLeaf() {
        return this.isLeaf;
    }

    public void setIsLeaf(Character isLeaf) {
        this.isLeaf = isLeaf;
    }

    public String getInUse() {
        return this.inUse;
    }

    public void setInUse(String inUse) {
        this.inUse = inUse;
    }

    public String getDepartmentID() {
        return this.departmentID;
    }

    public void setDepartmentID(String departmentID) {
        this.departmentID = departmentID;
    }

    public String getGradeFlag() {
        return this.gradeFlag;
    }

    public void setGradeFlag(String gradeFlag) {
        this.gradeFlag = gradeFlag;
    }

    public String getCompanyID() {
        return this.companyID;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

}
