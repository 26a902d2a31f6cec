package com.lanrinex.yulongzhi.domain;

/**
 * Texts of the settings dialog shown when an optional permission is refused.
 */
public class OptionalPermissionTip {
    public String mTitle;
    public String mMsg;
    public String mCancelBtnStr;
    public String mSettingBtnStr;
}
