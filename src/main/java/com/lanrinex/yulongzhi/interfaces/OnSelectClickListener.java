/*
 * Two no-argument callbacks, clickOk and cancel, for a caller to implement.
 */
package com.lanrinex.yulongzhi.interfaces;

public interface OnSelectClickListener {
     void clickOk();
     void cancel();
}
