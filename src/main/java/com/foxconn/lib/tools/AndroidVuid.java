package com.foxconn.lib.tools;

import com.foxconn.lib.util.FileUtil;

import java.io.File;

public class AndroidVuid {
    /** The eth0 MAC as "00:11:22:33:44:55", or "" when there is none. */
    public static String getEth0Mac() {
        return FileUtil.LoadStringFromFile(new File("/sys/class/net/eth0/address")).trim();
    }
}
