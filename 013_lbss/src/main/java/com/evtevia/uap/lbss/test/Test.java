/*
 * Runs a client by hand that sends a LockUser request as XML to the service at the configured
 * wburl and prints whether the reply's success element reads true. The static builders assemble
 * request XML by plain string concatenation: an info root, a method element, then one element per
 * map entry. Some variants add a roleId element and repeated String elements from an array.
 * getCall1Xml builds a batch of security-log records instead, and lbssEncryptUtil chains a SHA256
 * service and an SM2 service over one string.
 */
package com.evtevia.uap.lbss.test;

import com.puhua.basictech.encrypt.service.impl.SHA256en_de_cryptServiceImpl;
import com.puhua.basictech.encrypt.service.impl.SM2en_de_cryptServiceImpl;
import com.evtevia.uap.utils.prop.LoadPropertiesUtil;

import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.xfire.client.Client;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

public class Test {

	public static void main(String[] args) throws MalformedURLException, Exception {
		
		//URL地址 (setting wburl of application.properties)
		String  clientUrl=LoadPropertiesUtil.getProperties("application.properties").getProperty("wburl");
		Map<String,String> map=new HashMap<String, String>();
		map.put("userID", "pub_users_confirmadmin_012345678");
		//锁定方法
		String  callXml= getCallXml("LockUser",map);
		//发送请求，返回结果
		Client client = new Client(new URL(clientUrl));

		//使用Object数组，满足rpc服务需求
		Object[] results = client.invoke("getResult", new Object[] {callXml});
		// The reply is taken from the first entry of the results array and parsed below as XML
		// text.
		String s=results[0].toString();
		StringReader read = new StringReader(s);  
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		// These two features stop the parser from resolving external general and parameter
		// entities declared in the reply, so only the reply's own text is read.
		sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		boolean bool=false;
		// bool stays false unless the root has a success child whose trimmed text is exactly
		// "true"; a missing child or any other text prints false.
		if(root.getChild("success")!=null){
			if(!root.getChild("success").equals("null")){
				if(root.getChild("success").getTextTrim().equals("true")){
					bool=true;
				}
			}
		}
		System.out.println(bool);
	}
	
	
	
	
	/**
	 * 拼接调用服务的xml
	 */
	public static String getCallXml(String method,Map<String,String> map) {
		// Keys become tag names and values become element text, both inserted verbatim, so callers
		// must pass text that is already valid inside XML. Element order follows the map's
		// iteration order, which for a HashMap is not insertion order. Example: method LockUser
		// with {userID=u1} gives <info><method>LockUser</method><userID>u1</userID></info>, one
		// element per line.
		StringBuffer callXml = new StringBuffer();
		callXml.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>").append("\n");
		callXml.append("<info>").append("\n");
		callXml.append("<method>" + method + "</method>").append("\n");
		
		for(Map.Entry<String, String> entry:map.entrySet()){
			callXml.append("<"+entry.getKey()+">"+entry.getValue()+"</"+entry.getKey()+">").append("\n");
		}
		callXml.append("</info>").append("\n");
		
		return callXml.toString();
	}
	
	/**
	 * 拼接调用服务的xml
	 */
	public static String getCallXml(String method,Map<String,String> map,String[] object) {
		StringBuffer callXml = new StringBuffer();
		callXml.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>").append("\n");
		callXml.append("<info>").append("\n");
		callXml.append("<method>" + method + "</method>").append("\n");
		for(Map.Entry<String, String> entry:map.entrySet()){
			callXml.append("<"+entry.getKey()+">"+entry.getValue()+"</"+entry.getKey()+">").append("\n");
		}
		// object must not be null, since its length is read here; an empty array adds no elements.
		if(object.length!=0){
			// The parameter is String[] and String is final, so the tag name is always String:
			// {"a","b"} yields <String>a</String> then <String>b</String>.
			String objectName = object.getClass().getComponentType().getSimpleName();
			for(int i=0;i<object.length;i++){
				callXml.append("<"+objectName+">").append(object[i]).append("</"+objectName+">").append("\n");
			}
		}
		callXml.append("</info>").append("\n");
		
		return callXml.toString();
	}
	
	/**log xml*/
	public static String getCall1Xml(String method,List<Map<String,Object>> list) {
		StringBuffer callXml = new StringBuffer();
		callXml.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>").append("\n");
		callXml.append("<info>").append("\n");
		callXml.append("<method>" + method + "</method>").append("\n");
		// Each list entry gets its own wrapper tag numbered by its index (securitylog0,
		// securitylog1 and so on) holding 19 fixed fields read by lower-camel keys. A key absent
		// from the map is written as the text null through string concatenation. An empty list
		// gives only info and method.
		for(int i=0;i<list.size();i++){
			callXml.append("<securitylog"+i+">").append("\n");
			callXml.append("<LogID>"+list.get(i).get("logID")+"</LogID>").append("\n");
			callXml.append("<SessionID>"+list.get(i).get("sessionID")+"</SessionID>").append("\n");
			callXml.append("<UserID>"+list.get(i).get("userID")+"</UserID>").append("\n");
			callXml.append("<UserCode>"+list.get(i).get("userCode")+"</UserCode>").append("\n");
			callXml.append("<UserName>"+list.get(i).get("userName")+"</UserName>").append("\n");
			callXml.append("<UserLevel>"+list.get(i).get("userLevel")+"</UserLevel>").append("\n");
			callXml.append("<CorporationID>"+list.get(i).get("corporationID")+"</CorporationID>").append("\n");
			callXml.append("<CorporationName>"+list.get(i).get("corporationName")+"</CorporationName>").append("\n");
			callXml.append("<LogTime>"+list.get(i).get("logTime")+"</LogTime>").append("\n");
			callXml.append("<Remoteaddr>"+list.get(i).get("remoteaddr")+"</Remoteaddr>").append("\n");
			callXml.append("<Localaddr>"+list.get(i).get("localaddr")+"</Localaddr>").append("\n");
			callXml.append("<ResourceID>"+list.get(i).get("resourceID")+"</ResourceID>").append("\n");
			callXml.append("<ResourceAlias>"+list.get(i).get("resourceAlias")+"</ResourceAlias>").append("\n");
			callXml.append("<LogType>"+list.get(i).get("logType")+"</LogType>").append("\n");
			callXml.append("<LogTypeName>"+list.get(i).get("logTypeName")+"</LogTypeName>").append("\n");
			callXml.append("<Consequence>"+list.get(i).get("consequence")+"</Consequence>").append("\n");
			callXml.append("<EventType>"+list.get(i).get("eventType")+"</EventType>").append("\n");
			callXml.append("<OperateType>"+list.get(i).get("operateType")+"</OperateType>").append("\n");
			callXml.append("<LogContent>"+list.get(i).get("logContent")+"</LogContent>").append("\n");
			callXml.append("</securitylog"+i+">").append("\n");
		}
		callXml.append("</info>").append("\n");
		
		return callXml.toString();
	}
	
	
	/**
	 * 拼接调用服务的xml
	 */
	public static String getCallXmlm(String method,String roleId,Map<String,String> param,String[] orderStr) {
		// Same layout as the three-argument getCallXml with a roleId element after method;
		// getCallXmlM below builds identical output.
		StringBuffer callXml = new StringBuffer();
		callXml.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>").append("\n");
		callXml.append("<info>").append("\n");
		callXml.append("<method>" + method + "</method>").append("\n");
		callXml.append("<roleId>" + roleId + "</roleId>").append("\n");
		for(Map.Entry<String, String> entry:param.entrySet()){
			callXml.append("<"+entry.getKey()+">"+entry.getValue()+"</"+entry.getKey()+">").append("\n");
		}
		// As in getCallXml, a null orderStr throws here and an empty one adds no String elements.
		if(orderStr.length!=0){
			String objectName = orderStr.getClass().getComponentType().getSimpleName();
			for(int i=0;i<orderStr.length;i++){
				callXml.append("<"+objectName+">").append(orderStr[i]).append("</"+objectName+">").append("\n");
			}
		}
		callXml.append("</info>").append("\n");
		
		return callXml.toString();
	}
	
	/**
	 * 拼接调用服务的xml
	 */
	public static String getCallXmlM(String method,String roleId,Map<String,String> map,String[] object) {
		StringBuffer callXml = new StringBuffer();
		callXml.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>").append("\n");
		callXml.append("<info>").append("\n");
		callXml.append("<method>" + method + "</method>").append("\n");
		callXml.append("<roleId>" + roleId + "</roleId>").append("\n");
		for(Map.Entry<String, String> entry:map.entrySet()){
			callXml.append("<"+entry.getKey()+">"+entry.getValue()+"</"+entry.getKey()+">").append("\n");
		}
		if(object.length!=0){
			String objectName = object.getClass().getComponentType().getSimpleName();
			for(int i=0;i<object.length;i++){
				callXml.append("<"+objectName+">").append(object[i]).append("</"+objectName+">").append("\n");
			}
		}
		callXml.append("</info>").append("\n");
		
		return callXml.toString();
	}
	
	/**
	 * encrypt
	 */
	public static String lbssEncryptUtil(String tmp) throws Exception {
		/* SHA256加密 */
		SHA256en_de_cryptServiceImpl sha=new SHA256en_de_cryptServiceImpl();
		// The inner call runs first: the SHA256 service's result for tmp is appended to tmp, and
		// that joined string goes through encryptData again.
		tmp=sha.encryptData(tmp+sha.encryptData(tmp));
		/* SM2加密 */
		SM2en_de_cryptServiceImpl sm=new SM2en_de_cryptServiceImpl();
		String pubk = "04a42997c52be9e66280df06e1a138947e21c7f9ba670226b6323e2d5276bf3f29cb36f38fcaa23a22519ff276ee908a82da28190dadb2e477ba54e47edf8b19b2";
		// The second stage passes that value to the SM2 service with the fixed hex string above as
		// the public key, so every call uses the same key.
		tmp=sm.encryptData(tmp,pubk);	
		return tmp;
	}


}
