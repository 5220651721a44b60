/*
 * Holds one purchasable package entry as a mutable bean: identifiers, provider and payment fields,
 * prices, durations, image URLs plus a loaded Drawable, and display text and colour strings for a
 * normal and a focused look. Every field is read and written only through its plain getter and
 * setter pair. None of these accessors validates, copies or links fields, so any mix of values,
 * including null, can be stored. No constructor is declared, so the defaults set at declaration
 * are the only initial state.
 */
package com.welrirel.fxc.account.paymentplus;

import android.graphics.drawable.Drawable;

public class OrderInfo {

	/**
	 * Starts at -1 rather than null or 0, so a reader can tell an entry whose auto flag was never
	 * set from one set to any other value; the setter still accepts null.
	 */
	private Integer isAuto = -1;
	/**
	 * These three, like AliUUID and position, have no initializer; as fields they still start as
	 * null.
	 */
	private String DateValidTime;
	private String ValidTime;
	private String ServerBackground_url;
	private String AccessToken = null;
	private String PackageId = null;
	private String CDId = null;
	private String CDName = null; 
	private String Provider = null;
	private String PayMethod = null;
	private String VipUUID = null; 
	private String PackageType = null;
	/**
	 * Price, VipPrice, month and day start at 0 but are boxed Integers, so a setter call with null
	 * leaves them null, and any caller that unboxes the getter result then gets a
	 * NullPointerException.
	 */
	private Integer Price = 0;
	private Integer month = 0;
	private Integer day = 0;
	private String pic_url= null;
	/**
	 * Holds an already loaded image next to pic_url; the two are set independently, so nothing
	 * keeps the Drawable in step with the URL.
	 */
	private Drawable pic = null;
	private String packageName = null;
	private String focus_pic_url = null;
	private String AliUUID;
	/**
	 * The only Integer field with no default, so getPosition returns null until setPosition is
	 * called.
	 */
	private Integer position;
	private Integer VipPrice = 0;
	private String itemName = null;
	/**
	 * Both flags are primitive booleans defaulting to false, so unlike the Integer fields they can
	 * never be null.
	 */
	private boolean subScript = false;
	private boolean showSubPrice = false;// judge whether show subprice or not.
	private String sellingWay = null;
	private String payCodeInfo = null;

	/**
	 * The images* and focusImages* strings come in matching groups of four (orgprice, packagename,
	 * packagedesc, textcolor): one group for the normal look and one for the focused look. Each of
	 * the eight starts null and is set on its own.
	 */
	private String imagesOrgprice = null;
	private String imagesPackagename = null;
	private String imagesPackagedesc = null;
	private String focusImagesOrgprice = null;
	private String imagesTextcolor = null;
	private String focusImagesTextcolor = null;
	private String focusImagesPackagename = null;
	private String focusImagesPackagedesc = null;
	
	/**
	 * Returns the stored boxed value: -1 if never set, or null if null was set.
	 */
	public Integer getIsAuto() {
		return isAuto;
	}

	public void setIsAuto(Integer isAuto) {
		this.isAuto = isAuto;
	}
	public String getDateValidTime() {
		return DateValidTime;
	}

	public void setDateValidTime(String dateValidTime) {
		DateValidTime = dateValidTime;
	}

	public String getValidTime() {
		return ValidTime;
	}

	public void setValidTime(String validTime) {
		ValidTime = validTime;
	}

	public String getServerBackground_url() {
        return ServerBackground_url;
    }

    public void setServerBackground_url(String serverBackground_url) {
        ServerBackground_url = serverBackground_url;
    }

    public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAccessToken() {
		return AccessToken;
	}

	public void setAccessToken(String accessToken) {
		AccessToken = accessToken;
	}

	public String getPackageId() {
		return PackageId;
	}

	public void setPackageId(String packageId) {
		PackageId = packageId;
	}

	public String getCDId() {
		return CDId;
	}

	public void setCDId(String cDId) {
		CDId = cDId;
	}

	public String getCDName() {
		return CDName;
	}

	public void setCDName(String cDName) {
		CDName = cDName;
	}

	public String getProvider() {
		return Provider;
	}

	public void setProvider(String provider) {
		Provider = provider;
	}

	public String getPayMethod() {
		return PayMethod;
	}

	public void setPayMethod(String payMethod) {
		PayMethod = payMethod;
	}

	public String getVipUUID() {
		return VipUUID;
	}

	public void setVipUUID(String vipUUID) {
		VipUUID = vipUUID;
	}

	public String getPackageType() {
		return PackageType;
	}

	public void setPackageType(String packageType) {
		PackageType = packageType;
	}

	public Integer getPrice() {
		return Price;
	}

	public void setPrice(Integer price) {
		Price = price;
	}

	public Integer getMonth() {
		return month;
	}

	public void setMonth(Integer month) {
		this.month = month;
	}

	public Integer getDay() {
		return day;
	}

	public void setDay(Integer day) {
		this.day = day;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public Drawable getPic() {
		return pic;
	}

	public void setPic(Drawable pic) {
		this.pic = pic;
	}

	public String getFocus_pic_url() {
        return focus_pic_url;
    }

    public void setFocus_pic_url(String focus_pic_url) {
        this.focus_pic_url = focus_pic_url;
    }

    public String getAliUUID() {
		return AliUUID;
	}

	public void setAliUUID(String aliUUID) {
		AliUUID = aliUUID;
	}
	
	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}
	public Integer getVipPrice() {
		return VipPrice;
	}

	public void setVipPrice(Integer vipPrice) {
		VipPrice = vipPrice;
	}
	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public boolean getSubScript() {
		return subScript;
	}

	public void setSubScript(boolean subScript) {
		this.subScript = subScript;
	}
	public boolean getShowSubPrice() {
        return showSubPrice;
    }

    public void setShowSubPrice(boolean showSubPrice) {
        this.showSubPrice = showSubPrice;
    }

   
    public String getSellingWay() {
		return sellingWay;
	}

	public void setSellingWay(String sellingWay) {
		this.sellingWay = sellingWay;
	}

	public String getImagesOrgprice() {
        return imagesOrgprice;
    }

    public void setImagesOrgprice(String imagesOrgprice) {
        this.imagesOrgprice = imagesOrgprice;
    }

    public String getImagesPackagename() {
        return imagesPackagename;
    }

    public void setImagesPackagename(String imagesPackagename) {
        this.imagesPackagename = imagesPackagename;
    }

    public String getImagesPackagedesc() {
        return imagesPackagedesc;
    }

    public void setImagesPackagedesc(String imagesPackagedesc) {
        this.imagesPackagedesc = imagesPackagedesc;
    }

    public String getFocusImagesOrgprice() {
        return focusImagesOrgprice;
    }

    public void setFocusImagesOrgprice(String focusImagesOrgprice) {
        this.focusImagesOrgprice = focusImagesOrgprice;
    }

    public String getImagesTextcolor() {
        return imagesTextcolor;
    }

    public void setImagesTextcolor(String imagesTextcolor) {
        this.imagesTextcolor = imagesTextcolor;
    }

    public String getFocusImagesTextcolor() {
        return focusImagesTextcolor;
    }

    public void setFocusImagesTextcolor(String focusImagesTextcolor) {
        this.focusImagesTextcolor = focusImagesTextcolor;
    }

    public String getFocusImagesPackagename() {
        return focusImagesPackagename;
    }

    public void setFocusImagesPackagename(String focusImagesPackagename) {
        this.focusImagesPackagename = focusImagesPackagename;
    }

    public String getFocusImagesPackagedesc() {
        return focusImagesPackagedesc;
    }

    public void setFocusImagesPackagedesc(String focusImagesPackagedesc) {
        this.focusImagesPackagedesc = focusImagesPackagedesc;
    }
    public String getPayCodeInfo() {
		return payCodeInfo;
	}

	public void setPayCodeInfo(String payCodeInfo) {
		this.payCodeInfo = payCodeInfo;
	}
    
}
