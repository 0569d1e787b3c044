/*
 * A serializable bean for one user record as the LBSS reply gives it: identity and login, password
 * text, account status and in-use markers, contact details, organisation and employee ids,
 * security level, a session limit and several password-time values. Every value except maxSessions
 * is a string passed through unchanged, so an unset value reads as null. The user tests expect,
 * for example, msn to stay null and maxSessions to come back as the Integer 1.
 */
package com.evtevia.uap.lbss.po.view;

import java.io.Serializable;

/**
 * 用户 (user) as the LBSS service returns it; filled by XMLToObject.getUser and getUserPart.
 */
public class PubUsers implements Serializable {
    /**
     * A fixed value; altering it stops earlier serialized users from deserializing.
     */
    private static final long serialVersionUID = 5527403216609387325L;
    private String            userID;    // 主键
    private String            userName;    // 中文名称
    /**
     * The login code; the registration test expects it to equal the login name passed to
     * registerUserInfo.
     */
    private String            userCode;    // 登录名
    private String            userPassword;    // 密码
    private String            accountStatus;    // 账户状态
    private String            mobile;    // 手机
    /**
     * The accessors geteMail and seteMail map to the bean property eMail; renaming them to
     * getEMail would make the property EMail, because a name whose first two letters are capitals
     * is kept as is.
     */
    private String            eMail;    // 邮箱
    private String            corporationID;    // 机构id
    private String            securityLevel;    // 密级
    /**
     * An Integer, not an int, so an unset limit is null rather than 0; code that unboxes it must
     * check for null first or it gets a NullPointerException.
     */
    private Integer           maxSessions;    // 同时最大登录数
    private String            isSys;    // 是否系统
    private String            msn;
    private String            qq;
    /**
     * The underscore names carry into the accessors (getPswd_time and the others), so reflection
     * or bean mapping must use these exact names.
     */
    private String            pswd_time;
    private String            pswd_upt_time;
    private String            pswd_upt;
    /**
     * A timestamp kept as a string; no parsing or time-zone handling happens here.
     */
    private String            createTime;    // 创建时间
    private String            employeeID;    // 雇员id
    /**
     * A text flag like accountStatus; nothing here ties the two together or interprets either.
     */
    private String            inUse;    // 是否启用

    public String getUserID() {
        return this.userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserCode() {
        return this.userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserPassword() {
        return this.userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getAccountStatus() {
        return this.accountStatus;
    }

    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String geteMail() {
        return this.eMail;
    }

    public void seteMail(String eMail) {
        this.eMail = eMail;
    }

    public String getCorporationID() {
        return this.corporationID;
    }

    public void setCorporationID(String corporationID) {
        this.corporationID = corporationID;
    }

    public String getSecurityLevel() {
        return this.securityLevel;
    }

    public void setSecurityLevel(String securityLevel) {
        this.securityLevel = securityLevel;
    }

    public Integer getMaxSessions() {
        return this.maxSessions;
    }

    public void setMaxSessions(Integer maxSessions) {
        this.maxSessions = maxSessions;
    }

    public String getIsSys() {
        return this.isSys;
    }

    public void setIsSys(String isSys) {
        this.isSys = isSys;
    }

    public String getMsn() {
        return this.msn;
    }

    public void setMsn(String msn) {
        this.msn = msn;
    }

    public String getQq() {
        return this.qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getPswd_time() {
        return this.pswd_time;
    }

    public void setPswd_time(String pswd_time) {
        this.pswd_time = pswd_time;
    }

    public String getPswd_upt_time() {
        return this.pswd_upt_time;
    }

    public void setPswd_upt_time(String pswd_upt_time) {
        this.pswd_upt_time = pswd_upt_time;
    }

    public String getPswd_upt() {
        return this.pswd_upt;
    }

    public void setPswd_upt(String pswd_upt) {
        this.pswd_upt = pswd_upt;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getEmployeeID() {
        return this.employeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.employeeID = employeeID;
    }

    public String getInUse() {
        return this.inUse;
    }

    public void setInUse(String inUse) {
        this.inUse = inUse;
    }

}
