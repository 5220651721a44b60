/*
 * Holds one page of a video list: the entries in data and the paging counts in info, each with
 * getters only.
 */
package com.welrirel.fxc.lib.cms.api.parser.video.list;

import java.util.List;

public class VideoList {
    /**
     * No initializer, so it stays null when never set; callers check before iterating.
     */
    private List<Item> data;
    private Info info;

    public List<Item> getData() {
        return data;
    }

    public Info getInfo() {
        return info;
    }

    /**
     * One list entry; its int fields read 0 and its strings null when never set.
     */
    public static class Item {
        private int cid;
        /**
         * index and total are returned as stored; no range is checked here.
         */
        private int index;
        private int prevue;
        private int total;
        private int vipCt;
        private String img;
        private String mark;
        private String pic;
        private String title;
        private String uuid;
        private String subtitle;

        public int getCid() {
            return cid;
        }

        public int getIndex() {
            return index;
        }

        public int getPrevue() {
            return prevue;
        }

        public int getTotal() {
            return total;
        }

        public int getVipCt() {
            return vipCt;
        }

        public String getImg() {
            return img;
        }

        public String getMark() {
            return mark;
        }

        public String getPic() {
            return pic;
        }

        public String getTitle() {
            return title;
        }

        public String getUuid() {
            return uuid;
        }

        public String getSubtitle() {
            return subtitle;
        }
    }

    /**
     * Paging state: the current page, the page count and the total number of results.
     */
    public static class Info {
        private int currPage;
        private int totalPages;
        private int totalResults;

        public int getCurrPage() {
            return currPage;
        }

        public int getTotalPages() {
            return totalPages;
        }

        public int getTotalResults() {
            return totalResults;
        }
    }
}
