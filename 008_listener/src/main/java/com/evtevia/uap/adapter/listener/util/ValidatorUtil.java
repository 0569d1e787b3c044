package com.evtevia.uap.adapter.listener.util;

import java.io.File;

import org.apache.commons.logging.Log;
import org.springframework.util.StringUtils;

/**
 * Checks of the settings that the EDAS listener reads; each failure is logged under the setting's
 * name.
 */
public class ValidatorUtil {

    /** A port is a whole number from 1 to 65535. */
    public static boolean validatePort(String port, String name, Log log) {
        if (StringUtils.isEmpty(port)) {
            log.info(name + "没有配置！");
            return false;
        }
        try {
            int value = Integer.parseInt(port);
            if (value > 0 && value <= 65535) {
                return true;
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        log.info(name + "配置错误：" + port);
        return false;
    }

    /** A location is a file or folder that exists. */
    public static boolean validateLocation(String location, String name, Log log) {
        if (StringUtils.isEmpty(location)) {
            log.info(name + "没有配置！");
            return false;
        }
        if (!new File(location).exists()) {
            log.info(name + "不存在：" + location);
            return false;
        }
        return true;
    }
}
