/*
 * Runs a client by hand that sends an XML header and an XML role batch, joined by a semicolon, to
 * the getSendXmlDataResult operation on a local service and prints the reply. Each builder returns
 * fixed sample XML built line by line in a StringBuffer, one element per line. getMxml gives the
 * header, and getRoleXml, getYxml and getStruXml give batches of role, user and structure views,
 * each view carrying a DoType of insert, update or delete. Only the header and the role batch
 * reach the service here.
 */
package com.evtevia.uap.lbss.test;

import java.net.MalformedURLException;
import java.net.URL;

import org.codehaus.xfire.client.Client;

public class TestForXml {

	public static void main(String[] args) throws MalformedURLException, Exception {
		
		//URL地址
		String  clientUrl="http://localhost:9000/lbss/uap_lbssservice/services/ILbssSendDataWebService?wsdl";

		// getMxml output is the first part of the payload; its info root holds no method element,
		// unlike the requests built in Test.
		String  mxml = getMxml();
		getYxml();
		getStruXml();
		String  roleXml = getRoleXml();
		
		// The port and path are fixed in code here rather than read from application.properties as
		// in Test. The text sent below is two complete XML documents, each with its own
		// declaration, separated by a semicolon, which is the convention sendXmlDataToLbss uses.
		Client client = new Client(new URL(clientUrl));
		
		//使用Object数组，满足rpc服务需求
		Object[] results = client.invoke("getSendXmlDataResult", new Object[] {mxml + ";" + roleXml});
		results[0].toString();
		
		// Only the result at index 0 is printed, as text; any further entries in the array are
		// ignored.
		System.out.println(results[0].toString());
		
		
	}
	
	/**
	 * 结构信息xml
	 */
	private static String getStruXml() {
		// Unlike the other builders, this one writes no XML declaration and starts straight at the
		// struviews root.
		StringBuffer callXml = new StringBuffer();
		
		// struviews节点
		callXml.append("<struviews>").append("\n");
		// struview节点
		callXml.append("<struview>").append("\n");
		// DoType节点
		callXml.append("<DoType>insert</DoType>").append("\n");
		// StruCode 结构堆码
		callXml.append("<StruCode>code001</StruCode>").append("\n");
		// StruName 结构名称
		callXml.append("<StruName>struName001</StruName>").append("\n");
		// ShortName 简称
		callXml.append("<ShortName>shortName001</ShortName>").append("\n");
		// StruAlias 别名
		callXml.append("<StruAlias>struAlias001</StruAlias>").append("\n");
		// StruTypeID 类型id
		callXml.append("<StruTypeID>8ad5aa09573bf82801573c7b14d20002</StruTypeID>").append("\n");
		// WorkplaceId workplaceId
		callXml.append("<WorkplaceId>8ad5aa2457263f27015726434e090006</WorkplaceId>").append("\n");
		// ParentID 上级结构id
		callXml.append("<ParentID>pub_stru001234567890123456789099</ParentID>").append("\n");
		// PrincipalID 负责人id
		callXml.append("<PrincipalID>principalID001</PrincipalID>").append("\n");
		// BeginDate 开始时间
		callXml.append("<BeginDate>2016-12-12</BeginDate>").append("\n");
		// EndDate 结束时间
		callXml.append("<EndDate>2016-15-15</EndDate>").append("\n");
		// IsLeaf 是否是叶子节点
		callXml.append("<IsLeaf>1</IsLeaf>").append("\n");
		// InUse 是否使用
		callXml.append("<InUse>1</InUse>").append("\n");
		// DepartmentID 归属部门id
		callXml.append("<DepartmentID>departmentID001</DepartmentID>").append("\n");
		// struview
		callXml.append("</struview>").append("\n");
		
		// struview节点
		callXml.append("<struview>").append("\n");
		// DoType节点
		callXml.append("<DoType>update</DoType>").append("\n");
		// StruCode 结构堆码
		callXml.append("<StruCode>code001</StruCode>").append("\n");
		// StruName 结构名称
		callXml.append("<StruName>struName002</StruName>").append("\n");
		// ShortName 简称
		callXml.append("<ShortName>shortName002</ShortName>").append("\n");
		// StruAlias 别名
		callXml.append("<StruAlias>struAlias002</StruAlias>").append("\n");
		// StruTypeID 类型id
		callXml.append("<StruTypeID>8ad5aa09573bf82801573c7b14d20002</StruTypeID>").append("\n");
		// WorkplaceId workplaceId
		callXml.append("<WorkplaceId>8ad5aa2457263f27015726434e090006</WorkplaceId>").append("\n");
		// ParentID 上级结构id
		callXml.append("<ParentID>pub_stru001234567890123456789099</ParentID>").append("\n");
		// PrincipalID 负责人id
		callXml.append("<PrincipalID>principalID002</PrincipalID>").append("\n");
		// BeginDate 开始时间
		callXml.append("<BeginDate>2016-12-12</BeginDate>").append("\n");
		// EndDate 结束时间
		callXml.append("<EndDate>2016-15-15</EndDate>").append("\n");
		// IsLeaf 是否是叶子节点
		callXml.append("<IsLeaf>1</IsLeaf>").append("\n");
		// InUse 是否使用
		callXml.append("<InUse>1</InUse>").append("\n");
		// DepartmentID 归属部门id
		callXml.append("<DepartmentID>departmentID002</DepartmentID>").append("\n");
		// struview
		callXml.append("</struview>").append("\n");
		
		// struviews
		callXml.append("</struviews>").append("\n");
		
		// The two entries share StruCode code001: the first has DoType insert and the second
		// update, in that order in the text.
		return callXml.toString();
	}
	
	/**
	 * m xml
	 */
	public static String getMxml() {
		// The fields match the header object TestForJson sends as JSON (sysID, dataType, time,
		// userName, IP, dataNum), written here as child elements of info.
		StringBuffer callXml = new StringBuffer();
		callXml.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>").append("\n");
		callXml.append("<info>").append("\n");
		callXml.append("<sysID>123</sysID>").append("\n");
		callXml.append("<dataType>2</dataType>").append("\n");
		callXml.append("<time>2016-08-03</time>").append("\n");
		callXml.append("<userName>superadmin</userName>").append("\n");
		callXml.append("<IP>10.85.42.20</IP>").append("\n");
		// dataNum is 2, and getRoleXml, which main sends alongside this header, holds two roleview
		// entries.
		callXml.append("<dataNum>2</dataNum>").append("\n");
		callXml.append("</info>").append("\n");
		
		return callXml.toString();
	}
	
	/**
	 * 用户信息xml
	 */
	public static String getYxml() {
		// Returns one userview with DoType delete, wrapped in userviews under its own XML
		// declaration; every value is fixed test data.
		StringBuffer callXml = new StringBuffer();
		
		// Header节点
		callXml.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>").append("\n");
		// userviews 
		callXml.append("<userviews>").append("\n");
		// userview节点
		callXml.append("<userview>").append("\n");
		// DoType节点
		callXml.append("<DoType>delete</DoType>").append("\n");
		// UserID
		callXml.append("<UserID>tester</UserID>").append("\n");
		// UserCode
		callXml.append("<UserCode>testerrrrr</UserCode>").append("\n");
		// UserName
		callXml.append("<UserName>tester11</UserName>").append("\n");
		// Password
		callXml.append("<Password>tester</Password>").append("\n");
		// AccountStatus
		callXml.append("<AccountStatus>11</AccountStatus>").append("\n");
		// IsSys
		callXml.append("<IsSys>1</IsSys>").append("\n");
		// MaxSessions
		callXml.append("<MaxSessions>1</MaxSessions>").append("\n");
		// SecurityLevel
		callXml.append("<SecurityLevel>1</SecurityLevel>").append("\n");
		// QQ
		callXml.append("<QQ>100000001</QQ>").append("\n");
		// Mobile
		callXml.append("<Mobile>10000000000</Mobile>").append("\n");
		// Email
		callXml.append("<Email>tester@mail.example</Email>").append("\n");
		// CreateTime
		callXml.append("<CreateTime>2016-09-22</CreateTime>").append("\n");
		// CorporationID
		callXml.append("<CorporationID>-1</CorporationID>").append("\n");
		// DepartmentID
		callXml.append("<DepartmentID>1</DepartmentID>").append("\n");
		// InUse
		callXml.append("<InUse>1</InUse>").append("\n");
		// userview
		callXml.append("</userview>").append("\n");
		
		
		// userviews 
		callXml.append("</userviews>").append("\n");
		
		return callXml.toString();
	}
	
	/**
	 * 角色信息xml
	 */
	public static String getRoleXml() {
		// Returns two roleview entries, both with DoType delete, told apart by RoleID and sharing
		// one CorporationID.
		StringBuffer callXml = new StringBuffer();
		
		// Header
		callXml.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>").append("\n");
		// roleviews
		callXml.append("<roleviews>").append("\n");
		// roleview
		callXml.append("<roleview>").append("\n");
		// DoType
		callXml.append("<DoType>delete</DoType>").append("\n");
		// RoleID
		callXml.append("<RoleID>2268de1e77c84205bc4898f6dd6635d1</RoleID>").append("\n");
		// RoleName
		callXml.append("<RoleName>huhu10</RoleName>").append("\n");
		// RoleAlias
		callXml.append("<RoleAlias>胡胡</RoleAlias>").append("\n");
		// CorporationID
		callXml.append("<CorporationID>45a140b5a9174706918d8d2f325a0ea7</CorporationID>").append("\n");
		// IsSys
		callXml.append("<IsSys>0</IsSys>").append("\n");
		// InUse
		callXml.append("<InUse>1</InUse>").append("\n");
		// roleview
		callXml.append("</roleview>").append("\n");
		
		// roleview
		callXml.append("<roleview>").append("\n");
		// DoType
		callXml.append("<DoType>delete</DoType>").append("\n");
		// RoleID
		callXml.append("<RoleID>e35811149c5847708c91c0ca7435a424</RoleID>").append("\n");
		// RoleName
		callXml.append("<RoleName>huhu11</RoleName>").append("\n");
		// RoleAlias
		callXml.append("<RoleAlias>呼呼哈</RoleAlias>").append("\n");
		// CorporationID
		callXml.append("<CorporationID>45a140b5a9174706918d8d2f325a0ea7</CorporationID>").append("\n");
		// IsSys
		callXml.append("<IsSys>0</IsSys>").append("\n");
		// InUse
		callXml.append("<InUse>1</InUse>").append("\n");
		// roleview
		callXml.append("</roleview>").append("\n");
		
		// roleviews
		callXml.append("</roleviews>").append("\n");
		
		// RoleAlias values are non-ASCII text inside a document whose declaration names gb2312;
		// the builder returns a Java String, so the declared encoding only matters once the text
		// is turned into bytes.
		return callXml.toString();
	}
}
