/*
 * Holds one menu node as a serializable bean: its key, code, type, alias, path, parent link,
 * level, display order, leaf and button-control flags, and module, plus inUse and mxVirtualId.
 * Only inUse carries a validation constraint. Getters and setters just store and return values.
 * toString, equals and hashCode read through the getters, and toString embeds the hashCode result.
 * All three cover the same eleven fields from menuSysID to moduleID and leave inUse and
 * mxVirtualId out, so objects that compare equal always hash alike.
 */
package com.evtevia.uap.lbss.po.view;

import java.io.Serializable;

import org.hibernate.validator.constraints.NotBlank;

/**
 * 菜单
 */
public class PubMenuSys implements Serializable {
    /**
     * Fixed stream version id. If it is changed, previously serialized instances fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -8252203904597891081L;
    private String            menuSysID;      // 主键
    private String            menuCode;       // 编码
    private String            typeID;         // 菜单类型id
    private String            menuAlias;      // 别名
    private String            urlNames;       // 路径
    private String            parentID;       // 父菜单id
    /**
     * Boxed types let menuLevel, seq, isLeaf and isBtncontrol be null, which equals and hashCode
     * treat as a value of its own.
     */
    private Integer           menuLevel;      // 菜单等级
    private Integer           seq;            // 菜单显示顺序
    private Character         isLeaf;         // 菜单是叶子还是目录
    private Character         isBtncontrol;   // 是否按钮控制
    private String            moduleID;       // 模块id
    
    /**
     * Only stored and returned; toString, equals and hashCode do not read it.
     */
    private String mxVirtualId;
    
    @NotBlank(message = "不能为空")
    private String inUse;

    /**
     * Leaves every field null, so validation fails on inUse until it is set.
     */
    public PubMenuSys() {
	}
    
    public String getMxVirtualId() {
		return mxVirtualId;
	}

	public void setMxVirtualId(String mxVirtualId) {
		this.mxVirtualId = mxVirtualId;
	}

	public String getInUse() {
		return inUse;
	}

	public void setInUse(String inUse) {
		this.inUse = inUse;
	}

    /**
     * Sets only the key and the type. Every other field, inUse included, stays null.
     */
    public PubMenuSys(String menuSysID, String typeID) {
        this.menuSysID = menuSysID;
        this.typeID = typeID;
    }

    public String getMenuSysID() {
        return this.menuSysID;
    }

    public void setMenuSysID(String menuSysID) {
        this.menuSysID = menuSysID;
    }

    /**
     * @return the menuCode
     */
    public String getMenuCode() {
        return menuCode;
    }

    /**
     * @param menuCode the menuCode to set
     */
    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    public String getTypeID() {
        return typeID;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }

    public String getMenuAlias() {
        return menuAlias;
    }

    public void setMenuAlias(String menuAlias) {
        this.menuAlias = menuAlias;
    }

    public String getUrlNames() {
        return urlNames;
    }

    public void setUrlNames(String urlNames) {
        this.urlNames = urlNames;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    public Integer getMenuLevel() {
        return menuLevel;
    }

    public void setMenuLevel(Integer menuLevel) {
        this.menuLevel = menuLevel;
    }

    public Character getIsLeaf() {
        return isLeaf;
    }

    public void setIsLeaf(Character isLeaf) {
        this.isLeaf = isLeaf;
    }

    public Character getIsBtncontrol() {
        return isBtncontrol;
    }

    /**
     * The bean property name follows the accessor spelling isBtncontrol with a lowercase c, even
     * though this parameter is spelled isBtnControl.
     */
    public void setIsBtncontrol(Character isBtnControl) {
        this.isBtncontrol = isBtnControl;
    }

    public String getModuleID() {
        return moduleID;
    }

    public void setModuleID(String moduleID) {
        this.moduleID = moduleID;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        // The hex part is this object's hashCode, so it shifts whenever one of the eleven hashed
        // fields changes. A hash of 629 prints as 275.
        sb.append(this.getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        sb.append("menuSysID").append("='").append(getMenuSysID()).append("' ");
        sb.append("menuCode").append("='").append(getMenuCode()).append("' ");
        sb.append("typeID").append("='").append(getTypeID()).append("' ");
        sb.append("menuAlias").append("='").append(getMenuAlias()).append("' ");
        sb.append("urlNames").append("='").append(getUrlNames()).append("' ");
        sb.append("parentID").append("='").append(getParentID()).append("' ");
        // Integer and Character values print through their own toString. seq 3 shows as seq='3',
        // and null shows as seq='null'.
        sb.append("seq").append("='").append(getSeq()).append("' ");
        sb.append("menuLevel").append("='").append(getMenuLevel()).append("' ");
        sb.append("isLeaf").append("='").append(getIsLeaf()).append("' ");
        // The label is spelled isBtnControl with a capital C, unlike the isBtncontrol property.
        sb.append("isBtnControl").append("='").append(getIsBtncontrol()).append("' ");
        sb.append("moduleID").append("='").append(getModuleID()).append("' ");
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
        // instanceof also accepts subclasses of PubMenuSys.
        if (!(other instanceof PubMenuSys)) {
            return false;
        }
        PubMenuSys castOther = (PubMenuSys)other;
        // Each field matches when both sides are the same reference (both null included) or both
        // are non-null and equals agrees. For seq, menuLevel, isLeaf and isBtncontrol, the == test
        // catches only identical boxed objects, so two separate Integer 1000 values fall through
        // to equals and still match.
        return ((this.getMenuSysID() == castOther.getMenuSysID())
            || (this.getMenuSysID() != null && castOther.getMenuSysID() != null && this.getMenuSysID().equals(
                castOther.getMenuSysID())))
            && ((this.getMenuCode() == castOther.getMenuCode())
                || (this.getMenuCode() != null && castOther.getMenuCode() != null && this.getMenuCode().equals(
                    castOther.getMenuCode())))
            && ((this.getTypeID() == castOther.getTypeID()) || (this.getTypeID() != null
                && castOther.getTypeID() != null && this.getTypeID().equals(castOther.getTypeID())))
            && ((this.getMenuAlias() == castOther.getMenuAlias()) || (this.getMenuAlias() != null
                && castOther.getMenuAlias() != null && this.getMenuAlias().equals(castOther.getMenuAlias())))
            && ((this.getUrlNames() == castOther.getUrlNames()) || (this.getUrlNames() != null
                && castOther.getUrlNames() != null && this.getUrlNames().equals(castOther.getUrlNames())))
            && ((this.getParentID() == castOther.getParentID()) || (this.getParentID() != null
                && castOther.getParentID() != null && this.getParentID().equals(castOther.getParentID())))
            && ((this.getSeq() == castOther.getSeq()) || (this.getSeq() != null && castOther.getSeq() != null && this
                .getSeq().equals(castOther.getSeq())))
            && ((this.getMenuLevel() == castOther.getMenuLevel()) || (this.getMenuLevel() != null
                && castOther.getMenuLevel() != null && this.getMenuLevel().equals(castOther.getMenuLevel())))
            && ((this.getIsLeaf() == castOther.getIsLeaf()) || (this.getIsLeaf() != null
                && castOther.getIsLeaf() != null && this.getIsLeaf().equals(castOther.getIsLeaf())))
            && ((this.getIsBtncontrol() == castOther.getIsBtncontrol()) || (this.getIsBtncontrol() != null
                && castOther.getIsBtncontrol() != null && this.getIsBtncontrol().equals(castOther.getIsBtncontrol())))
            && ((this.getModuleID() == castOther.getModuleID()) || (this.getModuleID() != null
                && castOther.getModuleID() != null && this.getModuleID().equals(castOther.getModuleID())));
    }

    @Override
    public int hashCode() {
        // Seed 17 and multiplier 37 run over the same eleven fields that equals compares. Overflow
        // of the int wraps silently.
        int result = 17;
        // A null field adds 0. With menuSysID null the result is 17*37 = 629.
        result = 37 * result + (getMenuSysID() == null ? 0 : this.getMenuSysID().hashCode());
        result = 37 * result + (getMenuCode() == null ? 0 : this.getMenuCode().hashCode());
        result = 37 * result + (getTypeID() == null ? 0 : this.getTypeID().hashCode());
        result = 37 * result + (getMenuAlias() == null ? 0 : this.getMenuAlias().hashCode());
        result = 37 * result + (getUrlNames() == null ? 0 : this.getUrlNames().hashCode());
        result = 37 * result + (getParentID() == null ? 0 : this.getParentID().hashCode());
        // Integer.hashCode is the int value itself, so seq 3 adds 3 at this step.
        // Character.hashCode below is likewise the char code.
        result = 37 * result + (getSeq() == null ? 0 : this.getSeq().hashCode());
        result = 37 * result + (getMenuLevel() == null ? 0 : this.getMenuLevel().hashCode());
        result = 37 * result + (getIsLeaf() == null ? 0 : this.getIsLeaf().hashCode());
        result = 37 * result + (getIsBtncontrol() == null ? 0 : this.getIsBtncontrol().hashCode());
        result = 37 * result + (getModuleID() == null ? 0 : this.getModuleID().hashCode());
        return result;
    }
}
