/*
 * Holds only compile-time constants for the account screens: fragment tags, intent actions,
 * Handler message codes, key names for stored or passed values, status strings and numeric result
 * codes. Every field is static final and set from a literal. The compiler therefore copies each
 * value into every class that reads it, and a changed value takes effect there only after those
 * classes are recompiled. Groups are told apart by value and comment, not by type, so a String key
 * and a String status are interchangeable to the compiler.
 */
package com.welrirel.fxc.account;

/**
 * Description: FXC的常量
 */

public class FxcConstant {

    /**
     * Each of these values spells out its own name. Two keys used in the same lookup must stay
     * distinct, or they would select the same entry.
     */
    public static final String FXC_FRAG_PASSWORDLOGIN = "FXC_FRAG_PASSWORDLOGIN";
    public static final String FXC_FRAG_SMSLOGIN = "FXC_FRAG_SMSLOGIN";
    public static final String FXC_FRAG_QRCODELOGIN = "FXC_FRAG_QRCODELOGIN";
    public static final String FXC_FRAG_FULLSCREEN_SMSLOGIN = "FXC_FRAG_FULLSCREEN_SMSLOGIN";
    public static final String FXC_FRAG_NEW_LOGIN = "FXC_FRAG_NEW_LOGIN";
    public static final String FXC_FRAG_ACTIVATION_MANUAL = "FXC_FRAG_ACTIVATION_MANUAL";
    public static final String FXC_FRAG_ACTIVATION_QRCODE = "FXC_FRAG_ACTIVATION_QRCODE";
    public static final String FXC_FRAG_MANUALLOGIN = "FXC_FRAG_MANUALLOGIN";
    public static final String ACCOUNT_LOGIN_STATUS = "ACCOUNT_LOGIN_STATUS";
    public static final String ACCOUNT_INFO = "ACCOUNT_INFO";
    /**
     * The value ACCOUNT_REMIND_LOGIN differs from the field name, so a search for the stored key
     * has to use the value.
     */
    public static final String ACCOUNT_NEVERREMIND = "ACCOUNT_REMIND_LOGIN";
    /**
     * Both offsets hold -30, a negative pixel value. Adding either to a coordinate or margin moves
     * it 30 px toward smaller values, for example 100 becomes 70.
     */
    public static final int SpacePx = -30;
    public static final int SpacePlusPx = -30;


    public static final String DLG_LOGIN = "dlg_login";

    //fragment
    public static final String FXC_FRAG_ACCOUNTLOGIN = "FXC_FRAGMENT_PAGE_ACCOUNTLOGIN";
    /**
     * These values use the longer prefix FXC_FRAGMENT_PAGE_, while the field names use FXC_FRAG_.
     * The value is what a lookup matches.
     */
    public static final String FXC_FRAG_ACCOUNTLOGIN_SUCCESS = "FXC_FRAGMENT_PAGE_ACCOUNTLOGIN_SUCCESS";
    public static final String FXC_FRAG_LOGIN_FAIL = "FXC_FRAGMENT_PAGE_LOGIN_FAIL";
    public static final String FXC_FRAG_FORGOTPW = "FXC_FRAGMENT_PAGE_FORGOTPASSWORD";
    public static final String FXC_FRAG_REGISTER = "FXC_FRAGMENT_PAGE_REGISTER";
    public static final String FXC_FRAG_FORGOTPW_VERIFY = "FXC_FRAGMENT_PAGE_FORGOTPASSWORD_VERIFY";
    public static final String FXC_FRAG_RESET_PW = "FXC_FRAGMENT_PAGE_RESET_PASSWORD";
    public static final String FXC_FRAG_RESET_PW_SUCCESS = "FXC_FRAGMENT_PAGE_RESET_PASSWORD_SUCCESS";
    public static final String FXC_FRAG_RESET_PW_FAIL = "FXC_FRAGMENT_PAGE_RESET_PASSWORD_FAIL";
    public static final String FXC_FRAG_REGISTER_VERIFY = "FXC_FRAGMENT_PAGE_REGISTER_VERIFY";
    public static final String FXC_FRAG_REGISTER_PROFILE_FINISH = "FXC_FRAGMENT_PAGE_REGISTER_PROFILE_FINISH";
    public static final String FXC_FRAG_REGISTER_PROFILE_FAIL = "FXC_FRAGMENT_PAGE_REGISTER_PROFILE_FAIL";
    public static final String FXC_FRAG_REGISTER_PROFILE = "FXC_FRAGMENT_PAGE_REGISTER_PROFILE";
    //Profile入口自己写的fragment
    public static final String FRAG_MODIFYPW = "FRAG_MODIFYPW";
    /**
     * Keys for the profile-entry fragments, whose values repeat the field name without a prefix.
     */
    public static final String FRAG_EDITINFO = "FRAG_EDITINFO";
    public static final String FRAG_PROFILELAUNCHER = "FRAG_PROFILELAUNCHER";
    public static final String FRAG_PROFILEPAGE = "FRAG_PROFILEPAGE";


    /**
     * The dialog variant is the same action string with _DLG appended. A filter matching the plain
     * action does not also match the dialog one.
     */
    public static final String intent_action_LoginPage = "com.foxconn.intent.action.FXC_ACCOUNTMANUALLOGIN";
    public static final String intent_action_DlgLoginPage = "com.foxconn.intent.action.FXC_ACCOUNTMANUALLOGIN_DLG";

    /**
     * Plain scale factors: 100 times enlargeRatio is 108, and 100 times keyboardRatio is 115.
     */
    public static final float enlargeRatio = 1.08f;
    public static final float keyboardRatio = 1.15f;

    /**
     * Same int as HANDLER_OPENPROGRESSDIALOG (0x01). A receiver that sees 1 cannot tell from the
     * number which constant was sent.
     */
    public static final int VIDEOINFO = 0x01;

    //HandlerData
    public static final int HANDLER_OPENPROGRESSDIALOG = 0x01;
    /**
     * Handler message codes, written in hex. Each one is compared as an int, so only the numeric
     * value counts.
     */
    public static final int HANDLER_CLOSEPROGRESSDIALOG = 0x02;
    public static final int HANDLER_SignInWithPhoneNumber = 0x03;
    public static final int HANDLER_RegisterWithPhoneNumber = 0x04;
    public static final int HANDLER_SendRegisterAccount = 0x05;
    public static final int HANDLER_VerifyRegisterAccount = 0x06;
    public static final int HANDLER_CreateWithPhoneNumber = 0x07;
    public static final int HANDLER_SendChangePassword = 0x08;
    public static final int HANDLER_VerifyChangePassword = 0x09;
    /**
     * 0x10 is decimal 16, not 10, so the numbers 10 to 15 (0x0A to 0x0F) are left unused between
     * this code and 0x09.
     */
    public static final int HANDLER_ChangePasswordUseTicket = 0x10;
    public static final int HANDLER_QRCODECREATER = 0x11;
    public static final int HANDLER_QRCODELOGINSTATUS = 0x12;
    public static final int HANDLER_ImgSecretCode = 0x13;
    public static final int HANDLER_QueryDeviceRights = 0x14;
    public static final int HANDLER_ActCodeConversionNew = 0x15;
    public static final int HANDLER_GetPurchasability = 0x16;
    public static final int HANDLER_BuyVip = 0x17;
    public static final int HANDLER_GetServiceRights = 0x18;
    public static final int HANDLER_NoServiceRights = 0x19;
    public static final int HANDLER_ObtainServiceRights = 0x20;
    public static final int HANDLER_QueryPurchaseRecords = 0x21;
    public static final int HANDLER_QueryLOGINSTATUS = 0x22; //调用个人信息查询接口，校验登录状态
    public static final int HANDLER_QueryUserInfo = 0x23; //查询用户信息，自运营商信息 弹出提示框
    public static final int HANDLER_EditUserInfo = 0x24; //编辑用户信息，自运营商信息 弹出提示框
    public static final int HANDLER_LogOut = 0x25; //退出账户登录 重新登录查询key值
    public static final int HANDLER_GETQRCODE = 0x26; //二维码页面获取二维码
    /**
     * Declared after the 0x28 entry below but numerically larger. The codes are not ordered by
     * declaration.
     */
    public static final int HANDLER_CHECKLOGIN = 0x29; //登录状态查询
    public static final int HANDLER_CHECKCLIENTID = 0x28; //clientID查询
    /**
     * Equals HANDLER_CreateWithPhoneNumber (0x07), so Java rejects both as case labels in one
     * switch.
     */
    public static final int HANDLER_CHECK_VIPSTATUS = 0x07; //VIP状态查询
    /**
     * Equals HANDLER_VerifyRegisterAccount (0x06), with the same switch limit.
     */
    public static final int HANDLER_VST_VIDEOINFO = 0x06; //VST VIDEOINFO
    /**
     * 0x27 sits in the gap between HANDLER_GETQRCODE (0x26) and HANDLER_CHECKCLIENTID (0x28).
     */
    public static final int dismissProgressDlg = 0x27;
    /**
     * 0x30 is decimal 48.
     */
    public static final int HANDLER_TOKENEXPIRED = 0x30; //token过期

    /**
     * The address and token codes 0x31 to 0x35 are decimal 49 to 53, and they follow 0x30 without
     * a gap.
     */
    public static final int HANDLER_GetAddress = 0x31; //获取地址
    public static final int HANDLER_AddAddress = 0x32; //添加地址
    public static final int HANDLER_EditAddress = 0x33; //编辑地址
    public static final int HANDLER_DeleteAddress = 0x34; //删除地址
    public static final int HANDLER_GetToken = 0x35; //获取Token

    /**
     * A literal value, not a key, unlike the string fields that follow.
     */
    public static final String DeviceType = "TV";
    /**
     * Key names: each value equals its field name, so the key text and the field name read the
     * same.
     */
    public static final String Expiration = "Expiration"; //key值的有效起止时间
    public static final String AccountUUID = "AccountUUID"; //返回账户的UUID
    public static final String ClientID="ClientID";
    public static final String ServiceRights = "ServiceRights";
    public static final String AccessToken = "AccessToken";
    public static final String ChallengeToken = "ChallengeToken"; //USER TOKEN
    public static final String AccountType = "AccountType";
    public static final String Account = "Account";
    public static final String DisplayName = "DisplayName"; //用户显示名称

    /**
     * Key names for order and renewal fields, each value spelled the same as its field.
     */
    public static final String OrderStatus = "OrderStatus";
    public static final String OrderStatusMsg = "OrderStatusMsg";
    public static final String RenewalName = "RenewalName";
    public static final String RenewalPrice = "RenewalPrice";
    public static final String RenewalOldPrice = "RenewalOldPrice";
    public static final String RenewalPayType = "RenewalPayType";
    public static final String RenewalSignRightImg = "RenewalSignRightImg";
    public static final String RenewalSignRightImgVip = "RenewalSignRightImgVip";
    public static final String RenewalSignRightImgSvip = "RenewalSignRightImgSvip";
    public static final String RenewalNextPaytime = "RenewalNextPaytime";
    public static final String RenewalPackageType = "RenewalPackageType";
    /**
     * A value to send or compare, not a key: the string "1", not the int 1.
     */
    public static final String ReturnVipRights = "1"; //续费用的背景是否返回特权
    public static final String PackageType = "PackageType"; //免费/VIP/SVIP 1/2/3
    public static final String LoginStatus = "LoginStatus"; //登录状态 0：未登录 1：已登录
    public static final String PaymentStatus = "PaymentStatus"; //续费状态

    /**
     * The value's casing, MyPUSHClientId, differs from the field name, and String keys match
     * case-sensitively.
     */
    public static final String MyPushClientId = "MyPUSHClientId"; //本地存储的个推id
    public static final String Type_account = "Sharp";
    /**
     * Dialing prefixes including the plus sign. As strings, "+86" is not equal to "86".
     */
    public static final String Region_CN = "+86"; //国家代码
    public static final String Region_TW = "+886";


    /**
     * Success and STATUS_Ok below are different strings. A check against one does not accept the
     * other.
     */
    public static final String Status_Success = "Success";

    // 常用的共通状态代码
    public static final String STATUS_Ok = "Ok";
    /**
     * Status texts compared with String.equals, which is exact in case and spelling. Changing a
     * value here stops it matching any text that still carries the old spelling.
     */
    public static final String STATUS_NoResult = "NoResult";
    public static final String STATUS_ParameterError = "ParameterError";
    public static final String STATUS_AccountExist = "AccountExist";
    public static final String STATUS_InternalError = "InternalError";
    public static final String STATUS_UNKNOWNERROR = "UnknownError";
    public static final String STATUS_PhoneNumberFormatError = "PhoneNumberFormatError";
    /**
     * TokenExpired, TokenInvalidate and InvaliadToken are three separate strings. Covering every
     * token failure needs a check for each one.
     */
    public static final String STATUS_TokenExpired = "TokenExpired";
    public static final String STATUS_TokenInvalidate = "TokenInvalidate"; //token invaliate
    public static final String STATUS_InvalidAccount = "InvalidAccount";
    public static final String STATUS_LoginFailure = "LoginFailure";
    public static final String STATUS_ResourceTypeNotSupport = "ResourceTypeNotSupport";
    public static final String STATUS_NoPackageAvailable = "NoPackageAvailable";
    public static final String STATUS_SnsTokenError = "SnsTokenError";
    public static final String STATUS_PackageExpired = "PackageExpired";
    public static final String STATUS_PackageBindingLimit = "PackageBindingLimit";
    public static final String STATUS_PackageBindingDuplicate = "PackageBindingDuplicate";
    public static final String STATUS_DeviceAccountBound = "DeviceAccountBound";
    public static final String STATUS_ExternalServiceBindingFail = "ExternalServiceBindingFail";
    public static final String STATUS_DeviceNotInAllowList = "DeviceNotInAllowList";
    public static final String STATUS_PackageExpiring = "PackageExpiring"; //将要到期
    public static final String STATUS_InvaliadToken = "InvaliadToken"; //token过期状态
    public static final String STATUS_TIMEOUT = "TIMEOUT"; //请求超时
    /**
     * Spelled InvaliadRequest; matching depends on that exact spelling.
     */
    public static final String STATUS_InvaliadRequest = "InvaliadRequest"; //错误请求 (错误的参数 删除/修改)

    //登录/手机注册/邮箱注册等状态码
    public static final String STATUS_AccountNotExist = "AccountNotExist";
    /**
     * Login and registration status texts, matched character for character like the common ones
     * above.
     */
    public static final String STATUS_AccountHasActived = "AccountHasActived";
    public static final String STATUS_AccountNotActive = "AccountNotActive";
    public static final String STATUS_EmailNotExists = "EmailNotExists";
    public static final String STATUS_EmailExists = "EmailExists";
    public static final String STATUS_AccountVerifyFail = "AccountVerifyFail";
    public static final String STATUS_SMSVerifyFail = "SMSVerifyFail";
    public static final String STATUS_SendMailFail = "SendMailFail";
    public static final String STATUS_SendSMSFail = "SendSMSFail";
    public static final String STATUS_IssueTokenFail = "IssueTokenFail"; //签发USERTOKEN失败（登录用到）
    public static final String STATUS_DeviceAccountBindFail = "DeviceAccountBindFail"; //第一次登陆绑定Clientid和accountid失败（登录用）
    public static final String STATUS_SecureTicketVerifyFail = "SecureTicketVerifyFail";
    public static final String STATUS_SendVerificationMailFail = "SendVerificationMailFail";
    public static final String STATUS_LoginTypeError = "LoginTypeError";
    public static final String STATUS_PasswordNotChange = "PasswordNotChange";
    public static final String STATUS_OldPwdError = "OldPwdError";

    /**
     * Key names for values passed between the registration and login steps.
     */
    public static final String UID = "UID"; //登录账号
    public static final String PhoneNumber = "PhoneNumber"; //注册时的手机号码
    public static final String password = "password"; //注册时的密码
    public static final String smstoken = "smstoken"; //短信接口返回的tooken
    public static final String fingerprint = "fingerprint"; //个推id
    public static final String failState = "failState"; //注册失败的状态码
    public static final String regionCode = "regionCode"; //国家代码
    /**
     * A key name; the flag stored under it is a separate value.
     */
    public static final String savedPwFlag = "savedPwFlag";
    public static final String snsType = "snsType"; //第三方登录类型
    public static final String resource = "resource";
    public static final String gender = "gender";
    public static final String birthday = "birthday";
    public static final String year = "year";
    public static final String month = "month";
    public static final String day = "day";
    /**
     * Like ReturnVipRights, a value rather than a key: the string "2".
     */
    public static final String Type_resource = "2";
    /**
     * The value ends in a colon, so it can serve as a marker at the front of an error status
     * string.
     */
    public static final String Error = "Error:"; //供errorstatus抓错用的标识符

    //来源
    public static final String FromTV = "QRcode";
    /**
     * Same string as FromTV. An equals check against either one matches both sources.
     */
    public static final String FromQRcode = "QRcode";
    /**
     * A key name, spelled the same as its field.
     */
    public static final String DeviceUUID = "DeviceUUID"; //对话框视频UUID

    //StringCode
    public static final String CODE_1 = "1";

    // http api
    public static final String DEVICE_INFO = "DEVICE_INFO";
    /**
     * Device key names, each value equal to its field name.
     */
    public static final String DEVICE_MODEL = "DEVICE_MODEL";
    public static final String DEVICE_UID = "DEVICE_UID";
    public static final String DEVICE_VERSION = "DEVICE_VERSION"; //版本信息

    /**
     * Contiguous ints from 0, so the three types index an array of length 3 directly.
     */
    public static final int FILM_TYPE_TITLE = 0;
    public static final int FILM_TYPE_IMAGE = 1;
    public static final int FILM_TYPE_LIST = 2;
    /**
     * A key name, spelled the same as its field.
     */
    public static final String DateValidTime = "DateValidTime";

    //http API return code
    public static final int connectionTimeout = 50403202;
    /**
     * Plain decimal int result codes, unrelated to the hex Handler codes above; matching needs the
     * exact number.
     */
    public static final int querytimeout=50402005;
    /**
     * Result codes for the video-info request, also compared only by their exact int value.
     */
    public static final int videoinfosuccess = 30070001; //首页获取视频信息成功
    public static final int videoinfoPeremeterError = 90070001; //首页获取视频信息参数错误
    public static final int videoinfoNoData = 90070002; //首页获取视频信息未查询到数据
    public static final int videoinfoServerBusy = 90070003; //首页获取视频信息服务器端出错

    // buy activity
    public static final String TAG_BuyAllPackageFragment = "TAG_BuyAllPackageFragment";
    /**
     * Tags for purchase-flow fragments, each value equal to its field name.
     */
    public static final String TAG_PaymentResultFragment = "TAG_PaymentResultFragment";
    public static final String TAG_PaymentOrdersFragment = "TAG_PaymentOrdersFragment";
    public static final String TAG_BuyNBAFragment = "TAG_BuyNBAFragment";
    public static final String TAG_BuyVodFragment = "TAG_BuyVodFragment";
    public static final String TAG_BuyVodPlusNewFragment = "TAG_BuyVodPlusNewFragment";
    public static final String TAG_PaymentNewOrdersFragment = "TAG_PaymentNewOrdersFragment";

    /**
     * A marker value that differs from its field name: the string FROMACCOUNTMANAGER.
     */
    public static final String FromAccountManager = "FROMACCOUNTMANAGER"; /*已有账号从AccountManager跳转过来*/

    //network settings intent
    public static final String NetworkSetting = "android.settings.NETWORK_SETTINGS";

}
