/*
 * Holds one role as a serializable bean: name, alias, owning corporation and company, system and
 * in-use flags, and a numeric-text role flag, with blank and pattern checks declared for Bean
 * Validation. Accessors only store and return fields. toString, equals and hashCode read all nine
 * fields through the getters, inUse and mxVirtualId included, and toString embeds the hashCode
 * result.
 */
package com.evtevia.uap.lbss.po.view;

import java.io.Serializable;

import javax.validation.constraints.Pattern;

import org.hibernate.validator.constraints.NotBlank;

public class PubRoles implements Serializable {
    /**
     * Fixed stream version id. If it is changed, previously serialized instances fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 233959969636722890L;
    /**
     * Unconstrained, so it may be null before the role is stored. equals and hashCode treat null
     * as a value of its own.
     */
    private String            roleID;
    @NotBlank(message = "不能为空")
    private String            roleName;
    @NotBlank(message = "不能为空")
    private String            roleAlias;
    @NotBlank(message = "不能为空")
    private String            corporationID;
    @NotBlank(message = "不能为空")
    private String            isSys;
    @NotBlank(message = "不能为空")
    private String			  inUse;                                   //是否启用
    @Pattern(regexp = "^[0-9]{0,4}$", message = "角色标识只能是正整数,且最大值为9999！")
    private String            roleFlag;                                //角色标识
    private String            companyID;                               // 角色所在的公司ID

	/**
	 * Only stored and returned, but unlike the other beans here it takes part in toString, equals
	 * and hashCode.
	 */
	private String mxVirtualId;

    public PubRoles() {
    }

    /**
     * Sets five fields. roleID, inUse, companyID and mxVirtualId stay null, so inUse must still be
     * set before validation can pass.
     */
    public PubRoles(String roleName, String roleAlias, String corporationID, String isSys, String roleFlag) {
        this.roleName = roleName;
        this.roleAlias = roleAlias;
        this.corporationID = corporationID;
        this.isSys = isSys;
        this.roleFlag = roleFlag;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleAlias() {
        return roleAlias;
    }

    public void setRoleAlias(String roleAlias) {
        this.roleAlias = roleAlias;
    }

    public String getCorporationID() {
        return corporationID;
    }

    public void setCorporationID(String corporationID) {
        this.corporationID = corporationID;
    }

    public String getIsSys() {
        return isSys;
    }

    public void setIsSys(String isSys) {
        this.isSys = isSys;
    }

    /**
     * @return the mxVirtualId
     */
    public String getMxVirtualId() {
        return mxVirtualId;
    }

    /**
     * @param mxVirtualId the mxVirtualId to set
     */
    public void setMxVirtualId(String mxVirtualId) {
        this.mxVirtualId = mxVirtualId;
    }

    /**
     * @return the roleFlag
     */
    public String getRoleFlag() {
        return roleFlag;
    }

    /**
     * @param roleFlag the roleFlag to set
     */
    public void setRoleFlag(String roleFlag) {
        this.roleFlag = roleFlag;
    }

    public String getCompanyID() {
		return companyID;
	}

	public void setCompanyID(String companyID) {
		this.companyID = companyID;
	}


	@Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // The hex part is hashCode over all nine fields. A hash of 629 prints as 275.
        sb.append(this.getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        sb.append("roleID").append("='").append(getRoleID()).append("' ");
        sb.append("roleName").append("='").append(getRoleName()).append("' ");
        sb.append("roleAlias").append("='").append(getRoleAlias()).append("' ");
        sb.append("corporationID").append("='").append(getCorporationID()).append("' ");
        sb.append("isSys").append("='").append(getIsSys()).append("' ");
        // Reads inUse through getInUse, which is declared after hashCode.
        sb.append("inUse").append("='").append(getInUse()).append("' ");
        sb.append("roleFlag").append("='").append(getRoleFlag()).append("' ");
        sb.append("companyID").append("='").append(getCompanyID()).append("' ");
        sb.append("mxVirtualId").append("='").append(getMxVirtualId()).append("' ");
        sb.append("]");
        return sb.toString();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        // instanceof also accepts subclasses of PubRoles.
        if (!(other instanceof PubRoles)) {
            return false;
        }
        PubRoles castOther = (PubRoles)other;
        // Each field matches when both sides are the same reference (both null included) or both
        // are non-null and String.equals agrees. roleFlag "01" and "1" therefore differ.
        return ((this.getRoleID() == castOther.getRoleID()) || (this.getRoleID() != null
            && castOther.getRoleID() != null && this.getRoleID().equals(castOther.getRoleID())))
            && ((this.getRoleName() == castOther.getRoleName()) || (this.getRoleName() != null
                && castOther.getRoleName() != null && this.getRoleName().equals(castOther.getRoleName())))
            && ((this.getRoleAlias() == castOther.getRoleAlias()) || (this.getRoleAlias() != null
                && castOther.getRoleAlias() != null && this.getRoleAlias().equals(castOther.getRoleAlias())))
            && ((this.getCorporationID() == castOther.getCorporationID()) || (this.getCorporationID() != null
                && castOther.getCorporationID() != null && this.getCorporationID().equals(castOther.getCorporationID())))
            && ((this.getIsSys() == castOther.getIsSys()) || (this.getIsSys() != null && castOther.getIsSys() != null && this
                .getIsSys().equals(castOther.getIsSys())))
            && ((this.getInUse() == castOther.getInUse()) || (this.getInUse() != null && castOther.getInUse() != null && this
                .getInUse().equals(castOther.getInUse())))
            && ((this.getRoleFlag() == castOther.getRoleFlag()) || (this.getRoleFlag() != null
                && castOther.getRoleFlag() != null && this.getRoleFlag().equals(castOther.getRoleFlag())))
            && ((this.getCompanyID() == castOther.getCompanyID()) || (this.getCompanyID() != null
                && castOther.getCompanyID() != null && this.getCompanyID().equals(castOther.getCompanyID())))
            && ((this.getMxVirtualId() == castOther.getMxVirtualId()) || (this.getMxVirtualId() != null
                && castOther.getMxVirtualId() != null && this.getMxVirtualId().equals(castOther.getMxVirtualId())));
    }

    @Override
    public int hashCode() {
        // Seed 17 and multiplier 37 run over the same nine fields that equals compares. Overflow
        // of the int wraps silently.
        int result = 17;
        // A null field adds 0. With roleID null the result is 17*37 = 629, and a null name next
        // gives 629*37 = 23273.
        result = 37 * result + (getRoleID() == null ? 0 : this.getRoleID().hashCode());
        result = 37 * result + (getRoleName() == null ? 0 : this.getRoleName().hashCode());
        result = 37 * result + (getRoleAlias() == null ? 0 : this.getRoleAlias().hashCode());
        result = 37 * result + (getCorporationID() == null ? 0 : this.getCorporationID().hashCode());
        result = 37 * result + (getIsSys() == null ? 0 : this.getIsSys().hashCode());
        result = 37 * result + (getInUse() == null ? 0 : this.getInUse().hashCode());
        result = 37 * result + (getRoleFlag() == null ? 0 : this.getRoleFlag().hashCode());
        result = 37 * result + (getCompanyID() == null ? 0 : this.getCompanyID().hashCode());
        result = 37 * result + (getMxVirtualId() == null ? 0 : this.getMxVirtualId().hashCode());
        return result;
    }

    /**
     * Accessor pair for inUse. toString, equals and hashCode all read it through this getter.
     */
    public String getInUse() {
        return inUse;
    }

    public void setInUse(String inUse) {
        this.inUse = inUse;
    }

}
