/*
 * Keeps process-wide runtime settings in static fields that setters fill and getters return, with
 * no synchronization between them. The two park-time setters take a count of seconds as text and
 * store nanoseconds, leaving the current value when the text is empty, non-numeric or not
 * positive; the security-test setter reduces its input to "1" or "0".
 */
package com.evtevia.uap.kernel.web.server;

public class ConfigProperties {

    /**
     * Null until setCluster is called; the array reference is stored and returned as given, not
     * copied.
     */
    private static String[] cluster = null;
    
	private static String clientGroup = null;
    
    /**
     * 是否使用JGROUP组通信
     */
    private static boolean useGroup = false;
    
    /**
     * 运行方式
     */
    private static String runtimeType = null;
    
    /**
     * 阻塞的时间
     */
    private static long parkTime = 10000000000L;
    
    private static String securityTest = "0";
    
    private static boolean isOffline = false;

    /**
     * 重启平台加载模块时 阻塞时间
     */
    private static long startParkTime = 300000000000L;

    public static long getStartParkTime() {
        return startParkTime;
    }

    public static void setStartParkTime(String startParkTime) {
        try {
            // "".endsWith(s) is true only for an empty s, so this test passes only text that is
            // neither null nor empty.
            if(startParkTime!=null && !"".endsWith(startParkTime)) {
                // Parsed as int first, so values above Integer.MAX_VALUE throw and the current
                // value stays; zero and negatives are ignored.
                if(Integer.parseInt(startParkTime) > 0) {
                    // Seconds to nanoseconds, e.g. "30" gives 30,000,000,000; the default
                    // 300000000000 is 300 seconds in the same unit.
                    ConfigProperties.startParkTime = Long.parseLong(startParkTime) * 1000L * 1000L * 1000L;
                }
            }
        } catch (Exception e) {
        	System.out.println("config.ini文件中配置阻塞的时间存在非数字字符，使用平台默认阻塞时间");
        }
    }

    public static String[] getCluster() {
        return cluster;
    }

    public static String getClientGroup() {
		return clientGroup;
    }
    
	public static void setClientGroup(String clientGroup) {
		ConfigProperties.clientGroup = clientGroup;
	}

    public static void setCluster(String[] cluster) {
        ConfigProperties.cluster = cluster;
    }

    public static boolean isOffline() {
        return isOffline;
    }

    public static void setOffline(boolean isOffline) {
        ConfigProperties.isOffline = isOffline;
    }

    public static boolean isUseGroup() {
        return useGroup;
    }

    public static void setUseGroup(boolean useGroup) {
        ConfigProperties.useGroup = useGroup;
    }

    public static String getRuntimeType() {
        return runtimeType;
    }

    public static void setRuntimeType(String runtimeType) {
        ConfigProperties.runtimeType = runtimeType;
    }

    public static long getparkTime() {
        return parkTime;
    }

    public static void setparkTime(String parkTime) {
        try {
            // Same rules as setStartParkTime; the default 10000000000 is 10 seconds in
            // nanoseconds.
            if(parkTime!=null && !"".endsWith(parkTime)) {
                if(Integer.parseInt(parkTime) > 0) {
                    ConfigProperties.parkTime = Long.parseLong(parkTime) * 1000L * 1000L * 1000L;
                }
            }
        } catch (Exception e) {
        	System.out.println("config.ini文件中配置阻塞的时间存在非数字字符，使用平台默认阻塞时间");
        }
    }

    /**
     * 
     * <p>Title:取得平台是否是信息安全测试版本</p>
     */
	public static String getSecurityTest() {
		return securityTest;
	}
	
	/**
	 * 
	 * <p>Title:设置平台是否是信息安全测试版本</p>
	 * @param securityTest
	 */
	public static void setSecurityTest(String securityTest) {
		// Null and any text other than "1" are stored as "0".
		if(!"1".equals(securityTest)){
			securityTest = "0";
		}
		ConfigProperties.securityTest = securityTest;
	}
	
    
}
