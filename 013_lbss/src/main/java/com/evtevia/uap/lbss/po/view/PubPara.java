/*
 * Holds one named parameter with its description and value as a serializable bean, with blank and
 * length checks declared for Bean Validation. Accessors only store and return fields. toString,
 * equals and hashCode read all five fields through the getters, mxVirtualId included, and toString
 * prints the hashCode result in hex.
 */
package com.evtevia.uap.lbss.po.view;

import java.io.Serializable;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

/**
 * 参数属性class.
 *
 */
public class PubPara implements Serializable {
    /**
     * Unconstrained, so it may be null on a parameter that has not been stored yet. equals and
     * hashCode treat null as a value of its own.
     */
    private String              paraID;
    @NotBlank(message = "不能为空")
    @Length(min = 0, max = 50, message = "长度不符合要求，最大长度不能超过50！")
    private String              paraName;
    /**
     * Same pair of checks as the name, but the bound is 100 characters.
     */
    @NotBlank(message = "不能为空")
    @Length(min = 0, max = 100, message = "长度不符合要求，最大长度不能超过100！")
    private String              paraDesc;
    /**
     * Bounded at 50 characters like the name. The value is kept as text whatever it represents.
     */
    @NotBlank(message = "不能为空")
    @Length(min = 0, max = 50, message = "长度不符合要求，最大长度不能超过50！")
    private String              paraValue;
    
    private String mxVirtualId;

	/**
	 * Leaves every field null, so name, description and value must be set before validation can
	 * pass.
	 */
	public PubPara() {
    }
    
    /**
     * paraID and mxVirtualId stay null after this constructor.
     */
    public PubPara(String paraName, String paraDesc, String paraValue) {
        this.paraName = paraName;
        this.paraDesc = paraDesc;
        this.paraValue = paraValue;
    }

    public String getParaID() {
        return this.paraID;
    }

    public void setParaID(String paraID) {
        this.paraID = paraID;
    }

    public String getParaName() {
        return this.paraName;
    }

    public void setParaName(String paraName) {
        this.paraName = paraName;
    }

    public String getParaDesc() {
        return this.paraDesc;
    }

    public void setParaDesc(String paraDesc) {
        this.paraDesc = paraDesc;
    }

    public String getParaValue() {
        return this.paraValue;
    }

    public void setParaValue(String paraValue) {
        this.paraValue = paraValue;
    }


	public String getMxVirtualId() {
		return mxVirtualId;
	}

	public void setMxVirtualId(String mxVirtualId) {
		this.mxVirtualId = mxVirtualId;
	}



	@Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        // The hex part is hashCode over all five fields. A hash of 629 prints as 275.
        sb.append(this.getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        sb.append("paraID").append("='").append(getParaID()).append("' ");
        sb.append("paraName").append("='").append(getParaName()).append("' ");
        sb.append("paraDesc").append("='").append(getParaDesc()).append("' ");
        sb.append("paraValue").append("='").append(getParaValue()).append("' ");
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
        // instanceof also accepts subclasses of PubPara.
        if (!(other instanceof PubPara)) {
            return false;
        }
        PubPara castOther = (PubPara)other;
        // Each field matches when both sides are the same reference (both null included) or both
        // are non-null and String.equals agrees. A null against "" does not match.
        return ((this.getParaID() == castOther.getParaID()) || (this.getParaID() != null
            && castOther.getParaID() != null && this.getParaID().equals(castOther.getParaID())))
            && ((this.getParaName() == castOther.getParaName()) || (this.getParaName() != null
                && castOther.getParaName() != null && this.getParaName().equals(castOther.getParaName())))
            && ((this.getParaDesc() == castOther.getParaDesc()) || (this.getParaDesc() != null
                && castOther.getParaDesc() != null && this.getParaDesc().equals(castOther.getParaDesc())))
            && ((this.getParaValue() == castOther.getParaValue()) || (this.getParaValue() != null
            && castOther.getParaValue() != null && this.getParaValue().equals(castOther.getParaValue())))
            && ((this.getMxVirtualId() == castOther.getMxVirtualId()) || (this.getMxVirtualId() != null
                && castOther.getMxVirtualId() != null && this.getMxVirtualId().equals(castOther.getMxVirtualId())));
    }

    @Override
    public int hashCode() {
        // Seed 17 and multiplier 37 run over the same five fields that equals compares. Overflow
        // of the int wraps silently.
        int result = 17;
        // A null field adds 0. With paraID null the result is 17*37 = 629, and a null name next
        // gives 629*37 = 23273.
        result = 37 * result + (getParaID() == null ? 0 : this.getParaID().hashCode());
        result = 37 * result + (getParaName() == null ? 0 : this.getParaName().hashCode());
        result = 37 * result + (getParaDesc() == null ? 0 : this.getParaDesc().hashCode());
        result = 37 * result + (getParaValue() == null ? 0 : this.getParaValue().hashCode());
        result = 37 * result + (getMxVirtualId() == null ? 0 : this.getMxVirtualId().hashCode());
        return result;
    }
}
