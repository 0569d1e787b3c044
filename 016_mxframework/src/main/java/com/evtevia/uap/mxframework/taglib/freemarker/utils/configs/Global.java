/*
 * Reads global.properties on first use through ClassLoaderUtils and serves its values by exact key
 * or by key substring. Both public getters are synchronized on the class and share the static
 * properties and hasLoad fields, so the first caller performs the load and the others wait.
 * hasLoad becomes true only after a successful load, so while the file is missing or unreadable
 * every call retries it.
 */
package com.evtevia.uap.mxframework.taglib.freemarker.utils.configs;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class Global {
    
    private static final Log log = LogFactory.getLog(Global.class);
    
    private static final String LOCATION = "global.properties";

    private static Properties properties;

    private static boolean hasLoad = false;

    /**
     * 加载指定文件的Properties
     * 
     * @param fileName
     *            指定文件的名字
     * @return 指定文件Properties
     */
	private static Properties loadProperties(String fileName) {
        InputStream in = null;
        try {
            // A fresh Properties replaces the old one on each attempt, so a retry never mixes in
            // values from an earlier partial load.
            properties = new Properties();

            /**
             * 若获取指定存放位置的输入字节流
             */
            in = ClassLoaderUtils.getResourceAsStream(fileName);

            /**
             * 判断输入字节流的是否为空，这个是对文件是否存在的验证
             */
            if (in != null) {
                properties.load(in);

                /**
                 * 设置加载文件标示为真
                 */
                hasLoad = true;
            } else {
                // With the file missing, properties is left empty, so getString returns null for
                // every key until a later attempt succeeds.
                log.error("File["+fileName+"]is not found。");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    if (log.isErrorEnabled())
                        log.error(e);
                }
            }
        }

        return properties;
    }
    
    /**
     * 获得项目配置文件global.properties的内容
     * @param key 关键字
     * @return key 所对应的值
     */
    public static synchronized String getString(String key){
        if (!hasLoad) {
            loadProperties(LOCATION);
        }
        return properties.getProperty(key);
    }
    
    /**
     * 获得项目配置文件global.properties中名称包含key的所有配置值
     * @param key 关键字
     * @return 名称包含key的配置所对应的值
     */
    public static synchronized List<String> getList(String key){
        if (!hasLoad) {
            loadProperties(LOCATION);
        }
        List<String> list = new ArrayList<String>();
        // A null or empty key returns an empty list without scanning.
        if(key != null && !key.equals("")){
            Enumeration<?> allKeys = properties.propertyNames();
            String keyName = null;
            while (allKeys.hasMoreElements()) {
                keyName = (String) allKeys.nextElement();
                // Matches by substring anywhere in the name, so the key upload picks up
                // upload.sizeMax and upload.tempDir. The result order follows propertyNames, not
                // the order in the file.
                if (keyName != null && keyName.indexOf(key) >= 0) {
                    list.add(properties.getProperty(keyName));
                }
            }
            return list;
        }else{
            return list;
        }
    }

}
