/*
 * Sends two-part JSON or XML payloads to a remote web service through an XFire client and returns
 * the first result as text. The endpoint is the wburl value of application.properties, which is
 * loaded once into the static properties when the class initialises. The two private helpers read
 * a URL in other ways: one from a classpath properties file, one from a wburl.properties file
 * beside the code location.
 */
package com.evtevia.uap.lbss.service.impl;

import com.evtevia.uap.utils.prop.LoadPropertiesUtil;
import com.evtevia.uap.lbss.service.ILbssForSendDataClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.codehaus.xfire.client.Client;

public class LbssForSendDataClientImpl implements ILbssForSendDataClient {
	
	/**
	 * Every instance shares this object, and it is loaded a single time, so edits to the file
	 * after class initialisation are not seen.
	 */
	static Properties properties = LoadPropertiesUtil.getProperties("application.properties");
	/**
	 * Read when each instance is constructed, so a later change to properties does not reach a client that
	 * already exists.
	 */
	private String urlString = properties.getProperty("wburl");
	
	/************************** private methods *************************/
	
	private static String getPropertiesUrl() {		
		String urlString = null;
		
		InputStream in = null;
		Properties props = new Properties();
		in = LbssClientImpl.class.getResourceAsStream("/" + "application.properties");		
		try {
			props.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// 返回最后遍历到的属性值
		Set set = props.keySet();		
		// Properties keeps its keys in hash order, so the last key visited is not the last line of
		// the file; an empty file leaves urlString null.
		Iterator it = set.iterator();
        while(it.hasNext()){
            String key = (String)it.next();
            urlString = props.getProperty(key);            
        }
        return urlString;
	}
	
	private static String getUrl() {
		String filePath = null;
		try {
			filePath = URLDecoder.decode(LbssClientImpl.class.getProtectionDomain().getCodeSource().getLocation().getPath(),"UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
    	if(filePath != null) {
    		// Keeps everything up to the last slash and replaces the rest: /app/lib/svc.jar
    		// becomes /app/lib/wburl.properties, and a classes directory /app/classes/ gives
    		// /app/classes/wburl.properties.
    		filePath = filePath.substring(0, filePath.lastIndexOf("/") + 1)+"wburl.properties";    	
    	}

        File file = new File(filePath);
        
        //创建Properties对象
        Properties props = new Properties();

        //创建FileInputStream对象
        InputStream ips = null;
        try {
            ips = new FileInputStream(file);
            props.load(ips);
        }catch(Exception e){
            // A missing or unreadable file is only printed; props stays empty and the method
            // returns null.
            e.printStackTrace();
        }

        //通过Properties对象获取配置文件的信息
        String wburl = props.getProperty("wburl");
        
        //关闭InputStream
        try {
        	if(ips!=null){
        		ips.close();
        	}
        }catch (IOException e) {
            e.printStackTrace();
        }
        return wburl;
    }
	
	/************************** public methods *************************/
	@Override
	public String sendJsonDataToLbss(String mjson, String yjson) throws Exception {
		// A new client is built on every call. The remote operation takes one string, so both
		// parts travel joined by a semicolon: "a" and "b" are sent as "a;b".
		Client client = new Client(new URL(urlString));
		//使用Object数组，满足rpc服务需求
		Object[] results = client.invoke("getSendJsonDataResult", new Object[] {mjson + ";" + yjson});
		return results[0].toString();
	}

	public String sendXmlDataToLbss(String mxml, String yxml) throws Exception {
		// Follows the same steps as the JSON send but invokes getSendXmlDataResult.
		Client client = new Client(new URL(urlString));
		//使用Object数组，满足rpc服务需求
		Object[] results = client.invoke("getSendXmlDataResult", new Object[] {mxml + ";" + yxml});
		return results[0].toString();
	}
}
