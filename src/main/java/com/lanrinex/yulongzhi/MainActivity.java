/*
 * Hosts the Unity player and forwards game requests to SdkUtils, the LorreRel singletons, Adjust
 * and SamSungPayUtil, then reports outcomes back to Unity. Most public methods run their SDK call
 * through runOnUiThread. On success they call sendCallbackToUnity, which passes a method name and
 * a string to the Unity game object named by CALLBACK_GAME_OBJECT_NAME. onCreate runs init first,
 * so the purchase listener is registered before any pay call, and OnInitSuc is sent as soon as
 * SdkUtils.init returns. Permission requests keep their function code, permission string and
 * dialog text in fields, so onRequestPermissionsResult can ask again or send the user to system
 * settings.
 */
package com.lanrinex.yulongzhi;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.adjust.sdk.Adjust;
import com.android.me.tool.DeviceUtil;
import com.lanrinex.jianmang_hw.R;
import com.lanrinex.yulongzhi.domain.OptionalPermissionTip;
import com.lanrinex.yulongzhi.interfaces.OnStringCallBackListener;
import com.lanrinex.yulongzhi.sdkutils.SdkUtils;
import com.lanrinex.yulongzhi.sumsungpay.SamSungPayUtil;
import com.lanrinex.yulongzhi.utils.AlertHandlerUtil;
import com.lanrinex.yulongzhi.utils.ApkUtil;
import com.lanrinex.yulongzhi.utils.LogUtil;
import com.lanrinex.yulongzhi.utils.PermissionUtil;
import com.lanrinex.yulongzhi.utils.SharedPreferencesUtils;
import com.lanrinex.yulongzhi.utils.ToastUtil;
import com.unity3d.player.UnityPlayer;

import io.lorrerel.channel.LorreRelChannel;
import io.lorrerel.channel.LorreRelChannelListener;
import io.lorrerel.channel.LorreRelChannelType;
import io.lorrerel.channel.LorreRelUserInfo;
import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelChat;
import io.lorrerel.common.LorreRelCommonListener;
import io.lorrerel.common.LorreRelError;
import io.lorrerel.common.LorreRelLocale;
import io.lorrerel.common.LorreRelPurchaseInfo;
import io.lorrerel.common.LorreRelPurchaseListener;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.LinkedList;

import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

    /**
     * Window in milliseconds used by isDoubleClick; two pay requests whose times differ by 3000 ms
     * or less count as a repeat.
     */
    private final static int MIN_CLICK_DELAY_TIME = 3000;
    /**
     * Time of the previous isDoubleClick call, shared across instances because it is static;
     * starting at 0 means the first call always passes, since now minus 0 far exceeds 3000.
     */
    private static long lastClickTime = 0;
    /**
     * Request code given to ActivityCompat.requestPermissions; onRequestPermissionsResult ignores
     * results that carry any other code.
     */
    private static final int JM_OPTIONAL_PERMISSION_CODE = 777;


    private static String IS_GOOGLE_PACKAGE = "IsGooglePackage";
    /**
     * Name of the Unity game object that receives every callback; the other strings passed as the
     * name argument of sendCallbackToUnity are method names on that object.
     */
    private static String CALLBACK_GAME_OBJECT_NAME = "(from_android_callback)";
    private static String CALLBACK_INIT_SUCCESS = "OnInitSuc";
    private static String CALLBACK_LOGIN_SUCCESS = "OnLoginSuc";
    private static String CALLBACK_LOGOUT_SUCCESS = "OnLogoutSuc";
    private static String CALLBACK_PAY_SUCCESS = "OnPaySuc";
    private static String SET_PUSH_ENABLE = "SetPushEnable";
    private static String SET_NIGHT_PUSH_ENABLE = "SetNightPushEnable";
    private static String SET_LOCAL_PUSH_ENABLE = "SetLocalPushEnable";
    private static String DELETE_MEMBER_SUCCESS = "deleteMemberSuc";

    private static String CREATE_LINKING_SUCCESS = "createLinkingSuc";
    private static String DELETE_LINKING_SUCCESS = "deleteLinkingSuc";
    private static String CALLBACK_REQUEST_PERMISSION_SUCCESS = "OnRequestPermissionSuc";
    private static String GET_IS_LINKING_SUCCESS = "getIsLinkingSuc";
    private static String CALLBACK_LOCAL_PUSH_BUILDER_ID = "callBackLocalPushBuilderId";

    /**
     * Written by requestPermission and read back in onRequestPermissionsResult; they hold only the
     * latest request, so a second request made before the first result arrives replaces them.
     */
    private LinkedList<String> mPermissionList;
    private String[] mPermissionArr;
    private OptionalPermissionTip mTip;
    private int mFunctionCode;
    private String mPermissions;

    /**
     * 是否是测试模式
     */
    private boolean isAndroidTest = false;

    /**
     * 当前 Activity
     */
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Unity base activity is created first; mActivity is then set because init and every
        // helper below pass it to the SDKs.
        super.onCreate(savedInstanceState);
        mActivity = this;
        // init registers the purchase listener and sends OnInitSuc before SamSungPayUtil is
        // initialised and before the optional test layout is set up.
        init();
        SamSungPayUtil.getInstance().init(mActivity);
        //测试页面
        if (isAndroidTest) {
            // Replaces the content view with the test layout; in this mode sendCallbackToUnity
            // only logs and sends nothing to Unity.
            initTest();
        }
        // Logs the device country code at start-up.
        getCountryCode();
        Intent intent = getIntent();
        // Passes the data URI of the launching intent to Adjust, so a deep link that opened the
        // app is attributed; onNewIntent does the same for intents that arrive later.
        Uri uri = intent.getData();
        Adjust.appWillOpenUrl(uri, getApplicationContext());
    }


    /**
     * 初始化按钮
     */
    private void initTest() {
        // The buttons call the same public methods the game uses, so a test tap goes through the
        // same UI-thread posting and guards.
        setContentView(R.layout.jm_test_main);
        findViewById(R.id.jm_test_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        findViewById(R.id.jm_test_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        findViewById(R.id.jm_test_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 支付测试示例数据

                int serverId = 3;//服务器id (数据库id) 类型：Number
                String serverName = "server_03";//服务器名称 （玩家实际看到的名称）
                String roleId = "r307551";//角色ID
                String roleName = "Player01";//角色名
                int roleLevel = 60;//准确填写
                String productId = "com.ltgameswzjh.250d";//商品ID /必传

                String productName = "66元寶";
                String productDesc = "元寶";
                int price = 99;
                String currencyType = "USD";//货币标准简称
                String notifyUrl = "http://pay-notify.example/notify_android.php";
                int buyNum = 1;
                int coinNum = 1;
                String extData = "1|1688|tester";//透传参数


                int vip = 1;
                String orderNo = "1234567";//游戏内部订单号
                String orderName = "购买元宝";//支付标题信息

                // Sends the sample order through pay, so it must pass the same repeat-click guard
                // as a real purchase.
                pay(buyNum, coinNum, price, vip, extData, notifyUrl,
                        productId, productName, productDesc, roleId, roleName, roleLevel, serverId, serverName, orderNo, orderName, currencyType);
            }
        });

        findViewById(R.id.jm_test_track_event).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracks a single event with a sample token through the one-argument overload.
                setAdjustEvent("123");
            }
        });

    }


    /**
     * 获取手机国家码
     */
    public String getCountryCode() {
        // Reads the country code from DeviceUtil with the current activity as context, logs it and
        // returns it unchanged.
        String countryCode = DeviceUtil.getCountryCode(mActivity);
        LogUtil.d("系统语言" + countryCode);
        return countryCode;
    }

    /**
     * 获取是否是google 包
     */
    public boolean getIsGooglePackage() {
        return ApkUtil.isGooglePackage();
    }

    /**
     * 获取是否是SamSung 包
     */
    public boolean getIsSamSungPackage() {
        // Asks SamSungPayUtil whether the current device counts as its platform, using the
        // activity as context.
        return SamSungPayUtil.getInstance().isSamSungPlatform(mActivity);
    }

    public void init() {
        LogUtil.d("调用了初始化");
        // pay itself takes no listener, so the purchase outcomes handled in this activity arrive
        // through the listener registered here.
        SdkUtils.getInstance().init(mActivity, new LorreRelPurchaseListener<LorreRelPurchaseInfo>() {
            @Override
            public void onCancel() {
                // 必须实现
            }

            @Override
            public void onSuccess(LorreRelPurchaseInfo o) {
                ToastUtil.showByResIDS(R.string.jm_pay_success, mActivity);
                // A successful purchase sends OnPaySuc with empty data, because
                // sendCallbackToUnity replaces null with an empty string.
                sendCallbackToUnity(CALLBACK_PAY_SUCCESS, null);
                LogUtil.d("购买成功");
            }

            @Override
            public void onFailure(LorreRelError lorreRelError) {
                // Failures only show the SDK message and send no callback to Unity; cancellation
                // does nothing at all.
                ToastUtil.centerS(lorreRelError.getMessage(), mActivity);
            }
        });
        LogUtil.d("初始化成功");
        // OnInitSuc is sent straight after the init call returns, without waiting for any SDK
        // result.
        sendCallbackToUnity(CALLBACK_INIT_SUCCESS, null);
    }

    public void login() {
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so callers on any thread can use this.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("调用了登陆");
                SdkUtils.getInstance().login(mActivity, new OnStringCallBackListener() {
                    @Override
                    public void onStringCallBack(String data) {
                        // The string from the login flow goes to Unity unchanged under OnLoginSuc.
                        sendCallbackToUnity(CALLBACK_LOGIN_SUCCESS, data);
                        LogUtil.d("通知游戏Unity" + data);
                    }
                });
            }
        });
    }

    /**
     * 判断距上次点击是否在3000ms内，即是否重复点击
     *
     * @return 是否重复点击 true点击了， false，没有在3000ms内重复点击
     */
    public static boolean isDoubleClick() {
        // Example: if the last call was at 10000 ms and this one is at 12500, the difference of
        // 2500 is not above 3000, so the result is true; at 13001 the difference is 3001 and the
        // result is false.
        boolean isDblClick = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
            isDblClick = false;
        } else {
            isDblClick = true;
        }
        // The stamp updates on every call, repeats included, so steady taps 2500 ms apart all
        // count as repeats, even though the first tap was long ago.
        lastClickTime = curClickTime;
        return isDblClick;
    }

    /**
     * @param buyNum       购买数量
     * @param coinNum      游戏币数量
     * @param price        商品价格
     * @param vip          vip等级
     * @param extData      此次支付需要传到服务器的参数
     * @param notifyUrl    此次支付到达的服务器的地址
     * @param productId    商品id
     * @param productName  商品名称
     * @param productDesc  商品描述
     * @param roleId       买家的游戏账号的id
     * @param roleName     买家的游戏账号的用户名
     * @param roleLevel    买家的等级
     * @param serverId     买家所在的服务器id
     * @param serverName   买家所在的服务器名字
     * @param orderNo      订单号
     * @param orderName    订单名称
     * @param currencyType 当前货币标准简称(德国填写 "EUR",  美国填写 "USD")
     */
    public void pay(final int buyNum, final int coinNum, final int price, final int vip, final String extData, final String notifyUrl, final String productId,
                    final String productName, final String productDesc, final String roleId, final String roleName, final int roleLevel, final int serverId,
                    final String serverName, final String orderNo, final String orderName, final String currencyType) {

        // Calls that fall inside the window are dropped with only a log entry; Unity gets no
        // callback for them.
        if (!isDoubleClick()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("调用了支付" + productId);
                    // Forwards the product id, order number and pass-through data; the purchase
                    // result comes back through the listener set in init.
                    SdkUtils.getInstance().pay(mActivity, productId, orderNo, extData);
                }
            });
        } else {
            LogUtil.d("重复点击");
        }
    }

    public void logout() {
        LogUtil.d("调用了登出");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On success, logout sends OnLogoutSuc with empty data; on failure it shows and
                // logs the message and does not notify Unity.
                SdkUtils.getInstance().logout(mActivity, new LorreRelCommonListener() {
                    @Override
                    public void onSuccess() {
                        //登出成功
                        sendCallbackToUnity(CALLBACK_LOGOUT_SUCCESS, null);
                        LogUtil.d("登出成功");
                    }

                    @Override
                    public void onFailure(LorreRelError lorreRelError) {
                        ToastUtil.centerL(lorreRelError.getMessage(), mActivity);
                        LogUtil.d("操作失败" + lorreRelError.getMessage());
                    }
                });
            }
        });

    }

    /**
     * 单次事件的跟踪
     */
    public void setAdjustEvent(String token) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // token is the Adjust event token, passed to SdkUtils on the UI thread like the
                // other SDK calls.
                SdkUtils.getInstance().setAdjustEvent(mActivity, token);
            }
        });
    }

    /**
     * 支付事件的跟踪
     */
    public void setAdjustEvent(final String orderId, final String token, final double price, final String currency) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Revenue event: the order id, event token, price and currency code are passed
                // through unchanged.
                SdkUtils.getInstance().setAdjustEvent(mActivity, orderId, token, price, currency);
            }
        });
    }


    /**
     * 打开 Naver 主页
     */
    public void startNaverHome() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread with the activity, since SdkUtils opens the page from it.
                SdkUtils.getInstance().startNaverHome(mActivity);
            }
        });
    }


    public void customerServiceCenter() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("调用了客服中心");
                SdkUtils.getInstance().customerServiceCenter(mActivity);
            }
        });
    }

    public void deleteMember() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("调用了删除会员账号");
                // Both outcomes report under deleteMemberSuc, with data "true" on success and
                // "false" on failure, so Unity must read the data to learn the result.
                SdkUtils.getInstance().deleteMember(mActivity, new LorreRelCommonListener() {
                    @Override
                    public void onSuccess() {
                        sendCallbackToUnity( DELETE_MEMBER_SUCCESS,"true");
                        LogUtil.d("删除账号成功");
                    }

                    @Override
                    public void onFailure(LorreRelError lorreRelError) {
                        ToastUtil.centerS(lorreRelError.getMessage(), mActivity);
                        sendCallbackToUnity( DELETE_MEMBER_SUCCESS,"false");
                    }
                });
            }
        });
    }


    public boolean isGotoStar() {
        // The flag is stored as a string; when it has never been set, the default "true" is
        // parsed, so this returns true until goToStar has run once.
        return Boolean.parseBoolean(SharedPreferencesUtils.getInstance(mActivity).getData("isGotoStar", "true"));
    }

    /**
     * 去评价，并在本地记录已去过评价
     */
    public void goToStar() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("调用了去评价（91级及113级）");
                // The flag is written before the rating flow opens, so isGotoStar returns false
                // afterwards whatever the user does there.
                SharedPreferencesUtils.getInstance(mActivity).setData("isGotoStar", "false");
                SdkUtils.getInstance().goToStar(mActivity);
            }
        });
    }

    /**
     * 获取是否绑定成功
     *
     * @param type 类型facebook，google ，naver
     */
    public boolean getIsLinked(String type) {
        LogUtil.d("调用了获取绑定列表");
        LorreRelChannelType lorreRelChannelType;
        // The mapping is exact and case-sensitive: "Google" and "Facebook" pick their own types,
        // and any other string, such as "Naver" or "google", falls through to NAVER.
        if (type.equals("Google")) {
            lorreRelChannelType = LorreRelChannelType.GOOGLE;
        } else if (type.equals("Facebook")) {
            lorreRelChannelType = LorreRelChannelType.FACEBOOK;
        } else {
            lorreRelChannelType = LorreRelChannelType.NAVER;
        }
        // Reads the link state from LorreRelChannel on the calling thread, unlike the methods that
        // post to the UI thread.
        return LorreRelChannel.getInstance().isLinked(lorreRelChannelType);
    }

    /**
     * 绑定
     */
    public void createLinking(final String type) {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LorreRelChannelType lorreRelChannelType;
                // Same mapping as getIsLinked, so an unrecognised type string links a Naver
                // account.
                if (type.equals("Google")) {
                    lorreRelChannelType = LorreRelChannelType.GOOGLE;
                } else if (type.equals("Facebook")) {
                    lorreRelChannelType = LorreRelChannelType.FACEBOOK;
                } else {
                    lorreRelChannelType = LorreRelChannelType.NAVER;
                }
                LogUtil.d("调用了绑定账号" + lorreRelChannelType.toString());
                SdkUtils.getInstance().createLinking(mActivity, lorreRelChannelType, new LorreRelChannelListener<LorreRelUserInfo>() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onSuccess(LorreRelUserInfo lorreRelUserInfo) {
                        // Success echoes the caller's original type string, not the mapped enum,
                        // under createLinkingSuc; cancel and failure send nothing to Unity.
                        sendCallbackToUnity(CREATE_LINKING_SUCCESS, type);
                        LogUtil.d("绑定成功");
                    }

                    @Override
                    public void onFailure(LorreRelError lorreRelError) {
                        ToastUtil.centerL(lorreRelError.getMessage(), mActivity);
                        LogUtil.d("绑定失败" + lorreRelError.getMessage());

                    }
                });
            }
        });
    }

    /**
     * 解绑
     */
    public void deleteLinking(final String type) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LorreRelChannelType lorreRelChannelType;
                if (type.equals("Google")) {
                    lorreRelChannelType = LorreRelChannelType.GOOGLE;
                } else if (type.equals("Facebook")) {
                    lorreRelChannelType = LorreRelChannelType.FACEBOOK;
                } else {
                    lorreRelChannelType = LorreRelChannelType.NAVER;
                }
                LogUtil.d("调用了解绑账号" + lorreRelChannelType.toString());
                SdkUtils.getInstance().deleteLinking(mActivity, lorreRelChannelType, new LorreRelCommonListener() {
                    @Override
                    public void onSuccess() {
                        // Success echoes the original type string under deleteLinkingSuc; failure
                        // only shows a toast and writes a log entry.
                        sendCallbackToUnity(DELETE_LINKING_SUCCESS, type);
                        LogUtil.d("解绑成功");
                    }

                    @Override
                    public void onFailure(LorreRelError lorreRelError) {
                        ToastUtil.centerL(lorreRelError.getMessage(), mActivity);
                        LogUtil.d("解绑失败" + lorreRelError.getMessage());
                    }
                });
            }
        });
    }

    /**
     * @param type 0是服务器推送，1是夜间推送，2是本地推送
     */
    public boolean getPushStatus(int type) {
        boolean isPush = false;
        JSONObject status = LorreRel.getInstance().getPushStatus();
        // 0 and 1 read the LorreRel push status JSON; optBoolean gives false when the key is
        // absent. Any other value reads the local preference, which defaults to "true".
        if (type == 0) {
            isPush = status.optBoolean("enable");
        } else if (type == 1) {
            isPush = status.optBoolean("night");
        } else {
            String localPushIsOpen = SharedPreferencesUtils.getInstance(mActivity).getData("LocalPushIsOpen", "true");
            // Example: a stored "true", or no entry at all, gives true; any other stored text,
            // such as "false" or "TRUE", gives false.
            isPush = localPushIsOpen.equals("true") ? true : false;
        }
        return isPush;
    }

    /**
     * 设置游戏服务器推送
     */
    public void setPushEnable(final boolean isON) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("调用了服务器推送" + isON);
                SdkUtils.getInstance().setPushEnable(mActivity, isON, new LorreRelCommonListener() {
                    @Override
                    public void onSuccess() {
                        // isON + "" turns the flag into "true" or "false" for Unity; failure shows
                        // a fixed resource string and sends nothing.
                        sendCallbackToUnity(SET_PUSH_ENABLE, isON + "");
                        LogUtil.d("服务器推送成功" + isON);
                    }

                    @Override
                    public void onFailure(LorreRelError lorreRelError) {
                        ToastUtil.showByResIDS(R.string.jm_setup_failed, mActivity);
                        LogUtil.d("操作失败" + lorreRelError.getMessage());
                    }
                });
            }
        });
    }

    /**
     * 设置游戏服务器夜间推送
     */
    public void setNightPushEnable(final boolean isON) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("调用了夜间推送推送" + isON);
                SdkUtils.getInstance().setNightPushEnable(mActivity, isON, new LorreRelCommonListener() {
                    @Override
                    public void onSuccess() {
                        // Echoes the flag on success; failure shows the SDK message rather than a
                        // fixed string and sends nothing.
                        sendCallbackToUnity(SET_NIGHT_PUSH_ENABLE, isON + "");
                        LogUtil.d("夜间推送推送成功" + isON);
                    }

                    @Override
                    public void onFailure(LorreRelError lorreRelError) {
                        ToastUtil.centerL(lorreRelError.getMessage(), mActivity);
                        LogUtil.d("操作失败" + lorreRelError.getMessage());
                    }
                });
            }
        });
    }

    /**
     * 设置本地推送
     */
    public void setLocalPushEnable(final boolean isON) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkUtils.getInstance().setLocalPushEnable(mActivity, isON, new LorreRelCommonListener() {
                    @Override
                    public void onSuccess() {
                        // Only success reaches Unity; the failure callback produces no toast, log
                        // entry or callback.
                        sendCallbackToUnity(SET_LOCAL_PUSH_ENABLE, isON + "");
                    }

                    @Override
                    public void onFailure(LorreRelError lorreRelError) {

                    }
                });
            }
        });
    }


    public void setLocalPushBuilder(final String title, final String message, final int time) {

        // time is in seconds from now; multiplying by 1000L keeps the product a long, so large
        // values do not overflow int. Example: 3600 adds 3,600,000 ms, which is one hour.
        long totalMilliSeconds = System.currentTimeMillis() + time * 1000L;
        // The fire time is handed to the SDK as text in this pattern, formatted in the device's
        // default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // DateFormat.format accepts a Number and reads it as epoch milliseconds, so the long is
        // formatted directly.
        final String date = formatter.format(totalMilliSeconds);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("调用了本地推送注册" + "   " + title + "-----" + message + "-----" + time + "---" + date);
                SdkUtils.getInstance().setLocalPushBuilder(mActivity, title, message, date, new OnStringCallBackListener() {
                    @Override
                    public void onStringCallBack(String data) {
                        // The id string returned by the SDK is forwarded under
                        // callBackLocalPushBuilderId.
                        sendCallbackToUnity(CALLBACK_LOCAL_PUSH_BUILDER_ID, data);
                    }
                });
            }
        });
    }


    public void closeLocalPush(final int pushId) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("调用了本地推送关闭");
                // pushId is handed to SdkUtils unchanged on the UI thread.
                SdkUtils.getInstance().closeLocalPush(mActivity, pushId);
            }
        });
    }


    public void sendCallbackToUnity(String name, String data) {
        // Null data becomes an empty string, so both the log line and UnitySendMessage always get
        // a non-null string.
        if (data == null) {
            data = "";
        }
        LogUtil.d("the name is:" + name + ", the data is:" + data);
        // In test mode the message is only logged and is not sent to Unity.
        if (!isAndroidTest) {
            // UnitySendMessage calls the named method on the named game object, with the string as
            // its single argument.
            UnityPlayer.UnitySendMessage(CALLBACK_GAME_OBJECT_NAME, name, data);
        }

    }

    private String getStringByID(int id) {
        return this.getResources().getString(id);
    }

    /**
     * 请求权限
     *
     * @param functionCode 功能类型，用户提示语言判断是哪个功能
     * @param permissions  权限   支持同时请求多个权限，用|分割；
     */
    public void requestPermission(int functionCode, String permissions) {
        LogUtil.d("functionCode:" + functionCode + "****permissions:" + permissions);
        // Below API 23 permissions are granted at install time, so the full requested string is
        // reported as granted without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            sendCallbackToUnity(CALLBACK_REQUEST_PERMISSION_SUCCESS, permissions);
        } else {
            // The pipe is escaped because split takes a regular expression. Example:
            // "android.permission.CAMERA|android.permission.RECORD_AUDIO" gives two entries.
            mPermissionArr = permissions.split("\\|");
            mPermissionList = new LinkedList<>(Arrays.asList(mPermissionArr));
            if (PermissionUtil.checkPermissionAllGranted(mActivity, mPermissionList)) {
                // If every permission is already held, success is reported with the caller's
                // original string and no dialog appears.
                sendCallbackToUnity(CALLBACK_REQUEST_PERMISSION_SUCCESS, permissions);
            } else {
                // Saved for onRequestPermissionsResult, which may call requestPermission again
                // with these same values.
                mFunctionCode = functionCode;
                mPermissions = permissions;
                mTip = new OptionalPermissionTip();
                mTip.mTitle = getStringByID(R.string.jm_per_optional_title);
                // functionCode indexes the jm_function_name array, so it must lie between 0 and
                // the array length minus one; the chosen name goes between the two message parts.
                String functionName = getResources().getStringArray(R.array.jm_function_name)[functionCode];
                mTip.mMsg = getStringByID(R.string.jm_per_optional_msg_part1) + functionName + getStringByID(R.string.jm_per_optional_msg_part2);
                mTip.mCancelBtnStr = getStringByID(R.string.jm_per_optional_cancel_btn_str);
                mTip.mSettingBtnStr = getStringByID(R.string.jm_per_optional_setting_btn_str);
                // The system dialog answers asynchronously, through onRequestPermissionsResult
                // with code 777.
                ActivityCompat.requestPermissions(mActivity, mPermissionArr, JM_OPTIONAL_PERMISSION_CODE);
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Chat starts in onStart and stops in onStop, so it follows the activity's visibility.
        LorreRelChat.getInstance().start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Adjust needs onResume and onPause from the activity to track sessions.
        Adjust.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Adjust.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LorreRelChat.getInstance().stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // LorreRel and SamSungPayUtil are released when the activity is destroyed.
        LorreRel.getInstance().onDestroy();
        SamSungPayUtil.getInstance().onDestroy(mActivity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to both LorreRel components so each can finish the flow it started.
        LorreRelChannel.getInstance().onActivityResult(this, requestCode, resultCode, data);
        LorreRel.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (JM_OPTIONAL_PERMISSION_CODE == requestCode) {
            // An empty result array, which the system delivers when the request is interrupted, is
            // ignored and sends no callback.
            if (grantResults.length >= 1) {
                boolean isAllGranted = true;
                for (int grant : grantResults) {
                    if (grant != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false;
                        break;
                    }
                }
                if (isAllGranted) {
                    // Reports the stored permission string, the one given to the most recent
                    // requestPermission call.
                    sendCallbackToUnity(CALLBACK_REQUEST_PERMISSION_SUCCESS, mPermissions);
                } else {
                    PermissionUtil.checkPermissionAllGranted(mActivity, mPermissionList);
                    boolean again = true;
                    // again stays true only if the system would show a rationale for every
                    // requested permission; the first false ends the loop.
                    for (String permission : mPermissionList) {
                        if (!shouldShowRequestPermissionRationale(permission)) {
                            again = false;
                            break;
                        }
                    }
                    if (again) {//再次弹窗拒绝之前的权限
                        // Runs the whole request again with the saved code and string, which asks
                        // the system for the saved permissions once more.
                        requestPermission(mFunctionCode, mPermissions);
                    } else {//提示并进入设置中心
                        // The dialog uses the text built in requestPermission; its setting button
                        // opens this app's detail page in system settings, and cancel only closes
                        // it. Unity gets no callback on this path.
                        AlertHandlerUtil.showAlertDialog(mActivity, mTip.mTitle, mTip.mMsg, mTip.mSettingBtnStr, mTip.mCancelBtnStr, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                // The package: URI selects this app's own settings page.
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                // These flags open settings in a separate task that is not kept in
                                // history once the user leaves it and is not listed in recents.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                MainActivity.this.startActivity(intent);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                    }
                }
            }
        }
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with the LorreRel locale before the activity uses resources,
        // so strings read through getStringByID follow that locale.
        super.attachBaseContext(LorreRelLocale.onAttach(newBase));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles deep links that arrive while the activity already exists; getData returns null
        // when the intent carries no data.
        Uri uri = intent.getData();
        Adjust.appWillOpenUrl(uri, getApplicationContext());
    }
}
