/*
 * Wraps a list of OrderInfo entries; the list is null until set and is stored and returned by
 * reference, not copied.
 */
package com.welrirel.fxc.account.paymentplus;

import java.util.ArrayList;

public class TabOrderInfo{

	private ArrayList<OrderInfo> tabOrderInfo = null;
    public  TabOrderInfo() {
    }

    public ArrayList<OrderInfo> getTabOrderInfo() {
        return tabOrderInfo;
    }

    public void setTabOrderInfo(ArrayList<OrderInfo> tabOrderInfo) {
        this.tabOrderInfo = tabOrderInfo;
    }
}
