/*
 * Runs a client by hand that posts a JSON header and a JSON role record, joined by a semicolon, to
 * the getSendJsonDataResult operation of a service on localhost port 9000, then prints the reply.
 * The three builders ignore their arguments and return fixed JSON arrays: two structure deletions,
 * one role insertion and one user insertion.
 */
package com.evtevia.uap.lbss.test;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.xfire.client.Client;

public class TestForJson {

	public static void main(String[] args) throws MalformedURLException, Exception {
		
		//URL地址
		String  clientUrl="http://localhost:9000/lbss/uap_lbssservice/services/ILbssSendDataWebService?wsdl";
		Map<String,String> map=new HashMap<String, String>();

		// This header object's fields (sysID, dataType, time, userName, IP, dataNum) describe the
		// batch that follows; it is sent as the part before the semicolon.
		String mJson = "{\"sysID\":\"123\",\"dataType\":\"2\",\"time\":\"2016-07-28\",\"userName\":\"superadmin\",\"IP\":\"10.85.42.20\",\"dataNum\":\"2\"}";
		// getRoleJson ignores the method name and the map, so "insert" and the empty map have no
		// effect on the payload.
		String  dJson  = getRoleJson("insert",map);
		
		// Header, semicolon and record array are sent as one string, the same convention
		// sendJsonDataToLbss uses; neither fixed string contains a semicolon, so the join is the
		// only one in the sent text.
		Client client = new Client(new URL(clientUrl));
		//使用Object数组，满足rpc服务需求
		Object[] results = client.invoke("getSendJsonDataResult", new Object[] {mJson + ";" + dJson});
		results[0].toString();
		
		System.out.println(results[0].toString());
		
		
	}
	
	/**
	 * 结构信息json
	 */
	public static String getJson(String method,Map<String,String> map) {
		// Returns a two-element array in which both elements have doType delete; the second
		// element omits the ts field the first one carries.
		return "[{\"doType\" : \"delete\"," +
				   "\"struID\" : \"50642906d9e3430aada2aa27cea517f8\"," +   // 结构id
				   "\"struCode\" : \"0011code\"," +            				 // 结构堆码
				   "\"struName\" : \"0011name\"," +           				//结构名称
				   "\"shortName\" : \"001\", " +                              //简称
			       "\"struAlias\" : \"001\"," +				             //别名
				   "\"struTypeID\" : \"8ad5aa09573bf82801573c7b14d20002\"," +          //   结构类型id
				   "\"workplaceId\" : \"8ad5aa2457263f27015726434e090006\"," +              //  Workplace
				   "\"parentID\" : \"pub_stru001234567890123456789099\", " +        //上级结构id
				   "\"principalID\" : \"zhangsan\"," +					 //负责人id
				   "\"beginDate\" : \"2016-07-27\"," +					  //开始时间
				   "\"endDate\" : \"9999-12-31\"," + 					   //结束时间
				   "\"isLeaf\" : \"1\"," +					            //  是否叶子结点
				   "\"inUse\" : \"1\"," +			 				   //是否使用
				   "\"departmentID\" : \"1\"," +	                       //归属部门id
				   "\"ts\" : \"2016-09-18 16:45:46\"},"+
				   		   
				   "{\"doType\" : \"delete\"," +
						"\"struID\" : \"6bab633b50f34c43bc637c61f3529dd8\"," +   // 结构id
						 "\"struCode\" : \"0022code\"," +            // 结构堆码
						"\"struName\" : \"0022name\"," +           //结构名称
						"\"shortName\" : \"002\", " +                              //简称
					    "\"struAlias\" : \"002\"," +				             //别名
						"\"struTypeID\" : \"8ad5aa09573bf82801573c7b14d20002\"," +          //   结构类型id
						"\"workplaceId\" : \"8ad5aa2457263f27015726434e090006\"," +              //  Workplace
						"\"parentID\" : \"pub_stru001234567890123456789099\", " +        //上级结构id
						"\"principalID\" : \"zhangsan\"," +					 //负责人id
						"\"beginDate\" : \"2016-07-27\"," +					  //开始时间
						"\"endDate\" : \"9999-12-31\"," + 					   //结束时间
						"\"isLeaf\" : \"1\"," +					            //  是否叶子结点
						"\"inUse\" : \"1\",\"departmentID\" : \"1\"}]";
	}
	
	/**
	 * 角色信息json
	 */
	public static String getRoleJson(String method,Map<String,String> map) {		
		// Returns a single-element array with doType insert; every field value is fixed.
		return "[{\"doType\" : \"insert\","+      //新增角色
					"\"roleID\" : \"publicAdmin\", "+      //角色ID
					"\"roleName\" : \"publicAdmin\","+   //角色名称
					"\"roleAlias\" : \"系统公用角色\","+   //角色别名
					"\"corporationID\" : \"-1\","+       //机构id
					"\"isSys\" : \"0\" ,"+                //是否系统
					"\"inUse\" : \"1\"}]";				  //是否使用
	}
	
	/**
	 * 用户信息json
	 */
	public static String getUserJson(String method,Map<String,String> map) {
		
		// Returns one user insert record with every field, userPassword included, as plain JSON
		// strings; msn is sent as an empty string rather than left out.
		return "[{\"doType\" : \"insert\","+         //新增用户
					"\"userID\" : \"aa\", "+                    //用户ID
					"\"userCode\" : \"aa\", "+                 //用户堆码
					"\"userName\" : \"huhu\","+               //用户名称
					"\"userPassword\" : \"huhu\","+ 		   //用户密码
					"\"accountStatus\" : \"11\","+             //是否启动
					"\"securityLevel\" : \"pub_security_level01234567890000\","+//默认为非密
					"\"maxSessions\" : \"1\","+               // 同时最大登录数
					"\"isSys\" : \"0\" ,"+                 //是否系统
					"\"createTime\" : \"2016-09-22\" ,"+    //创建时间
					"\"corporationID\" : \"-1\","+       //机构id
					"\"employeeID\" : \"11\","+             //雇员id
					"\"eMail\" : \"123@qq.com\", "+           //邮箱
					"\"msn\" : \"\", "+                       //msn
					"\"qq\" : \"134534651\", "+                 //qq号
					"\"mobile\" : \"11244354651\", "+             //手机号
					"\"inUse\" : \"1\"}]";
	}
}
