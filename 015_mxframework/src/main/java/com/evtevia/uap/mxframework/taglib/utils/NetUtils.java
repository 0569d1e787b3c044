/*
 * Network helpers for URLs, local addresses, MAC addresses and client addresses. parseIp chains
 * getHost, getHostName and isIp to replace a URL's host name with its resolved address, and
 * isSelfIp builds on getSelfIps. getMacAddress picks one of five platform readers by os.name; each
 * runs a system command and joins the matches in its output with commas. No state is kept between
 * calls, so each call re-reads the interfaces or re-runs the command.
 */
package com.evtevia.uap.mxframework.taglib.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 网络相关工具类
 * 
 * 
 */
public class NetUtils {

    /** 日志对象 */
    private static final Log log = LogFactory.getLog(NetUtils.class);

    /**
     * 解析出URL地址中的域名的ip地址
     * 
     * @param url URL地址
     * @return URL
     */
    public static String parseIp(String url) {

        // 1.1 取得主机名
        String hostName = NetUtils.getHostName(url);

        // 1.2 如果主机名本身就是IP, 直接返回
        if (NetUtils.isIp(hostName)) {
            // A host that is already numeric needs no lookup, so the URL is returned unchanged.
            return url;
        }

        // 1.3 解析主机名, 失败时返回原URL
        InetAddress addr = null;
        // "localhost" goes through getLocalHost, so it maps to the address of this machine's own
        // host name, which is not necessarily the loopback address.
        if ("localhost".equalsIgnoreCase(hostName)) {
            try {
                addr = InetAddress.getLocalHost();
            } catch (UnknownHostException e) {
                // A failed lookup returns the URL untouched instead of throwing, so callers get a
                // usable string either way.
                return url;
            }
        } else {
            try {
                addr = InetAddress.getByName(hostName);
            } catch (UnknownHostException e) {
                return url;
            }
        }
        String ip = addr.getHostAddress();
        // The resolved address text is put in place of the host name through StringUtils.replace.
        return StringUtils.replace(url, hostName, ip);
    }

    /**
     * 是否是IP地址
     * 
     * @param hostname
     * @return boolean
     */
    public static boolean isIp(String hostname) {
        // Dots are removed and the remainder is tested with StringUtils.isNumeric, so a dotted
        // group of digits counts as an IP.
        String tmp = StringUtils.replace(hostname, ".", "");
        return StringUtils.isNumeric(tmp) ? true : false;
    }

    /**
     * 取得URL地址中的主机名
     * 
     * @param url URL地址
     * @return String 主机名
     */
    public static String getHostName(String url) {
        // The host part is cut at the first ":", which drops an explicit port; getPort returns the
        // part after it.
        return StringUtils.substringBefore(NetUtils.getHost(url), ":");
    }

    /**
     * 取得URL地址中的端口号
     * 
     * @param url URL地址
     * @return String 端口号
     */
    public static String getPort(String url) {
        return StringUtils.substringAfter(NetUtils.getHost(url), ":");
    }

    /**
     * 取得URL地址中的主机名和端口号
     * 
     * @param url URL地址
     * @return String 主机名和端口号
     */
    public static String getHost(String url) {

        // The upper-cased copy is used only for the scheme test, so matching ignores case while
        // the substring is still taken from the original URL.
        String bigUp = url.toUpperCase();

        String afterProtocal = null;

        // begin becomes 7 after an http prefix, 8 after https and 0 otherwise, so a URL without a
        // scheme is read as starting with the host.
        int idx = bigUp.startsWith("HTTP://") ? 0 : -1;
        int begin = 0;
        if (idx < 0) {
            if (bigUp.indexOf("HTTPS://") == 0) {
                begin = "HTTPS://".length();
            } else {
                begin = 0;
            }
        } else {
            begin = idx + "HTTP://".length();
        }

        afterProtocal = StringUtils.substring(url, begin);

        // Everything before the first "/" is the host plus an optional port, so a remainder of
        // "srv:8080/app" gives "srv:8080".
        String host = StringUtils.substringBefore(afterProtocal, "/");

        return host;
    }

    /**
     * 取得URL地址中的域名前缀
     * 
     * @param url URL地址
     * @return String 域名前缀
     */
    public static String getProtocal(String url) {
        String bigUp = url.toUpperCase();
        String prot = StringUtils.substringBefore(bigUp, "://");
        // An empty or null prefix yields "HTTP". Otherwise the prefix comes from the upper-cased
        // URL, so the result is always upper case.
        if (StringUtils.isNullOrEmpty(prot)) {
            return "HTTP";
        } else {
            return prot;
        }
    }

    /**
     * 取得本机IP
     * 
     * @return List
     */
    public static java.util.List<String> getSelfIps() {
        try {
            List<String> ips = new java.util.ArrayList<String>();
            Enumeration netInterfaces = NetworkInterface.getNetworkInterfaces();
            NetworkInterface ni = null;
            while (netInterfaces.hasMoreElements()) {
                ni = (NetworkInterface) netInterfaces.nextElement();
                Enumeration<InetAddress> addrs = ni.getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress addr = addrs.nextElement();
                    if (addr instanceof Inet4Address) {
                        Inet4Address inet4Address = (Inet4Address) addr;
                        if ((!inet4Address.isLinkLocalAddress()) && (!inet4Address.isLoopbackAddress()) && (!inet4Address.isMulticastAddress())) {
                            ips.add(addr.getHostAddress());
                        }
                    }
                }
            }
            return ips;
        } catch (Exception e) {
            // Any failure while enumerating interfaces yields an empty list, which is the same
            // result as a host with no qualifying addresses.
            return new ArrayList<String>();
        }
    }

    /**
     * 是否是本机IP地址
     * 
     * @param ip
     * @return boolean
     */
    public static boolean isSelfIp(String ip) {
        // Loopback is tested separately because getSelfIps leaves it out. ip must not be null.
        // Only this test trims; the list lookup compares ip as passed.
        if ("127.0.0.1".equals(ip.trim())) {
            return true;
        }

        return NetUtils.getSelfIps().contains(ip);
    }

    /**
     * 获取本机网卡的 MAC 地址
     * 
     * @return String 当本机安装多个网卡的时候，将以逗号分隔的形式返回所有 MAC 地址 当本机未安装网卡时将返 unknown
     */
    public static String getMacAddress() {
        // Windows, Linux and SunOS are matched by the start of the lower-cased os.name, HP-UX and
        // AIX anywhere in it. Other systems, or a missing property, give "unknown".
        String os = System.getProperty("os.name");
        if (os != null) {
            os = os.toLowerCase();
            if (os.startsWith("windows")) {
                return NetUtils.getWin32MacAddress();
            } else if (os.startsWith("linux")) {
                return NetUtils.getLinuxMacAddress();
            } else if (os.startsWith("sunos")) {
                return NetUtils.getSunOsMacAddress();
            } else if (os.indexOf("hp-ux") >= 0) {
                return NetUtils.getUnixMacAddress();
            } else if (os.indexOf("aix") >= 0) {
                return NetUtils.getAixMacAdress();
            }
        }
        return "unknown";
    }

    /**
     * 获取 AIX 网卡的 MAC 地址
     * 
     * @return String
     */
    public static String getAixMacAdress() {
        // Runs netstat -v and collects the first colon-separated six-octet match on each line;
        // unlike the Windows and Linux readers, all-zero addresses are kept.
        ProcessBuilder pb = new ProcessBuilder("/usr/bin/netstat", "-v");
        String result = null;
        try {
            Process p = pb.start();
            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line = null;
            Pattern macPattern = Pattern.compile("([0-9A-Fa-f]{2})(:[0-9A-Fa-f]{2}){5}");
            while ((line = br.readLine()) != null) {
                if (!StringUtils.isNullOrEmpty(line)) {
                    Matcher macMatcher = macPattern.matcher(line);
                    if (macMatcher.find()) {
                        if (result == null) {
                            result = macMatcher.group(0);
                        } else {
                            result = result + "," + macMatcher.group(0);
                        }
                    }
                }
            }
            br.close();
        } catch (Exception ex) {
            // Reached on any exception. result was declared outside the try, so whatever was
            // gathered before the failure is returned, or null if nothing was.
            if (NetUtils.log.isErrorEnabled()) {
                NetUtils.log.error("获取 AIX 网卡 MAC 地址失败", ex);
            }
        }
        return result;
    }

    /**
     * 获取 win32 网卡的 MAC 地址
     * 
     * @return String
     */
    public static String getWin32MacAddress() {
        // ipconfig /all prints addresses with dashes, hence the dash pattern. The all-zero address
        // is skipped, and null comes back when nothing matches.
        ProcessBuilder pb = new ProcessBuilder("ipconfig", "/all");
        try {
            Process p = pb.start();
            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            String result = null;
            Pattern macPattern = Pattern.compile("([0-9A-Fa-f]{2})(-[0-9A-Fa-f]{2}){5}");
            while ((line = br.readLine()) != null) {
                if (!StringUtils.isNullOrEmpty(line)) {
                    Matcher macMatcher = macPattern.matcher(line);
                    if (macMatcher.find() && !macMatcher.group(0).equals("00-00-00-00-00-00")) {
                        if (result == null) {
                            result = macMatcher.group(0);
                        } else {
                            result = result + "," + macMatcher.group(0);
                        }
                    }
                }
            }
            br.close();
            return result;
        } catch (IOException ex) {
            // Only IOException is caught here; it leads to the string "unknown".
            if (NetUtils.log.isErrorEnabled()) {
                NetUtils.log.error("获取 WIN32 网卡 MAC 地址失败", ex);
            }
        }
        return "unknown";
    }

    /**
     * 获取 linux 网卡的 MAC 地址
     * 
     * @return String
     */
    public static String getLinuxMacAddress() {
        // Same colon pattern as the AIX reader, but all-zero addresses are filtered out. No match
        // gives null; an IOException gives the literal "unkown".
        ProcessBuilder pb = new ProcessBuilder("/sbin/ifconfig");
        try {
            Process p = pb.start();
            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            String result = null;
            Pattern macPattern = Pattern.compile("([0-9A-Fa-f]{2})(:[0-9A-Fa-f]{2}){5}");
            while ((line = br.readLine()) != null) {
                if (!StringUtils.isNullOrEmpty(line)) {
                    Matcher macMatcher = macPattern.matcher(line);
                    if (macMatcher.find() && !macMatcher.group(0).equals("00:00:00:00:00:00")) {
                        if (result == null) {
                            result = macMatcher.group(0);
                        } else {
                            result = result + "," + macMatcher.group(0);
                        }
                    }
                }
            }
            return result;
        } catch (IOException ex) {
            if (NetUtils.log.isErrorEnabled()) {
                NetUtils.log.error("获取 LINUX 网卡 MAC 地址失败", ex);
            }
        }
        return "unkown";
    }

    /**
     * 获取 SunOS 网卡的 MAC 地址
     * 
     * @return String
     */
    public static String getSunOsMacAddress() {
        try {
            Process p = Runtime.getRuntime().exec("/usr/sbin/ifconfig -a");
            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            String result = null;
            while ((line = br.readLine()) != null) {
                // Takes the rest of any line containing "ether ". 6 is the length of that marker,
                // so "ether 8:0:20:a:b:c" yields "8:0:20:a:b:c", with no format check on what
                // follows.
                if (line.indexOf("ether ") != -1) {
                    int index = line.indexOf("ether ") + 6;
                    // An empty first value is skipped, but later values are appended even when
                    // empty.
                    if (result == null) {
                        String mac = line.substring(index).trim();
                        if (!StringUtils.isNullOrEmpty(mac)) {
                            result = mac;
                        }
                    } else {
                        result = result + "," + line.substring(index).trim();
                    }
                }
            }
            return result;
        } catch (IOException ex) {
            if (NetUtils.log.isErrorEnabled()) {
                NetUtils.log.error("获取 SUNOS 网卡 MAC 地址失败", ex);
            }
        }
        return "unkown";
    }

    /**
     * 获取 Unix 网卡的 MAC 地址
     * 
     * @return String
     */
    public static String getUnixMacAddress() {
        try {
            Process p = Runtime.getRuntime().exec("/usr/sbin/lanscan");
            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            // The match includes the surrounding spaces and the 0x prefix, so each collected value
            // is " 0x", twelve hex digits and a space.
            Pattern macPattern = Pattern.compile(" 0x([0-9A-Fa-f]){12} ");
            String result = null;
            while ((line = br.readLine()) != null) {
                Matcher macMatcher = macPattern.matcher(line);
                if (macMatcher.find() && !macMatcher.group(0).endsWith("000000000000")) {
                    if (result == null) {
                        result = macMatcher.group(0);
                    } else {
                        result = result + "," + macMatcher.group(0);
                    }
                }
            }
            return result;
        } catch (IOException ex) {
            if (NetUtils.log.isErrorEnabled()) {
                NetUtils.log.error("获取 UINX 网卡 MAC 地址失败", ex);
            }
        }
        return "unkown";
    }

    /**
     * 获取客户端的真实的 IP 地址
     * 
     * @param request
     * @return String
     */
    public static String getClientRealIpAddr(HttpServletRequest request) {
        // Sources are tried in order: X-Forwarded-For, Proxy-Client-IP, WL-Proxy-Client-IP, then
        // the socket address. An empty value, or "unknown" in any case, moves on to the next
        // source.
        String ip = request.getHeader("X-Forwarded-For");
        if (StringUtils.isNullOrEmpty(ip) || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("Proxy-Client-IP");
        }
        if (StringUtils.isNullOrEmpty(ip) || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("WL-Proxy-Client-IP");
        }
        if (StringUtils.isNullOrEmpty(ip) || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getRemoteAddr();
        }

        // The chosen value may list several comma-separated entries. The first entry not exactly
        // "unknown" wins, so "unknown,A" returns A. "unknown" itself is returned only when every
        // entry is "unknown", and this comparison is case-sensitive.
        String[] ips = StringUtils.split(ip, ",");
        for (String s : ips) {
            if (!"unknown".equals(s)) {
                return s;
            }
        }
        return "unknown";
    }

}
