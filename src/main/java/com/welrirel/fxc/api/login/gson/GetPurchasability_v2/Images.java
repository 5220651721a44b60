/*
 * Image and text colour strings for one package: original price, package name, package description
 * and text colour, each in a normal and a focus variant. All are plain strings as the server sends
 * them; any key missing from the reply leaves its field null, so callers check before use.
 */
package com.welrirel.fxc.api.login.gson.GetPurchasability_v2;

public class Images {
    private String imagesOrgprice;
    private String imagesPackagename;
    private String imagesPackagedesc;
    private String imagesTextcolor;
    private String focusImagesOrgprice;
    private String focusImagesTextcolor;
    private String focusImagesPackagename;
    private String focusImagesPackagedesc;

    public String getImagesOrgprice() {
        return imagesOrgprice;
    }

    public String getImagesPackagename() {
        return imagesPackagename;
    }

    public String getImagesPackagedesc() {
        return imagesPackagedesc;
    }

    public String getImagesTextcolor() {
        return imagesTextcolor;
    }

    public String getFocusImagesOrgprice() {
        return focusImagesOrgprice;
    }

    public String getFocusImagesTextcolor() {
        return focusImagesTextcolor;
    }

    public String getFocusImagesPackagename() {
        return focusImagesPackagename;
    }

    public String getFocusImagesPackagedesc() {
        return focusImagesPackagedesc;
    }
}
