/*
 * Holds display values for a subscription right. The setters convert on the way in: millisecond
 * expiry times become date strings, and numeric product types become localized product names. The
 * getters therefore return ready-to-show text, or null if the value was never set.
 */
package com.welrirel.fxc.account.utils;

import android.content.Context;

import com.welrirel.fxc.account.R;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RightsUtil {
    private Context context;
    private String expireDate;
    private String provider;
    private Integer packageType;
    private String productName;

    public RightsUtil(Context context){
        this.context = context;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(Long expireDate) {
        this.expireDate = regulateExprieTime(expireDate);
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public Integer getPackageType() {
        return packageType;
    }

    public void setPackageType(Integer packageType) {
        this.packageType = packageType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(Integer type) {
        this.productName = getTypeName(type);
    }

    /**
     * 1 maps to productVod and 3 maps to productNBA. Any other number gives an empty string.
     */
    private String getTypeName(Integer type){
        if(type==1){
            return context.getString(R.string.productVod);
        } else if(type==3){
            return context.getString(R.string.productNBA);
        }else{
            return "";
        }
    }

    /**
     * Formats epoch milliseconds as year/month/day in the default time zone. For example, 0 in a
     * UTC zone gives 1970年01月01日.
     */
    public static String regulateExprieTime(Long TimeInMillises) {
        Date date = new Date(TimeInMillises);
        String datestr = "";
        Timestamp timestamp = new Timestamp(date.getTime());
        Timestamp updated = calculateDayTime(timestamp, 0);
        if (updated != null) {
            datestr = getFormatDate(updated,"yyyy年MM月dd日");
        }
        return datestr;
    }

    /**
     * Same conversion, with the pattern extended to hours and minutes.
     */
    public static String regulateExprieTimeTomin(Long TimeInMillises) {
        Date date = new Date(TimeInMillises);
        String datestr = "";
        Timestamp timestamp = new Timestamp(date.getTime());
        Timestamp updated = calculateDayTime(timestamp, 0);
        if (updated != null) {
            datestr = getFormatDate(updated,"yyyy年MM月dd日 HH:mm");
        }
        return datestr;
    }

    /**
     * Shifts by add calendar days, with Calendar handling month and year rollover. Both callers
     * pass 0, so the instant is unchanged. The result is never null, so their null checks always
     * pass.
     */
    private static Timestamp calculateDayTime(final Timestamp old, final Integer add) {
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(old.getTime());
        cal.add(Calendar.DATE, add);
        final Timestamp updated = new Timestamp(cal.getTimeInMillis());
        return updated;
    }

    /**
     * Uses the default locale and time zone. Any formatting exception is swallowed, and null is
     * returned.
     */
    private static String getFormatDate(Date data, String format) {
        String dateString = null;
        String pattern = format;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            dateString = sdf.format(data);
        } catch (Exception e) {
        }

        return dateString;
    }

}
