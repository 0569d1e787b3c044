/*
 * Turns JDOM elements from an XML reply into view objects for menus, organisation units, users,
 * roles, parameters and buttons, plus a map of a user's identity and role ids and a bare login
 * code. Each static method looks up fixed child element names under the element it is given, reads
 * their trimmed text, and passes it to the matching setter or map key, skipping any value whose
 * text is the literal word "null". The methods share no state and can be called in any order, and
 * each mapping method builds a new object on every call. Callers must pass an element whose direct
 * children include every name a method reads, because getChild returns null for a missing child
 * and the following getTextTrim call then throws NullPointerException.
 */
package com.evtevia.uap.lbss.client.utils;

import com.evtevia.uap.lbss.po.view.PubMenuButton;
import com.evtevia.uap.lbss.po.view.PubMenuSys;
import com.evtevia.uap.lbss.po.view.PubPara;
import com.evtevia.uap.lbss.po.view.PubRoles;
import com.evtevia.uap.lbss.po.view.PubStru;
import com.evtevia.uap.lbss.po.view.PubUsers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * Has no fields, so calls on different elements never see each other's data.
 */
public class XMLToObject {

	/**
	 * 获取功能列表
	 */
	public static PubMenuSys getISCPubMenuSys(Element el) {
		// The menu element must contain all eleven children read below, MenuSysID through
		// ModuleID. The string fields accept any text other than "null", while IsLeaf, MenuLevel,
		// Seq and IsBtncontrol are set only when their text is non-empty.
		PubMenuSys menu = new PubMenuSys();

		// The text comes back trimmed. An empty element yields "", which is not "null", so the
		// setter receives "", except for the char and number fields, which skip it.
		if (el.getChild("MenuSysID").getTextTrim() != null && !el.getChild("MenuSysID").getTextTrim().equals("null")) {
			// The comparison is exact and case-sensitive, so only "null" itself is skipped. Text
			// such as "NULL" or "nullable" is copied as it is, and a skipped field keeps whatever
			// value the new PubMenuSys starts with.
			menu.setMenuSysID(el.getChild("MenuSysID").getTextTrim());
		}
		if (el.getChild("MenuCode").getTextTrim() != null && !el.getChild("MenuCode").getTextTrim().equals("null")) {
			menu.setMenuCode(el.getChild("MenuCode").getTextTrim());
		}
		if (el.getChild("MenuAlias").getTextTrim() != null && !el.getChild("MenuAlias").getTextTrim().equals("null")) {
			menu.setMenuAlias(el.getChild("MenuAlias").getTextTrim());
		}
		if (el.getChild("UrlNames").getTextTrim() != null && !el.getChild("UrlNames").getTextTrim().equals("null")) {
			menu.setUrlNames(el.getChild("UrlNames").getTextTrim());
		}
		if (el.getChild("ParentID").getTextTrim() != null && !el.getChild("ParentID").getTextTrim().equals("null")) {
			menu.setParentID(el.getChild("ParentID").getTextTrim());
		}
		if (el.getChild("IsLeaf").getTextTrim().length() > 0 && !el.getChild("IsLeaf").getTextTrim().equals("null")) {
			// Only the first character is kept. "Y" and "Yes" both give 'Y'.
			menu.setIsLeaf(el.getChild("IsLeaf").getTextTrim().charAt(0));
		}
		if (el.getChild("MenuLevel").getTextTrim().length() > 0 && !el.getChild("MenuLevel").getTextTrim().equals("null")) {
			// The text must be a decimal integer after trimming. " 3 " gives 3, while "3.0"
			// throws NumberFormatException and the whole mapping fails.
			menu.setMenuLevel(Integer.valueOf(el.getChild("MenuLevel").getTextTrim()));
		}
		if (el.getChild("Seq").getTextTrim().length() > 0 && !el.getChild("Seq").getTextTrim().equals("null")) {
			// Seq follows the same decimal-integer rule as MenuLevel, so a value such as "12a"
			// aborts the whole mapping.
			menu.setSeq(Integer.valueOf(el.getChild("Seq").getTextTrim()));
		}
		if (el.getChild("TypeID").getTextTrim() != null && !el.getChild("TypeID").getTextTrim().equals("null")) {
			menu.setTypeID(el.getChild("TypeID").getTextTrim());
		}
		if (el.getChild("IsBtncontrol").getTextTrim().length() > 0 && !el.getChild("IsBtncontrol").getTextTrim().equals("null")) {
			// Only the first character is stored, as for IsLeaf, so "N" and "No" both give 'N'.
			menu.setIsBtncontrol(el.getChild("IsBtncontrol").getTextTrim().charAt(0));
		}
		if (el.getChild("ModuleID").getTextTrim() != null && !el.getChild("ModuleID").getTextTrim().equals("null")) {
			menu.setModuleID(el.getChild("ModuleID").getTextTrim());
		}
		
		return menu;
	}
	
	/**
	 * 获取组织对象
	 */
	public static PubStru getStru(Element el) {
		// Reads sixteen children of the organisation element. BeginDate and EndDate are kept as
		// raw text without parsing, so any date format in the XML passes through unchanged.
		PubStru stru = new PubStru();

		if (el.getChild("StruID").getTextTrim() != null && !el.getChild("StruID").getTextTrim().equals("null")) {
			stru.setStruID(el.getChild("StruID").getTextTrim());
		}
		if (el.getChild("StruCode").getTextTrim() != null && !el.getChild("StruCode").getTextTrim().equals("null")) {
			stru.setStruCode(el.getChild("StruCode").getTextTrim());
		}
		if (el.getChild("StruName").getTextTrim() != null && !el.getChild("StruName").getTextTrim().equals("null")) {
			stru.setStruName(el.getChild("StruName").getTextTrim());
		}
		if (el.getChild("ShortName").getTextTrim() != null && !el.getChild("ShortName").getTextTrim().equals("null")) {
			stru.setShortName(el.getChild("ShortName").getTextTrim());
		}
		if (el.getChild("StruAlias").getTextTrim() != null && !el.getChild("StruAlias").getTextTrim().equals("null")) {
			stru.setStruAlias(el.getChild("StruAlias").getTextTrim());
		}		
		if (el.getChild("StruTypeID").getTextTrim() != null && !el.getChild("StruTypeID").getTextTrim().equals("null")) {
			stru.setStruTypeID(el.getChild("StruTypeID").getTextTrim());
		}
		if (el.getChild("WorkplaceId").getTextTrim() != null && !el.getChild("WorkplaceId").getTextTrim().equals("null")) {
			// Element names are matched case-sensitively, so this child must be spelled
			// "WorkplaceId" with a lower-case d. An element named "WorkplaceID" would not be found
			// and the call would throw NullPointerException.
			stru.setWorkplaceId(el.getChild("WorkplaceId").getTextTrim());
		}
		if (el.getChild("ParentID").getTextTrim() != null && !el.getChild("ParentID").getTextTrim().equals("null")) {
			stru.setParentID(el.getChild("ParentID").getTextTrim());
		}
		if (el.getChild("PrincipalID").getTextTrim() != null && !el.getChild("PrincipalID").getTextTrim().equals("null")) {
			stru.setPrincipalID(el.getChild("PrincipalID").getTextTrim());
		}
		if (el.getChild("BeginDate").getTextTrim() != null && !el.getChild("BeginDate").getTextTrim().equals("null")) {
			stru.setBeginDate(el.getChild("BeginDate").getTextTrim());
		}
		if (el.getChild("EndDate").getTextTrim() != null && !el.getChild("EndDate").getTextTrim().equals("null")) {
			stru.setEndDate(el.getChild("EndDate").getTextTrim());
		}
		if (el.getChild("IsLeaf").getTextTrim().length() > 0 && !el.getChild("IsLeaf").getTextTrim().equals("null")) {
			// IsLeaf is the only char field in the organisation mapping: it keeps the first
			// character and is skipped when empty. InUse below is copied as a whole string.
			stru.setIsLeaf(el.getChild("IsLeaf").getTextTrim().charAt(0));
		}
		if (el.getChild("InUse").getTextTrim() != null && !el.getChild("InUse").getTextTrim().equals("null")) {
			stru.setInUse(el.getChild("InUse").getTextTrim());
		}
		if (el.getChild("DepartmentID").getTextTrim() != null && !el.getChild("DepartmentID").getTextTrim().equals("null")) {
			stru.setDepartmentID(el.getChild("DepartmentID").getTextTrim());
		}
		if (el.getChild("GradeFlag").getTextTrim() != null && !el.getChild("GradeFlag").getTextTrim().equals("null")) {
			stru.setGradeFlag(el.getChild("GradeFlag").getTextTrim());
		}
		if (el.getChild("CompanyID").getTextTrim() != null && !el.getChild("CompanyID").getTextTrim().equals("null")) {
			stru.setCompanyID(el.getChild("CompanyID").getTextTrim());
		}
		return stru;
	}
	
	public static PubUsers getUser(Element el) {
		// Maps a full user record from nineteen children, UserID through InUse. Every string
		// field, including UserPassword, is stored as its trimmed text without any further
		// conversion.
		PubUsers user = new PubUsers();

		if (el.getChild("UserID").getTextTrim() != null && !el.getChild("UserID").getTextTrim().equals("null")) {
			user.setUserID(el.getChild("UserID").getTextTrim());
		}
		if (el.getChild("UserName").getTextTrim() != null && !el.getChild("UserName").getTextTrim().equals("null")) {
			user.setUserName(el.getChild("UserName").getTextTrim());
		}
		if (el.getChild("UserCode").getTextTrim() != null && !el.getChild("UserCode").getTextTrim().equals("null")) {
			user.setUserCode(el.getChild("UserCode").getTextTrim());
		}
		if (el.getChild("UserPassword").getTextTrim() != null && !el.getChild("UserPassword").getTextTrim().equals("null")) {
			user.setUserPassword(el.getChild("UserPassword").getTextTrim());
		}
		if (el.getChild("AccountStatus").getTextTrim() != null && !el.getChild("AccountStatus").getTextTrim().equals("null")) {
			// AccountStatus codes are translated before they are stored: "11" becomes "1", "00"
			// and an empty value become "2", and "10" becomes "4". Any other text, such as "01" or
			// "3", is stored unchanged. None of the results "1", "2" or "4" matches a later test,
			// so each input is rewritten at most once.
			String state = el.getChild("AccountStatus").getTextTrim();
			if(state.equals("11")){
				state = "1";
			}
			// An AccountStatus element with no text reaches this branch as "", so it is stored as
			// "2" rather than left unset.
			if(state.equals("00") ||state.equals("")){
				state = "2";
			}
			if(state.equals("10")){
				state = "4";
			}
			user.setAccountStatus(state);
		}
		if (el.getChild("Mobile").getTextTrim() != null && !el.getChild("Mobile").getTextTrim().equals("null")) {
			user.setMobile(el.getChild("Mobile").getTextTrim());
		}
		if (el.getChild("Email").getTextTrim() != null && !el.getChild("Email").getTextTrim().equals("null")) {
			// The XML child is named "Email" while the setter is seteMail, so renaming either side
			// means changing this line as well.
			user.seteMail(el.getChild("Email").getTextTrim());
		}	
		if (el.getChild("CorporationID").getTextTrim() != null && !el.getChild("CorporationID").getTextTrim().equals("null")) {
			user.setCorporationID(el.getChild("CorporationID").getTextTrim());
		}	
		if (el.getChild("SecurityLevel").getTextTrim() != null && !el.getChild("SecurityLevel").getTextTrim().equals("null")) {
			user.setSecurityLevel(el.getChild("SecurityLevel").getTextTrim());
		}	
		if (el.getChild("MaxSessions").getTextTrim().length() > 0 && !el.getChild("MaxSessions").getTextTrim().equals("null")) {
			// Same integer rule as the menu fields: a non-numeric MaxSessions throws
			// NumberFormatException.
			user.setMaxSessions(Integer.parseInt(el.getChild("MaxSessions").getTextTrim()));
		}	
		if (el.getChild("IsSys").getTextTrim() != null && !el.getChild("IsSys").getTextTrim().equals("null")) {
			user.setIsSys(el.getChild("IsSys").getTextTrim());
		}	
		if (el.getChild("Msn").getTextTrim() != null && !el.getChild("Msn").getTextTrim().equals("null")) {
			user.setMsn(el.getChild("Msn").getTextTrim());
		}	
		if (el.getChild("QQ").getTextTrim() != null && !el.getChild("QQ").getTextTrim().equals("null")) {
			user.setQq(el.getChild("QQ").getTextTrim());
		}	
		if (el.getChild("PswdTime").getTextTrim() != null && !el.getChild("PswdTime").getTextTrim().equals("null")) {
			// The three password-time children map to the underscore setters setPswd_time,
			// setPswd_upt_time and setPswd_upt, and their text is stored unparsed.
			user.setPswd_time(el.getChild("PswdTime").getTextTrim());
		}	
		if (el.getChild("PswdUptTime").getTextTrim() != null && !el.getChild("PswdUptTime").getTextTrim().equals("null")) {
			user.setPswd_upt_time(el.getChild("PswdUptTime").getTextTrim());
		}	
		if (el.getChild("PswdUpt").getTextTrim() != null && !el.getChild("PswdUpt").getTextTrim().equals("null")) {
			user.setPswd_upt(el.getChild("PswdUpt").getTextTrim());
		}	
		if (el.getChild("CreateTime").getTextTrim() != null && !el.getChild("CreateTime").getTextTrim().equals("null")) {
			user.setCreateTime(el.getChild("CreateTime").getTextTrim());
		}	
		if (el.getChild("EmployeeID").getTextTrim() != null && !el.getChild("EmployeeID").getTextTrim().equals("null")) {
			user.setEmployeeID(el.getChild("EmployeeID").getTextTrim());
		}	
		if (el.getChild("InUse").getTextTrim() != null && !el.getChild("InUse").getTextTrim().equals("null")) {
			user.setInUse(el.getChild("InUse").getTextTrim());
		}																		
		
		return user;
	}
	
	public static PubUsers getUserPart(Element el) {
		// Maps only UserID, UserName, UserCode and Mobile, so the element needs just these four
		// children. Every other PubUsers field is left as the constructor sets it, and no
		// AccountStatus translation happens here.
		PubUsers user = new PubUsers();

		if (el.getChild("UserID").getTextTrim() != null && !el.getChild("UserID").getTextTrim().equals("null")) {
			user.setUserID(el.getChild("UserID").getTextTrim());
		}
		if (el.getChild("UserName").getTextTrim() != null && !el.getChild("UserName").getTextTrim().equals("null")) {
			user.setUserName(el.getChild("UserName").getTextTrim());
		}
		if (el.getChild("UserCode").getTextTrim() != null && !el.getChild("UserCode").getTextTrim().equals("null")) {
			user.setUserCode(el.getChild("UserCode").getTextTrim());
		}		
		if (el.getChild("Mobile").getTextTrim() != null && !el.getChild("Mobile").getTextTrim().equals("null")) {
			user.setMobile(el.getChild("Mobile").getTextTrim());
		}
		
		return user;
	}
	
	public static PubRoles getRole(Element el) {
		// Role children mix naming styles: "Is_Sys" and "In_Use" carry underscores, unlike the
		// "IsSys" and "InUse" names that getUser reads. A role element using the user spelling
		// makes getChild return null, and the call then throws NullPointerException.
		PubRoles role = new PubRoles();

		if (el.getChild("RoleID").getTextTrim() != null && !el.getChild("RoleID").getTextTrim().equals("null")) {
			role.setRoleID(el.getChild("RoleID").getTextTrim());
		}
		if (el.getChild("RoleName").getTextTrim() != null && !el.getChild("RoleName").getTextTrim().equals("null")) {
			role.setRoleName(el.getChild("RoleName").getTextTrim());
		}
		if (el.getChild("RoleAlias").getTextTrim() != null && !el.getChild("RoleAlias").getTextTrim().equals("null")) {
			role.setRoleAlias(el.getChild("RoleAlias").getTextTrim());
		}
		if (el.getChild("Is_Sys").getTextTrim() != null && !el.getChild("Is_Sys").getTextTrim().equals("null")) {
			role.setIsSys(el.getChild("Is_Sys").getTextTrim());
		}
		if (el.getChild("In_Use").getTextTrim() != null && !el.getChild("In_Use").getTextTrim().equals("null")) {
			role.setInUse(el.getChild("In_Use").getTextTrim());
		}
		if (el.getChild("CorporationID").getTextTrim() != null && !el.getChild("CorporationID").getTextTrim().equals("null")) {
			role.setCorporationID(el.getChild("CorporationID").getTextTrim());
		}
		if (el.getChild("RoleFlag").getTextTrim() != null && !el.getChild("RoleFlag").getTextTrim().equals("null")) {
			role.setRoleFlag(el.getChild("RoleFlag").getTextTrim());
		}
		if (el.getChild("CompanyID").getTextTrim() != null && !el.getChild("CompanyID").getTextTrim().equals("null")) {
			role.setCompanyID(el.getChild("CompanyID").getTextTrim());
		}
		
		return role;
		
	}

	/**
	 * 获取通过UserID业务查询返回的信息
	 */
	public static Map<String, Object> getInfoByUserID(Element root) {
		// Builds a map with up to five keys: "userID", "userCode", "userName", "struType" and
		// "roleids". A key is absent when its child's text is "null", so callers should test with
		// containsKey or check get for null instead of assuming every key exists.
		Map<String,Object> map = new HashMap<String, Object>();
		List<String> list = new ArrayList<String>();
		String userID = null;
		String userCode = null;
		String userName = null;
		String struType = null;
		if (root.getChild("UserID").getTextTrim() != null && !root.getChild("UserID").getTextTrim().equals("null")) {
			userID = (root.getChild("UserID").getTextTrim());
			map.put("userID", userID);
		}
		if (root.getChild("UserCode").getTextTrim() != null && !root.getChild("UserCode").getTextTrim().equals("null")) {
			userCode = (root.getChild("UserCode").getTextTrim());
			map.put("userCode", userCode);
		}
		if (root.getChild("UserName").getTextTrim() != null && !root.getChild("UserName").getTextTrim().equals("null")) {
			userName = (root.getChild("UserName").getTextTrim());
			map.put("userName", userName);
		}
		if (root.getChild("StruType").getTextTrim() != null && !root.getChild("StruType").getTextTrim().equals("null")) {
			struType = (root.getChild("StruType").getTextTrim());
			map.put("struType", struType);
		}
		// The test reads the roleids element's own text. For a parent that holds only child
		// elements this is "" after trimming, so the list is built unless that text is the word
		// "null".
		if (root.getChild("roleids").getTextTrim() != null && !root.getChild("roleids").getTextTrim().equals("null")) {
			Element roleids = root.getChild("roleids");
			List childrenList = roleids.getChildren();
			// Each direct child of roleids adds its trimmed text in document order, whatever its
			// element name. For example, <roleids><id>R1</id><id> R2 </id></roleids> gives ["R1",
			// "R2"], and empty children add "" entries instead of being skipped. The child list is
			// raw-typed, which is why each entry is cast to Element.
			for(int i = 0 ; i < childrenList.size() ; i ++) {
				Element el = (Element) childrenList.get(i);
				list.add(el.getTextTrim());
			}		
			// When roleids has no children, the map still gets an empty list under "roleids", so
			// the key's presence does not mean the user has any roles.
			map.put("roleids", list);			
		}	
		return map;
		
	}
	
	public static PubPara getPara(Element el) {
		// Maps the four parameter children. ParaValue is kept as text, so any typing or conversion
		// is left to the caller.
		PubPara para = new PubPara();

		if (el.getChild("ParaID").getTextTrim() != null && !el.getChild("ParaID").getTextTrim().equals("null")) {
			para.setParaID(el.getChild("ParaID").getTextTrim());
		}
		if (el.getChild("ParaName").getTextTrim() != null && !el.getChild("ParaName").getTextTrim().equals("null")) {
			para.setParaName(el.getChild("ParaName").getTextTrim());
		}
		if (el.getChild("ParaDesc").getTextTrim() != null && !el.getChild("ParaDesc").getTextTrim().equals("null")) {
			para.setParaDesc(el.getChild("ParaDesc").getTextTrim());
		}
		if (el.getChild("ParaValue").getTextTrim() != null && !el.getChild("ParaValue").getTextTrim().equals("null")) {
			para.setParaValue(el.getChild("ParaValue").getTextTrim());
		}
		return para;
	}	
	
	public static PubMenuButton getButton(Element el) {
		// Button children start with a lower-case letter ("buttonID", "menuSysID", "inUse",
		// "vdef1"), unlike the other mappings. Because lookups are case-sensitive, an element
		// named "ButtonID" would not be found.
		PubMenuButton button = new PubMenuButton();

		if (el.getChild("buttonID").getTextTrim() != null && !el.getChild("buttonID").getTextTrim().equals("null")) {
			button.setButtonID(el.getChild("buttonID").getTextTrim());
		}
		if (el.getChild("buttonCode").getTextTrim() != null && !el.getChild("buttonCode").getTextTrim().equals("null")) {
			button.setButtonCode(el.getChild("buttonCode").getTextTrim());
		}
		if (el.getChild("buttonName").getTextTrim() != null && !el.getChild("buttonName").getTextTrim().equals("null")) {
			button.setButtonName(el.getChild("buttonName").getTextTrim());
		}
		if (el.getChild("buttonURL").getTextTrim() != null && !el.getChild("buttonURL").getTextTrim().equals("null")) {
			button.setButtonURL(el.getChild("buttonURL").getTextTrim());
		}
		if (el.getChild("menuSysID").getTextTrim() != null && !el.getChild("menuSysID").getTextTrim().equals("null")) {
			button.setMenuSysID(el.getChild("menuSysID").getTextTrim());
		}
		if (el.getChild("inUse").getTextTrim() != null && !el.getChild("inUse").getTextTrim().equals("null")) {
			button.setInUse(el.getChild("inUse").getTextTrim());
		}
		if (el.getChild("vdef1").getTextTrim() != null && !el.getChild("vdef1").getTextTrim().equals("null")) {
			// The three vdef children are copied as free text under the same "null" rule as every
			// other string field.
			button.setVdef1(el.getChild("vdef1").getTextTrim());
		}
		if (el.getChild("vdef2").getTextTrim() != null && !el.getChild("vdef2").getTextTrim().equals("null")) {
			button.setVdef2(el.getChild("vdef2").getTextTrim());
		}
		if (el.getChild("vdef3").getTextTrim() != null && !el.getChild("vdef3").getTextTrim().equals("null")) {
			button.setVdef3(el.getChild("vdef3").getTextTrim());
		}																		
		
		return button;
	}

	public static String getUserCode(Element el) {
		// Returns null only when the UserCode text is the word "null"; an empty UserCode returns
		// "". A missing UserCode child throws NullPointerException before anything is returned.
		String loginCode = null;
		if (el.getChild("UserCode").getTextTrim() != null && !el.getChild("UserCode").getTextTrim().equals("null")) {
			loginCode = el.getChild("UserCode").getTextTrim();
		}
		return loginCode;
	}
}
