package com.lanrinex.yulongzhi.domain;

/**
 * Texts of the three splash dialogs that ask for the required permissions.
 */
public class RequiredPermissionTip {
    public String mTitle1;
    public String mTitle2;
    public String mTitle3;
    public String mMsg1;
    public String mMsg2;
    public String mMsg3;
    public String mOkBtnStr;
    public String mSettingBtnStr;
    public String mQuitBtnStr;
}
