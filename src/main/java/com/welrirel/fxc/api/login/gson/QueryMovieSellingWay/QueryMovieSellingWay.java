/*
 * Top-level movie selling-way reply with public fields for lock state, supported VIP types,
 * product and VOD pricing, and config.
 */
package com.welrirel.fxc.api.login.gson.QueryMovieSellingWay;

import java.util.List;

public class QueryMovieSellingWay {
    public LockContent lockContent;
    public List<VipStructureRes> vipStructureResList;
    public ProductPacketStructureRes productPacketStructureRes;
    public VodStructureRes vodStructureRes;
    public Config config;
}
