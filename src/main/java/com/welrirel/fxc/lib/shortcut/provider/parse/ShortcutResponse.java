package com.welrirel.fxc.lib.shortcut.provider.parse;

import java.util.List;

/**
 * Gson model of the launcher's shortcut plugin file (assets/ShortcutPlugin.json): every field of
 * the file is mapped, so re-serialising it keeps them all.
 */
public class ShortcutResponse {
    private Info info;
    private List<Item> items;

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private String name;
        private int versionCode;

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }
    }

    public static class Item {
        private String title;
        private String image;
        private String packageName;
        private String className;
    }
}
