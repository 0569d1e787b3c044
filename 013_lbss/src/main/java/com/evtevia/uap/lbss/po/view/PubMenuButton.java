/*
 * Holds one button entry that belongs to a menu, as a serializable bean whose blank checks are
 * declared with Bean Validation annotations for a validator to enforce. Getters and setters only
 * store and return fields. toString, equals and hashCode read through the getters, and toString
 * also prints the hashCode result. Equality and hashing use the same eight fields (buttonID,
 * buttonCode, buttonName, buttonURL, menuSysID and vdef1 to vdef3), so two instances that agree on
 * those compare equal and hash alike whatever their inUse or mxVirtualId.
 */
package com.evtevia.uap.lbss.po.view;

import java.io.Serializable;

import org.hibernate.validator.constraints.NotBlank;

public class PubMenuButton implements Serializable {
    /**
     * Fixed stream version id. If it is changed, previously serialized instances fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -7686254569240393237L;
    /**
     * Carries no constraint, so it may be null on a new button. equals and hashCode treat null
     * here as a value of its own.
     */
    private String            buttonID;
    @NotBlank(message = "不能为空")
    private String            buttonCode;
    @NotBlank(message = "不能为空")
    private String            buttonName;
    private String            buttonURL;
    // 菜单id,表示此按钮属于某个菜单
    @NotBlank(message = "不能为空")
    private String            menuSysID;
    /**
     * vdef1 to vdef3 carry no constraints, and all three take part in toString, equals and
     * hashCode.
     */
    private String vdef1;
    private String vdef2;
    private String vdef3;
    /**
     * Required when validated, yet only its own getter reads it: toString, equals and hashCode do
     * not use it.
     */
    @NotBlank(message = "不能为空")
    private String inUse;

	/**
	 * Only stored and returned; none of toString, equals or hashCode reads it.
	 */
	private String mxVirtualId;

    public String getInUse() {
		return inUse;
	}

	public void setInUse(String inUse) {
		this.inUse = inUse;
	}

    /**
     * Leaves every field null, so a bean filled this way passes validation only after buttonCode,
     * buttonName, menuSysID and inUse are set.
     */
    public PubMenuButton() {
    }

    /**
     * Sets only code, name, URL and menu id. buttonID, vdef1 to vdef3, inUse and mxVirtualId stay
     * null, so inUse must still be set before validation can pass.
     */
    public PubMenuButton(String button_code, String button_name, String button_url, String menu_id) {
        this.buttonCode = button_code;
        this.buttonName = button_name;
        this.buttonURL = button_url;
        this.menuSysID = menu_id;
    }

	public String getMxVirtualId() {
		return mxVirtualId;
	}

	public void setMxVirtualId(String mxVirtualId) {
		this.mxVirtualId = mxVirtualId;
	}

	public String getButtonID() {
        return this.buttonID;
    }

    public void setButtonID(String button_id) {
        this.buttonID = button_id;
    }

    public String getButtonCode() {
        return this.buttonCode;
    }

    public void setButtonCode(String button_code) {
        this.buttonCode = button_code;
    }

    public String getButtonName() {
        return this.buttonName;
    }

    public void setButtonName(String button_name) {
        this.buttonName = button_name;
    }

    public String getButtonURL() {
        return this.buttonURL;
    }

    public void setButtonURL(String button_url) {
        this.buttonURL = button_url;
    }

    public String getMenuSysID() {
        return menuSysID;
    }

    public void setMenuSysID(String menu_id) {
        this.menuSysID = menu_id;
    }

    public String getVdef1() {
        return vdef1;
    }

    public void setVdef1(String vdef1) {
        this.vdef1 = vdef1;
    }

    public String getVdef2() {
        return vdef2;
    }

    public void setVdef2(String vdef2) {
        this.vdef2 = vdef2;
    }

    public String getVdef3() {
        return vdef3;
    }

    public void setVdef3(String vdef3) {
        this.vdef3 = vdef3;
    }

    @Override
    public String toString() {
        // Builds a one-line debug text. A null field prints as the word null between the quotes,
        // for example button_id='null'.
        final StringBuffer sb = new StringBuffer();
        // The hex part is this object's hashCode, so it changes whenever a hashed field changes.
        // For example, a hash of 629 prints as 275.
        sb.append(this.getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        // Labels use underscore names rather than the field names, and menuSysID is printed under
        // the label menu_id.
        sb.append("button_id").append("='").append(getButtonID()).append("' ");
        sb.append("button_code").append("='").append(getButtonCode()).append("' ");
        sb.append("button_name").append("='").append(getButtonName()).append("' ");
        sb.append("button_url").append("='").append(getButtonURL()).append("' ");
        sb.append("menu_id").append("='").append(getMenuSysID()).append("' ");
        sb.append("vdef1").append("='").append(getVdef1()).append("' ");
        sb.append("vdef2").append("='").append(getVdef2()).append("' ");
        sb.append("vdef3").append("='").append(getVdef3()).append("' ");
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
        // instanceof also accepts subclasses of PubMenuButton.
        if (!(other instanceof PubMenuButton)) {
            return false;
        }
        PubMenuButton castOther = (PubMenuButton)other;
        // A field matches if both getters return the same reference (including both null), or if
        // both are non-null and String.equals agrees. A null against "" fails. The && chain stops
        // at the first mismatch.
        return ((this.getButtonID() == castOther.getButtonID()) || (this.getButtonID() != null
            && castOther.getButtonID() != null && this.getButtonID().equals(castOther.getButtonID())))
            && ((this.getButtonCode() == castOther.getButtonCode())
                || (this.getButtonCode() != null && castOther.getButtonCode() != null
                    && this.getButtonCode().equals(castOther.getButtonCode())))
            && ((this.getButtonName() == castOther.getButtonName())
                || (this.getButtonName() != null && castOther.getButtonName() != null
                    && this.getButtonName().equals(castOther.getButtonName())))
            && ((this.getButtonURL() == castOther.getButtonURL())
                || (this.getButtonURL() != null && castOther.getButtonURL() != null
                    && this.getButtonURL().equals(castOther.getButtonURL())))
            && ((this.getMenuSysID() == castOther.getMenuSysID())
                || (this.getMenuSysID() != null && castOther.getMenuSysID() != null
                    && this.getMenuSysID().equals(castOther.getMenuSysID())))
            && ((this.getVdef1() == castOther.getVdef1()) || (this.getVdef1() != null
                && castOther.getVdef1() != null && this.getVdef1().equals(castOther.getVdef1())))
            && ((this.getVdef2() == castOther.getVdef2()) || (this.getVdef2() != null
                && castOther.getVdef2() != null && this.getVdef2().equals(castOther.getVdef2())))
            && ((this.getVdef3() == castOther.getVdef3()) || (this.getVdef3() != null
                && castOther.getVdef3() != null && this.getVdef3().equals(castOther.getVdef3())));
    }

    @Override
    public int hashCode() {
        // Seed 17 and multiplier 37 run over the same eight fields that equals compares, so equal
        // objects get equal hashes. Overflow of the int wraps silently.
        int result = 17;
        // A null field adds 0. With buttonID null the result is 17*37 = 629, and a second null
        // field gives 629*37 = 23273.
        result = 37 * result + (getButtonID() == null ? 0 : this.getButtonID().hashCode());
        result = 37 * result + (getButtonCode() == null ? 0 : this.getButtonCode().hashCode());
        result = 37 * result + (getButtonName() == null ? 0 : this.getButtonName().hashCode());
        result = 37 * result + (getButtonURL() == null ? 0 : this.getButtonURL().hashCode());
        result = 37 * result + (getMenuSysID() == null ? 0 : this.getMenuSysID().hashCode());
        result = 37 * result + (getVdef1() == null ? 0 : this.getVdef1().hashCode());
        result = 37 * result + (getVdef2() == null ? 0 : this.getVdef2().hashCode());
        result = 37 * result + (getVdef3() == null ? 0 : this.getVdef3().hashCode());
        return result;
    }
}
