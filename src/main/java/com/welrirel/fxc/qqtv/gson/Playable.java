package com.welrirel.fxc.qqtv.gson;

/** The Tencent playable-info reply: Data.Tvod holds the single-film price (cents) and lifetime (s). */
public class Playable {
    public PlayData Data;

    public static class PlayData {
        public TvodInfo Tvod;
    }

    public static class TvodInfo {
        public int Price;
        public int VipPrice;
        public int Lifetime;
    }
}
