/*
 * Converts JDOM XML elements that describe menus, departments, users, roles, organizations and
 * role groups into ISC model objects, or into a plain map for role data. Every method is static
 * and stateless: it builds a fresh object, reads named child elements of the element it is given,
 * and copies their trimmed text into setters. There are no fields, so calls share no state and may
 * run in any order. Most methods treat the literal text "null" as an absent value and leave the
 * field unset. Some methods also turn an InUse flag of "1" into a state code.
 */
package com.evtevia.uap.lbss.client.utils;

import com.evtevia.isc.core.orm.identity.Department;
import com.evtevia.isc.core.orm.identity.User;
import com.evtevia.isc.core.orm.organization.BusinessOrganization;
import com.evtevia.isc.core.orm.organization.OrganizationNature;
import com.evtevia.isc.core.orm.resource.Function;
import com.evtevia.isc.core.orm.role.OrganizationalRole;
import com.evtevia.isc.core.orm.role.Role;
import com.evtevia.isc.core.orm.role.RoleGroup;
import com.evtevia.uap.lbss.po.view.PubMenuSys;

import java.util.HashMap;
import java.util.Map;

import org.jdom.Element;

public class XMLToISCObject {

	/**
	 * Reads eleven named children of el. JDOM's getChild returns null for a missing child, so if
	 * any of them is absent the call ends in NullPointerException and no menu is returned. String
	 * fields take the trimmed text as it is, including an empty string.
	 */
	public static PubMenuSys getISCPubMenuSys(Element el) {
		PubMenuSys menu = new PubMenuSys();
		
		// A child whose trimmed text is the literal string "null" counts as absent, so the setter
		// is skipped and the field keeps its initial value. Empty text is skipped only for IsLeaf,
		// MenuLevel, Seq and IsBtncontrol, which are converted.
		if(el.getChild("MenuSysID").getTextTrim() != null && !el.getChild("MenuSysID").getTextTrim().equals("null")) menu.setMenuSysID(el.getChild("MenuSysID").getTextTrim());
		if(el.getChild("MenuCode").getTextTrim() != null && !el.getChild("MenuCode").getTextTrim().equals("null")) menu.setMenuCode(el.getChild("MenuCode").getTextTrim());
		if(el.getChild("MenuAlias").getTextTrim() != null && !el.getChild("MenuAlias").getTextTrim().equals("null")) menu.setMenuAlias(el.getChild("MenuAlias").getTextTrim());
		if(el.getChild("UrlNames").getTextTrim() != null && !el.getChild("UrlNames").getTextTrim().equals("null")) menu.setUrlNames(el.getChild("UrlNames").getTextTrim());
		if(el.getChild("ParentID").getTextTrim() != null && !el.getChild("ParentID").getTextTrim().equals("null")) menu.setParentID(el.getChild("ParentID").getTextTrim());
		// Only the first character is kept, for example "Y" from "Yes".
		if(el.getChild("IsLeaf").getTextTrim().length() > 0 && !el.getChild("IsLeaf").getTextTrim().equals("null")) menu.setIsLeaf(el.getChild("IsLeaf").getTextTrim().charAt(0));
		// MenuLevel and Seq must be decimal integers such as "3". Non-numeric text throws
		// NumberFormatException, and no menu is returned.
		if(el.getChild("MenuLevel").getTextTrim().length() > 0 && !el.getChild("MenuLevel").getTextTrim().equals("null")) menu.setMenuLevel(Integer.valueOf(el.getChild("MenuLevel").getTextTrim()));
		if(el.getChild("Seq").getTextTrim().length() > 0 && !el.getChild("Seq").getTextTrim().equals("null")) menu.setSeq(Integer.valueOf(el.getChild("Seq").getTextTrim()));
		if(el.getChild("TypeID").getTextTrim() != null && !el.getChild("TypeID").getTextTrim().equals("null")) menu.setTypeID(el.getChild("TypeID").getTextTrim());
		// As with IsLeaf, only the first character is stored, so "N" and "No" both give 'N'.
		if(el.getChild("IsBtncontrol").getTextTrim().length() > 0 && !el.getChild("IsBtncontrol").getTextTrim().equals("null")) menu.setIsBtncontrol(el.getChild("IsBtncontrol").getTextTrim().charAt(0));
		if(el.getChild("ModuleID").getTextTrim() != null && !el.getChild("ModuleID").getTextTrim().equals("null")) menu.setModuleID(el.getChild("ModuleID").getTextTrim());
		
		return menu;
	}
	
	/**
	 * 转化Function对象
	 * 
	 * @param el
	 * @return
	 */
	public static Function getFunction(Element el) {
		// Reads the same menu children as getISCPubMenuSys, but stores every value as a trimmed
		// string with no conversion. A non-numeric MenuLevel or Seq, which throws there, is
		// accepted here, and an empty IsLeaf or IsBtncontrol is set as an empty string rather than
		// skipped.
		Function function = new Function();
		
		if(el.getChild("MenuSysID").getTextTrim() != null && !el.getChild("MenuSysID").getTextTrim().equals("null")) function.setId(el.getChild("MenuSysID").getTextTrim());
		if(el.getChild("MenuCode").getTextTrim() != null && !el.getChild("MenuCode").getTextTrim().equals("null")) function.setCode(el.getChild("MenuCode").getTextTrim());
		if(el.getChild("MenuAlias").getTextTrim() != null && !el.getChild("MenuAlias").getTextTrim().equals("null")) function.setName(el.getChild("MenuAlias").getTextTrim());
		if(el.getChild("UrlNames").getTextTrim() != null && !el.getChild("UrlNames").getTextTrim().equals("null")) function.setUrl(el.getChild("UrlNames").getTextTrim());
		// Here ParentID fills busiCode. Below, MenuLevel fills isAvaliable, Seq fills isOutter,
		// TypeID fills nodeId, IsBtncontrol fills isAppShow and ModuleID fills systemId, so
		// changing either side of this mapping changes what each Function field holds.
		if(el.getChild("ParentID").getTextTrim() != null && !el.getChild("ParentID").getTextTrim().equals("null")) function.setBusiCode(el.getChild("ParentID").getTextTrim());
		if(el.getChild("IsLeaf").getTextTrim() != null && !el.getChild("IsLeaf").getTextTrim().equals("null")) function.setIsLeaf(el.getChild("IsLeaf").getTextTrim());
		if(el.getChild("MenuLevel").getTextTrim() != null && !el.getChild("MenuLevel").getTextTrim().equals("null")) function.setIsAvaliable(el.getChild("MenuLevel").getTextTrim());
		if(el.getChild("Seq").getTextTrim() != null && !el.getChild("Seq").getTextTrim().equals("null")) function.setIsOutter(el.getChild("Seq").getTextTrim());
		if(el.getChild("TypeID").getTextTrim() != null && !el.getChild("TypeID").getTextTrim().equals("null")) function.setNodeId(el.getChild("TypeID").getTextTrim());
		if(el.getChild("IsBtncontrol").getTextTrim() != null && !el.getChild("IsBtncontrol").getTextTrim().equals("null")) function.setIsAppShow(el.getChild("IsBtncontrol").getTextTrim());
		if(el.getChild("ModuleID").getTextTrim() != null && !el.getChild("ModuleID").getTextTrim().equals("null")) function.setSystemId(el.getChild("ModuleID").getTextTrim());

		return function;
	}

	public static String getISCDeployUrl(Element el) {
		// Unlike the other methods, this reads the element's own trimmed text rather than a named
		// child. It applies no "null" filtering, so text "null" is returned as that string.
		return el.getTextTrim();
	}

	/**
	 * 将Element转换成ISC中的部门对象
	 * 
	 * @param el
	 * @return
	 */
	public static Department getISCDepartment(Element el) {
		// Needs the children StruID, StruCode, StruName, ShortName, ParentID and InUse, and throws
		// NullPointerException if any is missing.
		Department department = new Department();
		
		if(el.getChild("StruID").getTextTrim() != null && !el.getChild("StruID").getTextTrim().equals("null")) department.setId(el.getChild("StruID").getTextTrim());
		if(el.getChild("StruCode").getTextTrim() != null && !el.getChild("StruCode").getTextTrim().equals("null")) department.setCode(el.getChild("StruCode").getTextTrim());
		if(el.getChild("StruName").getTextTrim() != null && !el.getChild("StruName").getTextTrim().equals("null")) department.setName(el.getChild("StruName").getTextTrim());
		if(el.getChild("ShortName").getTextTrim() != null && !el.getChild("ShortName").getTextTrim().equals("null")) department.setOrgShortName(el.getChild("ShortName").getTextTrim());
		if(el.getChild("ParentID").getTextTrim() != null && !el.getChild("ParentID").getTextTrim().equals("null")) department.setParentId(el.getChild("ParentID").getTextTrim());
		// InUse is folded to a Y/N state. Exactly "1" gives "Y"; any other text, for example "0",
		// "01" or an empty string, gives "N"; literal "null" leaves the state unset.
		if(el.getChild("InUse").getTextTrim() != null && !el.getChild("InUse").getTextTrim().equals("null")) {
		   String inuse = el.getChild("InUse").getTextTrim();
		   if(inuse!=null&&inuse.equals("1"))
			   department.setState("Y");
		   else
			   department.setState("N");
		}
		
		return department;
	}

	/**
	 * 将Element 转换成ISC中的用户对象
	 * 
	 * @param el
	 * @return
	 */
	public static User getIscUser(Element el) {
		User user = new User();
		
		// User fields are not named like the XML: UserName fills name, UserCode fills userName,
		// EmployeeID fills employNatureId and CorporationID fills baseOrgId.
		if(el.getChild("UserID").getTextTrim() != null && !el.getChild("UserID").getTextTrim().equals("null")) user.setId(el.getChild("UserID").getTextTrim());
		if(el.getChild("UserName").getTextTrim() != null && !el.getChild("UserName").getTextTrim().equals("null")) user.setName(el.getChild("UserName").getTextTrim());
		if(el.getChild("UserCode").getTextTrim() != null && !el.getChild("UserCode").getTextTrim().equals("null")) user.setUserName(el.getChild("UserCode").getTextTrim());
		if(el.getChild("EmployeeID").getTextTrim() != null && !el.getChild("EmployeeID").getTextTrim().equals("null")) user.setEmployNatureId(el.getChild("EmployeeID").getTextTrim());
		if(el.getChild("CorporationID").getTextTrim() != null && !el.getChild("CorporationID").getTextTrim().equals("null")) user.setBaseOrgId(el.getChild("CorporationID").getTextTrim());
		if(el.getChild("InUse").getTextTrim() != null && !el.getChild("InUse").getTextTrim().equals("null")) {
			String inUse = el.getChild("InUse").getTextTrim();
			
			// The user state is encoded the opposite way from the input. InUse "1" becomes state
			// "0", and any other text, such as "0" or "", becomes "1". This differs from the Y/N
			// mapping used for departments.
			if(inUse.equals("1")) user.setState("0");
			else user.setState("1");
		}
		// The password text is stored as received, with only surrounding whitespace trimmed.
		if(el.getChild("UserPassword").getTextTrim() != null && !el.getChild("UserPassword").getTextTrim().equals("null")) user.setPassword(el.getChild("UserPassword").getTextTrim());
		if(el.getChild("Mobile").getTextTrim() != null && !el.getChild("Mobile").getTextTrim().equals("null")) user.setMobile(el.getChild("Mobile").getTextTrim());
		if(el.getChild("Email").getTextTrim() != null && !el.getChild("Email").getTextTrim().equals("null")) user.setEmail(el.getChild("Email").getTextTrim());
		// CreateTime has no "null" check, so a literal "null" or an empty string reaches
		// setStartUsefulLife unchanged. The CreateTime child must exist, or the call throws
		// NullPointerException.
		user.setStartUsefulLife(el.getChild("CreateTime").getTextTrim());

		return user;
	}

	/**
	 * 将Element转换成ISC中的Role
	 * 
	 * @param el
	 * @return
	 */
	public static Role getIscRole(Element el) {
		Role role = new Role();
		
		if(el.getChild("RoleID").getTextTrim() != null && !el.getChild("RoleID").getTextTrim().equals("null")) role.setId(el.getChild("RoleID").getTextTrim());
		if(el.getChild("RoleName").getTextTrim() != null && !el.getChild("RoleName").getTextTrim().equals("null")) role.setName(el.getChild("RoleName").getTextTrim());
		// CorporationID is used twice: here as the role group id, and below again under the ext
		// key "CorporationID", so both hold the same text.
		if(el.getChild("CorporationID").getTextTrim() != null && !el.getChild("CorporationID").getTextTrim().equals("null")) role.setRoleGroupId(el.getChild("CorporationID").getTextTrim());
		
		// Two ext keys differ from the element names: Is_Sys is stored as "IsSys" and In_Use as
		// "InUse". The other keys keep their element names. A literal "null" means setExtValue is
		// not called for that key.
		if(el.getChild("RoleAlias").getTextTrim() != null && !el.getChild("RoleAlias").getTextTrim().equals("null")) role.setExtValue("RoleAlias", el.getChild("RoleAlias").getTextTrim());
		if(el.getChild("Is_Sys").getTextTrim() != null && !el.getChild("Is_Sys").getTextTrim().equals("null")) role.setExtValue("IsSys", el.getChild("Is_Sys").getTextTrim());
		if(el.getChild("In_Use").getTextTrim() != null && !el.getChild("In_Use").getTextTrim().equals("null")) role.setExtValue("InUse", el.getChild("In_Use").getTextTrim());
		if(el.getChild("CorporationID").getTextTrim() != null && !el.getChild("CorporationID").getTextTrim().equals("null")) role.setExtValue("CorporationID", el.getChild("CorporationID").getTextTrim());
		if(el.getChild("RoleFlag").getTextTrim() != null && !el.getChild("RoleFlag").getTextTrim().equals("null")) role.setExtValue("RoleFlag", el.getChild("RoleFlag").getTextTrim());
		if(el.getChild("CompanyID").getTextTrim() != null && !el.getChild("CompanyID").getTextTrim().equals("null")) role.setExtValue("CompanyID", el.getChild("CompanyID").getTextTrim());
		return role;	
	}
	
	/**
	 * 将Element 转换成ISC中的OrganizationalRole
	 * 
	 * @param el
	 * @return
	 */
	public static OrganizationalRole getIscOrganizationalRole(Element el) {
		OrganizationalRole role = new OrganizationalRole();
		
		if(el.getChild("RoleID").getTextTrim() != null && !el.getChild("RoleID").getTextTrim().equals("null")) role.setRoleId(el.getChild("RoleID").getTextTrim());
		if(el.getChild("RoleName").getTextTrim() != null && !el.getChild("RoleName").getTextTrim().equals("null")) role.setName(el.getChild("RoleName").getTextTrim());
		
		// RoleID fills both roleId above and id here, so the two stay equal. Unlike getIscRole,
		// CorporationID goes only into the ext values, and no role group id is set.
		if(el.getChild("RoleID").getTextTrim() != null && !el.getChild("RoleID").getTextTrim().equals("null")) role.setId(el.getChild("RoleID").getTextTrim());
		if(el.getChild("RoleAlias").getTextTrim() != null && !el.getChild("RoleAlias").getTextTrim().equals("null")) role.setExtValue("RoleAlias", el.getChild("RoleAlias").getTextTrim());
		if(el.getChild("Is_Sys").getTextTrim() != null && !el.getChild("Is_Sys").getTextTrim().equals("null")) role.setExtValue("IsSys", el.getChild("Is_Sys").getTextTrim());
		if(el.getChild("In_Use").getTextTrim() != null && !el.getChild("In_Use").getTextTrim().equals("null")) role.setExtValue("InUse", el.getChild("In_Use").getTextTrim());
		if(el.getChild("CorporationID").getTextTrim() != null && !el.getChild("CorporationID").getTextTrim().equals("null")) role.setExtValue("CorporationID", el.getChild("CorporationID").getTextTrim());
		if(el.getChild("RoleFlag").getTextTrim() != null && !el.getChild("RoleFlag").getTextTrim().equals("null")) role.setExtValue("RoleFlag", el.getChild("RoleFlag").getTextTrim());
		if(el.getChild("CompanyID").getTextTrim() != null && !el.getChild("CompanyID").getTextTrim().equals("null")) role.setExtValue("CompanyID", el.getChild("CompanyID").getTextTrim());
		return role;	
	}
	
	public static Map<String, Object> getRoleInfo(Element el) {
		// Unlike the object builders, nothing is filtered: every value is put as its trimmed text,
		// so "null" and empty strings reach the map, and all eight children must be present. The
		// keys ID, NAME and ALIAS rename RoleID, RoleName and RoleAlias. The rest use the same
		// ext-value names as getIscRole, for example "IsSys" for Is_Sys.
		Map<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("ID", el.getChild("RoleID").getTextTrim());		
		hashMap.put("NAME", el.getChild("RoleName").getTextTrim());
		hashMap.put("ALIAS", el.getChild("RoleAlias").getTextTrim());
		hashMap.put("CorporationID", el.getChild("CorporationID").getTextTrim());		
		hashMap.put("IsSys", el.getChild("Is_Sys").getTextTrim());		
		hashMap.put("InUse", el.getChild("In_Use").getTextTrim());
		hashMap.put("RoleFlag", el.getChild("RoleFlag").getTextTrim());
		hashMap.put("CompanyID", el.getChild("CompanyID").getTextTrim());
		return hashMap;
	}

	/**
	 * 将Element 转换成ISC中BusinessOrganization
	 * 
	 * @param el
	 * @return
	 */
	public static BusinessOrganization getBusinessOrganization(Element el) {
		BusinessOrganization bo = new BusinessOrganization();

		// Reads the department children plus StruTypeID, which fills orgTypeId, and ShortName,
		// which fills shortName rather than the orgShortName used by getISCDepartment.
		if(el.getChild("StruID").getTextTrim() != null && !el.getChild("StruID").getTextTrim().equals("null")) bo.setId(el.getChild("StruID").getTextTrim());
		if(el.getChild("StruCode").getTextTrim() != null && !el.getChild("StruCode").getTextTrim().equals("null")) bo.setCode(el.getChild("StruCode").getTextTrim());
		if(el.getChild("StruName").getTextTrim() != null && !el.getChild("StruName").getTextTrim().equals("null")) bo.setName(el.getChild("StruName").getTextTrim());
		if(el.getChild("ShortName").getTextTrim() != null && !el.getChild("ShortName").getTextTrim().equals("null")) bo.setShortName(el.getChild("ShortName").getTextTrim());
		if(el.getChild("StruTypeID").getTextTrim() != null && !el.getChild("StruTypeID").getTextTrim().equals("null")) bo.setOrgTypeId(el.getChild("StruTypeID").getTextTrim());
		if(el.getChild("ParentID").getTextTrim() != null && !el.getChild("ParentID").getTextTrim().equals("null")) bo.setParentId(el.getChild("ParentID").getTextTrim());
		// Uses the same inverted encoding as getIscUser: InUse "1" gives state "0", and any other
		// text, such as "0", gives "1".
		if(el.getChild("InUse").getTextTrim() != null && !el.getChild("InUse").getTextTrim().equals("null")) bo.setState(el.getChild("InUse").getTextTrim().equals("1") ? "0" : "1");
		
		return bo;
	}

	/**
	 * 将Element 转换成ISC中的OrganizationNature
	 * 
	 * @param el
	 * @return
	 */
	public static OrganizationNature getOrganizationNature(Element el) {
		OrganizationNature organNature = new OrganizationNature();

		// Reads a subset of the structure children used by getBusinessOrganization, leaving out
		// ShortName and ParentID. An element that getBusinessOrganization can read therefore has
		// every child this method needs. InUse is mapped to "0" or "1" the same way.
		if(el.getChild("StruID").getTextTrim() != null && !el.getChild("StruID").getTextTrim().equals("null")) organNature.setId(el.getChild("StruID").getTextTrim());
		if(el.getChild("StruCode").getTextTrim() != null && !el.getChild("StruCode").getTextTrim().equals("null")) organNature.setCode(el.getChild("StruCode").getTextTrim());
		if(el.getChild("StruName").getTextTrim() != null && !el.getChild("StruName").getTextTrim().equals("null")) organNature.setName(el.getChild("StruName").getTextTrim());
		if(el.getChild("StruTypeID").getTextTrim() != null && !el.getChild("StruTypeID").getTextTrim().equals("null")) organNature.setOrgTypeId(el.getChild("StruTypeID").getTextTrim());
		if(el.getChild("InUse").getTextTrim() != null && !el.getChild("InUse").getTextTrim().equals("null")) organNature.setState(el.getChild("InUse").getTextTrim().equals("1") ? "0" : "1");
		
		return organNature;
	}

	/**
	 * 将Element 转换成ISC中RoleGroup对象
	 * 
	 * @param el
	 * @return
	 */
	public static RoleGroup getIscRoleGroup(Element el) {
		RoleGroup roleGroup = new RoleGroup();
		
		// GroupID, GroupName and SysID must all be present. SysID fills the system id, and a
		// literal "null" leaves the matching field unset.
		if(el.getChild("GroupID").getTextTrim() != null && !el.getChild("GroupID").getTextTrim().equals("null")) roleGroup.setId(el.getChild("GroupID").getTextTrim());
		if(el.getChild("GroupName").getTextTrim() != null && !el.getChild("GroupName").getTextTrim().equals("null")) roleGroup.setName(el.getChild("GroupName").getTextTrim());
		if(el.getChild("SysID").getTextTrim() != null && !el.getChild("SysID").getTextTrim().equals("null")) roleGroup.setSystemId(el.getChild("SysID").getTextTrim());

		return roleGroup;
	}

}
