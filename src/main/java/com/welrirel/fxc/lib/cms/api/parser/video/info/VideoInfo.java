/*
 * Holds one video's details under a data field, with getters only and no way to set them from this
 * class.
 */
package com.welrirel.fxc.lib.cms.api.parser.video.info;

public class VideoInfo {
    private Data data;

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        // Prints the uuid and title separated by a space, or the word null when data is absent.
        return "VideoInfo{" + (data == null ? "null" : data.uuid + " " + data.title) + "}";
    }

    public static class Data {
        private String uuid;
        private String title;
        private String subtitle;
        private String pic;
        private String mark;
        private String vipuuid;
        private String validTime;
        /**
         * These int fields read 0 when never set.
         */
        private int prevue;
        private int vipCt;
        /**
         * Integer wrappers stay null when never set, so a missing price differs from a price of 0;
         * unboxing a null one throws NullPointerException.
         */
        private Integer price;
        private Integer vipPrice;

        public String getUuid() {
            return uuid;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getPic() {
            return pic;
        }

        public String getMark() {
            return mark;
        }

        public String getVipuuid() {
            return vipuuid;
        }

        public String getValidTime() {
            return validTime;
        }

        public int getPrevue() {
            return prevue;
        }

        public int getVipCt() {
            return vipCt;
        }

        public Integer getPrice() {
            return price;
        }

        public Integer getVipPrice() {
            return vipPrice;
        }
    }
}
