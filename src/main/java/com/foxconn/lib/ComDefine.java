package com.foxconn.lib;

public class ComDefine {
    /** Height of the caption band below a poster, in design units. */
    public static int outsideOffset = 60;
}
