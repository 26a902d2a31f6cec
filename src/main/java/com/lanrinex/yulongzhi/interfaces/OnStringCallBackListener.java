/*
 * One callback that hands a String back; AuthenticationUtil passes the verified member id.
 */
package com.lanrinex.yulongzhi.interfaces;

public interface OnStringCallBackListener {
    void onStringCallBack(String data);
}
