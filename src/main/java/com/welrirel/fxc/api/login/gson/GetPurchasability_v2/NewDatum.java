/*
 * One package-type tab of the purchase page: its package type, its list of packages, and
 * background, button, text and tab style strings for focus, normal, select and unfocus states.
 * Only packageLists has a setter; the other fields change only through parsing.
 */
package com.welrirel.fxc.api.login.gson.GetPurchasability_v2;

import java.util.List;

public class NewDatum {
    private String packageType;
    private List<PackageList> packageLists;
    private String bgPic;
    private String btnFocus;
    private String btnNormal;
    private String txtFocus;
    private String txtNormal;
    private String tabFocus;
    private String tabSelect;
    private String tabUnfocus;
    private String tabTextFocus;
    private String tabTextSelect;
    private String tabTextUnfocus;
    private String tabText;

    public String getPackageType() {
        return packageType;
    }

    /**
     * Null when the reply lacks the key; an empty JSON array gives an empty list.
     */
    public List<PackageList> getPackageLists() {
        return packageLists;
    }

    /**
     * Stores the given list itself, so later changes to that list show through getPackageLists and
     * the other way round.
     */
    public void setPackageLists(List<PackageList> packageLists) {
        this.packageLists = packageLists;
    }

    public String getBgPic() {
        return bgPic;
    }

    public String getBtnFocus() {
        return btnFocus;
    }

    public String getBtnNormal() {
        return btnNormal;
    }

    public String getTxtFocus() {
        return txtFocus;
    }

    public String getTxtNormal() {
        return txtNormal;
    }

    public String getTabFocus() {
        return tabFocus;
    }

    public String getTabSelect() {
        return tabSelect;
    }

    public String getTabUnfocus() {
        return tabUnfocus;
    }

    public String getTabTextFocus() {
        return tabTextFocus;
    }

    public String getTabTextSelect() {
        return tabTextSelect;
    }

    public String getTabTextUnfocus() {
        return tabTextUnfocus;
    }

    public String getTabText() {
        return tabText;
    }
}
