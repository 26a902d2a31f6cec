/*
 * Wraps a game's login, payment, consent, push, store-rating and analytics calls around the
 * LorreRel SDK, Adjust and Naver Glink, all behind one lazily created singleton. init must run
 * first: it sets up LorreRel with the project id, registers the purchase listener, adds the
 * Google, Facebook and Naver login channels, and starts Glink and Adjust. login first passes
 * through the terms-agreement gate in isLoginFirst. It then picks a channel, either the last one
 * used or one chosen in a dialog, and hands it to toLogin, which branches on whether the device is
 * the Samsung platform and passes a successful member id and token to AuthenticationUtil. The
 * Dialog fields hold progress dialogs that later asynchronous callbacks hide, so they are state
 * shared by every call on the instance.
 */
package com.lanrinex.yulongzhi.sdkutils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.lanrinex.yulongzhi.SdkParams;
import com.lanrinex.yulongzhi.interfaces.OnSelectClickListener;
import com.lanrinex.yulongzhi.interfaces.OnStringCallBackListener;
import com.lanrinex.yulongzhi.sumsungpay.SamSungPayUtil;
import com.lanrinex.yulongzhi.utils.AlertHandlerUtil;
import com.lanrinex.yulongzhi.utils.ApkUtil;
import com.lanrinex.yulongzhi.utils.LogUtil;
import com.lanrinex.yulongzhi.utils.LoginDialogUtil;
import com.lanrinex.yulongzhi.utils.ProgressUtil;
import com.lanrinex.yulongzhi.utils.SharedPreferencesUtils;
import com.lanrinex.yulongzhi.utils.ToastUtil;
import com.naver.glink.android.sdk.Glink;

import io.lorrerel.channel.LorreRelAppStatusChannelListener;
import io.lorrerel.channel.LorreRelChannel;
import io.lorrerel.channel.LorreRelChannelListener;
import io.lorrerel.channel.LorreRelChannelType;
import io.lorrerel.channel.LorreRelUserInfo;
import io.lorrerel.channel.facebook.LorreRelFacebook;
import io.lorrerel.channel.google.signin.LorreRelGoogleSignin;
import io.lorrerel.channel.naver.LorreRelNaver;
import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelAgreeBuilder;
import io.lorrerel.common.LorreRelAgreeInfo;
import io.lorrerel.common.LorreRelAppCloseListener;
import io.lorrerel.common.LorreRelAppStatus;
import io.lorrerel.common.LorreRelCommonListener;
import io.lorrerel.common.LorreRelError;
import io.lorrerel.common.LorreRelListener;
import io.lorrerel.common.LorreRelLocalPushBuilder;
import io.lorrerel.common.LorreRelPurchaseInfo;
import io.lorrerel.common.LorreRelPurchaseListener;
import io.lorrerel.logger.LorreRelLogger;
import io.lorrerel.logger.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SdkUtils {
    /**
     * Each field keeps the most recently shown dialog of its kind, and callbacks hide whatever the
     * field holds when they fire. A second overlapping call of the same kind replaces the
     * reference before the first call's callback runs. mProgressDialog is shared by login and
     * logout.
     */
    private Dialog mProgressDialog, createLinkingDialog, deleteLinkingDialog, deleteMemberDialog, loginDialog;

    private static SdkUtils instance = null;

    /**
     * Synchronized lazy creation, so concurrent first calls still produce a single instance and
     * every caller shares the same dialog fields.
     */
    public static synchronized SdkUtils getInstance() {
        if (instance == null) {
            instance = new SdkUtils();
        }
        return instance;

    }

    //初始化SDK
    public void init(final Activity activity, final LorreRelPurchaseListener<LorreRelPurchaseInfo> listener) {
        // The project id comes from a string resource; toLogin reads the same resource again when
        // it hands the login result to AuthenticationUtil.
        LogUtil.d("应用id："+activity.getString(R.string.lorrerel_project_id));
        // The server address is taken from the system property "lorrerel.server" when it is set,
        // otherwise from the built-in default, so the server can be switched without changing this
        // call.
        LorreRel.getInstance().setup(activity.getApplicationContext(), activity.getString(R.string.lorrerel_project_id), System.getProperty("lorrerel.server", "https://license.lorrerel.io"));

        // Wraps the caller's listener and forwards each outcome one-to-one; only success is
        // logged. pay takes no listener of its own, so this registration is the only purchase
        // callback the class sets up.
        LorreRel.getInstance().setPurchaseListener(new LorreRelPurchaseListener<LorreRelPurchaseInfo>() {
            @Override
            public void onSuccess(LorreRelPurchaseInfo purchaseInfo) {
                LogUtil.d("购买成功");
                listener.onSuccess(purchaseInfo);
            }

            @Override
            public void onFailure(LorreRelError error) {
                listener.onFailure(error);

            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
        // The logger is initialised with the Application rather than the Activity.
        LorreRelLogger.init(activity.getApplication());
        LorreRelLogger.d("app start");

        // Registers the three channels that toLogin can select; login maps the picker's strings
        // onto exactly these types.
        LorreRelChannel.getInstance().addChannel(activity, LorreRelChannelType.GOOGLE, new LorreRelGoogleSignin());
        LorreRelChannel.getInstance().addChannel(activity, LorreRelChannelType.FACEBOOK, new LorreRelFacebook());
        LorreRelChannel.getInstance().addChannel(activity, LorreRelChannelType.NAVER, new LorreRelNaver());
        Glink.init(activity, "YOUR_NAVER_CLIENT_ID", "YOUR_NAVER_CLIENT_SECRET", 0);
        // Both the Adjust app token and the environment come from string resources; the trackEvent
        // calls in setAdjustEvent rely on this config.
        Adjust.onCreate(new AdjustConfig(activity.getApplicationContext(), activity.getString(R.string.adjust_app_token), activity.getString(R.string.adjust_environment)));

    }

    /**
     * Gates login on the terms agreement. When the stored IS_LOGIN_FIRST value equals the empty
     * string, the agreement dialog is shown; otherwise clickOk runs at once. After an agreement
     * the flag is saved as "True", so later logins skip the dialog.
     */
    private void isLoginFirst(final Activity activity, final OnSelectClickListener listener) {
        if (SharedPreferencesUtils.getInstance(activity).getData("IS_LOGIN_FIRST").equals("")) {
            // Colours are ARGB ints, so 0xff in the top byte means fully opaque. setShowNightPush
            // adds the optional night-push consent line to the same dialog.
            LorreRelAgreeBuilder builder = new LorreRelAgreeBuilder();
            builder.setHeaderBackGradient(new int[]{0xff6a8bce, 0xff6a8bce}) // 헤더의 배경 Gradient 설정
                    .setHeaderTitleColor(0xfffafafa) // 헤더의 텍스트 색상
                    .setHeaderBottomColor(0xff4267b2) // 헤더의 구분 라인 색상
                    .setHeaderTitle("게임 이용약관") // 헤더에 표시될 텍스트
                    .setHeaderIconDrawable(R.drawable.ic_stat_lorrerel_agree) // 헤더의 아이콘
                    .setContentBackGradient(new int[]{0xfffafafa, 0xfffafafa}) // 콘텐츠의 배경 Gradient 설정
                    .setContentIconColor(0xfffafafa) // 콘텐츠의 X 아이콘 색상
                    .setContentCheckColor(0xffb4b4b4) // 콘텐츠의 체크버튼 배경 색상
                    .setContentTitleColor(0xff505050)
                    .setContentShowColor(0xff505050) // 콘텐츠의 텍스트 색상
                    .setContentIconDrawable(R.drawable.ic_stat_lorrerel_small) // 콘텐츠의 아이콘 이미지
                    .setFooterBackGradient(new int[]{0xff4267b2, 0xff4267b2}) // 버튼 영역 배경 Gradient 설정
                    .setFooterButtonGradient(new int[]{0xff4267b2, 0xff4267b2}) // 버튼 배경 Gradient 설정
                    .setFooterButtonOutlineColor(0xff4267b2) // 버튼 외곽선 색상
                    .setFooterTitleColor(0xffffffff) // 버튼 텍스트 색상
                    .setFooterTitle("동의하고 게임 시작하기") // 버튼 영역의 텍스트
                    .setShowNightPush(true)
                    .setAllMessage("전체 동의")
                    .setTermMessage("필수) 모바일 서비스 이용약관 동의")
                    .setPrivacyMessage("필수) 개인정보 수집 및 이용 동의")
                    .setNightPushMessage("선택) 야간 푸시 수신 동의(21:00 ~ 08:00)");

            // Only a result with isAgree() true saves the flag and continues. A false result calls
            // cancel, so nothing is stored and the dialog appears again on the next login.
            LorreRel.getInstance().showAgreeDialog(activity, builder, new LorreRelListener<LorreRelAgreeInfo>() {
                @Override
                public void onSuccess(LorreRelAgreeInfo data) {
                    if (data.isAgree() == true) {
                        Date dt = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                        // The toast appends the current time at minute precision, in
                        // year/month/day hour:minute form.
                        ToastUtil.centerL("광고성 푸시 수신에 동의하였습니다." + sdf.format(dt), activity);
                        // The flag is saved before clickOk starts the login, so the agreement is
                        // not asked again even if that login then fails.
                        SharedPreferencesUtils.getInstance(activity).setData("IS_LOGIN_FIRST", "True");
                        listener.clickOk();
                    } else {
                        listener.cancel();
                    }
                }

                @Override
                public void onFailure(LorreRelError error) {
                    // A failure ends the login as a decline does.
                    listener.cancel();
                }
            });
        } else {
            listener.clickOk();
        }
    }


    //登陆账户
    public void login(final Activity activity, final OnStringCallBackListener loginlistener) {
        // Everything runs on the UI thread because the agreement, picker and progress dialogs are
        // all created inside this block.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isLoginFirst(activity, new OnSelectClickListener() {
                    @Override
                    public void clickOk() {
                        // When a channel was used before, it logs in again behind a progress
                        // dialog without showing the picker. NONE means there was no earlier
                        // login, so the picker dialog is shown instead.
                        LorreRelChannelType lastLoginType = LorreRelChannel.getInstance().getLastLoginType();
                        if (lastLoginType != LorreRelChannelType.NONE) {
                            mProgressDialog = ProgressUtil.showWaitProgress(activity, null);
                            toLogin(activity, lastLoginType, loginlistener);
                        } else {
                            loginDialog = LoginDialogUtil.showLoginView(activity, new OnStringCallBackListener() {
                                @Override
                                public void onStringCallBack(String data) {
                                    // The wait dialog is shown before the picker is dismissed, so
                                    // the two dialogs overlap and there is no gap between them.
                                    mProgressDialog = ProgressUtil.showWaitProgress(activity, null);
                                    LoginDialogUtil.cancelLoginView(loginDialog);
                                    LorreRelChannelType loginType;
                                    // Mapping of the picker's string: "gp" gives GOOGLE, "fb"
                                    // gives FACEBOOK, and any other string gives NAVER.
                                    if (data.equals("gp")) {
                                        loginType = LorreRelChannelType.GOOGLE;
                                    } else if (data.equals("fb")) {
                                        loginType = LorreRelChannelType.FACEBOOK;
                                    } else {
                                        loginType = LorreRelChannelType.NAVER;
                                    }
                                    toLogin(activity, loginType, loginlistener);
                                }
                            });
                        }
                    }

                    // Declining the agreement ends login here without any call to loginlistener.
                    @Override
                    public void cancel() {
                    }
                });

            }
        });
    }

    /**
     * Each branch hides mProgressDialog before acting. On the Samsung platform a plain channel
     * listener is used; otherwise the app-status listener also receives update-required and
     * maintenance notices. Every success path sends the project id, member id and token to
     * AuthenticationUtil.toCheck together with loginListener. Cancel and failure never call
     * loginListener.
     */
    private void toLogin(final Activity activity, LorreRelChannelType lastLoginType, final OnStringCallBackListener loginListener) {
        if (SamSungPayUtil.getInstance().isSamSungPlatform(activity)) {
            LorreRelChannel.getInstance().login(activity, lastLoginType, new LorreRelChannelListener<LorreRelUserInfo>() {
                @Override
                public void onCancel() {
                    ProgressUtil.hideProgress(mProgressDialog);
                    LogUtil.d("收到回调onCancel");
                }

                @Override
                public void onSuccess(LorreRelUserInfo data) {
                    ProgressUtil.hideProgress(mProgressDialog);
                    // The caller's loginListener is reached only through toCheck, never directly
                    // from this class.
                    AuthenticationUtil.getInstance().toCheck(activity, activity.getString(R.string.lorrerel_project_id), data.getMemberid(), data.getToken(), loginListener);
                    LogUtil.d("三星渠道登陆成功" + data.toJSONString());

                }

                @Override
                public void onFailure(LorreRelError error) {
                    ProgressUtil.hideProgress(mProgressDialog);
                    // The error message is shown as a toast, and the full error is logged as JSON.
                    ToastUtil.centerL(error.getMessage(), activity);
                    LogUtil.d("登陆失败" + error.toJSONString());
                }
            });
        } else {
            LorreRelChannel.getInstance().login(activity, lastLoginType, new LorreRelAppStatusChannelListener<LorreRelUserInfo>() {
                @Override
                public void onNeedUpdate(LorreRelAppStatus appStatus) {
                    ProgressUtil.hideProgress(mProgressDialog);
                    LorreRel.getInstance().showAppStatusPopup(activity, appStatus, new LorreRelAppCloseListener() {
                        @Override
                        public void onClose() {
                            activity.finish();
                        }

                        @Override
                        public void onNext(Object o) {
                            // The popup hands the user back as Object, so the cast assumes it is a
                            // LorreRelUserInfo.
                            LorreRelUserInfo data = (LorreRelUserInfo) o;
                            AuthenticationUtil.getInstance().toCheck(activity, activity.getString(R.string.lorrerel_project_id), data.getMemberid(), data.getToken(), loginListener);
                        }
                    });
                }

                @Override
                public void onMainternance(LorreRelAppStatus appStatus) {
                    ProgressUtil.hideProgress(mProgressDialog);
                    LorreRel.getInstance().showAppStatusPopup(activity, appStatus, new LorreRelAppCloseListener() {
                        @Override
                        public void onClose() {
                            activity.finish();
                        }

                        @Override
                        public void onNext(Object o) {
                            ProgressUtil.hideProgress(mProgressDialog);
                            LogUtil.d("收到回调onNext");
                            LorreRelUserInfo data = (LorreRelUserInfo) o;
                            AuthenticationUtil.getInstance().toCheck(activity, activity.getString(R.string.lorrerel_project_id), data.getMemberid(), data.getToken(), loginListener);
                        }
                    });
                }

                @Override
                public void onCancel() {
                    ProgressUtil.hideProgress(mProgressDialog);
                    LogUtil.d("收到回调onCancel");
                }

                @Override
                public void onSuccess(LorreRelUserInfo data) {
                    ProgressUtil.hideProgress(mProgressDialog);
                    AuthenticationUtil.getInstance().toCheck(activity, activity.getString(R.string.lorrerel_project_id), data.getMemberid(), data.getToken(), loginListener);
                    LogUtil.d("登陆成功" + data.toJSONString());
                }

                @Override
                public void onFailure(LorreRelError error) {
                    ProgressUtil.hideProgress(mProgressDialog);
                    ToastUtil.centerL(error.getMessage(), activity);
                    LogUtil.d("登陆失败" + error.toJSONString());
                }
            });
        }
    }

    public void pay(final Activity activity, String productId, String orderNo, String extData) {
        // On the Samsung platform extData goes to SamSungPayUtil unchanged. Otherwise it is
        // rebuilt into the extension string that LorreRel.purchase takes.
        if (SamSungPayUtil.getInstance().isSamSungPlatform(activity)) {
            String extension = extData;
            SamSungPayUtil.getInstance().buy(activity, productId, extension);
        } else {
            // split takes a regex, so the pipe is escaped to split on a literal '|'. Example:
            // orderNo "A1" with extData "x|y|z|w" gives "A1:::x|y|z". Only the first three
            // segments are read, and any later ones are dropped.
            String[] strs = extData.split("\\|");
            String extension = orderNo + ":::" + strs[0] + "|" + strs[1] + "|" + strs[2];
            LorreRel.getInstance().purchase(productId, extension);
        }
    }

    public void logout(final Activity activity, final LorreRelCommonListener listener) {
        // The wait dialog goes into the shared mProgressDialog field; both outcomes hide it before
        // forwarding to the caller's listener.
        mProgressDialog = ProgressUtil.showWaitProgress(activity, null);
        LorreRelChannel.getInstance().logout(activity, new LorreRelCommonListener() {
            @Override
            public void onSuccess() {
                ProgressUtil.hideProgress(mProgressDialog);
                listener.onSuccess();
            }

            @Override
            public void onFailure(LorreRelError error) {
                ProgressUtil.hideProgress(mProgressDialog);
                listener.onFailure(error);
            }
        });
    }


    //计费点上报
    public void setAdjustEvent(Activity activity, String token) {
        // The event carries the sdkUserId callback parameter read from SDK_USER_ID, which falls
        // back to "" when absent; no method in this class writes that key.
        AdjustEvent event = new AdjustEvent(token);
        String sdkUserId = SharedPreferencesUtils.getInstance(activity).getData("SDK_USER_ID", "");
        LogUtil.d("上报" + sdkUserId);
        event.addCallbackParameter("sdkUserId", sdkUserId);
        Adjust.trackEvent(event);
    }

    //支付上报
    public void setAdjustEvent(Activity activity, String order, String token, double price, String currency) {
        // Same user-id lookup as the other overload. This one also attaches revenue as price in
        // the given currency, plus the order id.
        String sdkUserId = SharedPreferencesUtils.getInstance(activity).getData("SDK_USER_ID", "");
        LogUtil.d("上报" + token + "-----" + sdkUserId);
        AdjustEvent event = new AdjustEvent(token);
        event.addCallbackParameter("sdkUserId", sdkUserId);
        event.setRevenue(price, currency);
        event.setOrderId(order);
        Adjust.trackEvent(event);
    }

    public void startNaverHome(Activity activity) {
        // Opens the Glink home, which depends on the Glink.init call made in init.
        Glink.startHome(activity);
    }

    //客服中心
    public void customerServiceCenter(final Activity activity) {
        // The customer-service web view is posted to the UI thread, so callers on other threads
        // can use it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LorreRel.getInstance().showCSWebView(activity);
            }
        });
    }

    public void showTerms(Activity activity) {
        LorreRel.getInstance().showTerms(activity);
    }

    //删除用户
    public void deleteMember(final Activity activity, final LorreRelCommonListener listener) {
        // Deletion needs two confirmations in a row; the message strings come from
        // com.lanrinex.jianmang_hw.R. Cancelling either dialog ends silently without calling
        // listener.
        AlertHandlerUtil.showSelectDialog(activity, "", activity.getString(com.lanrinex.jianmang_hw.R.string.first_reminder), new OnSelectClickListener() {
            @Override
            public void clickOk() {
                AlertHandlerUtil.showSelectDialog(activity, "", activity.getString(com.lanrinex.jianmang_hw.R.string.second_reminder), new OnSelectClickListener() {
                    @Override
                    public void clickOk() {
                        // A separate field is used so that deletion does not replace
                        // mProgressDialog.
                        deleteMemberDialog = ProgressUtil.showWaitProgress(activity, "");

                        LorreRelChannel.getInstance().deleteMember(activity, new LorreRelCommonListener() {
                            @Override
                            public void onSuccess() {
                                ProgressUtil.hideProgress(deleteMemberDialog);
                                listener.onSuccess();
                            }

                            @Override
                            public void onFailure(LorreRelError error) {
                                ProgressUtil.hideProgress(deleteMemberDialog);
                                listener.onFailure(error);
                            }
                        });
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }

            @Override
            public void cancel() {

            }
        });
    }

    //跳转五星
    public void goToStar(Activity activity) {
        Uri uri;
        // Order of checks: a Google package wins even on the Samsung platform. Only the Google URL
        // gets the package name appended; the other two constants are used as they are.
        if (ApkUtil.isGooglePackage()) {
            uri = Uri.parse(SdkParams.START_URL_GOOGLE + activity.getPackageName());
        } else if (SamSungPayUtil.getInstance().isSamSungPlatform(activity)) {
            uri = Uri.parse(SdkParams.START_URL_SAMSUNG);
        } else {
            uri = Uri.parse(SdkParams.START_URL_ONESTORE);
        }
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // When no app can handle the market URI, the exception is caught and printed, and the user
        // sees nothing.
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    public void createLinking(final Activity activity, LorreRelChannelType lorreRelChannelType, final LorreRelChannelListener<LorreRelUserInfo> listener) {
        // Shows its own wait dialog and forwards all three outcomes after hiding it.
        createLinkingDialog = ProgressUtil.showWaitProgress(activity, "");

        LorreRelChannel.getInstance().createLinking(activity, lorreRelChannelType, new LorreRelChannelListener<LorreRelUserInfo>() {
            @Override
            public void onSuccess(LorreRelUserInfo data) {
                ProgressUtil.hideProgress(createLinkingDialog);
                listener.onSuccess(data);
            }

            @Override
            public void onCancel() {
                ProgressUtil.hideProgress(createLinkingDialog);
                listener.onCancel();
            }

            @Override
            public void onFailure(LorreRelError error) {
                ProgressUtil.hideProgress(createLinkingDialog);
                listener.onFailure(error);
            }
        });
    }

    public void deleteLinking(final Activity activity, LorreRelChannelType lorreRelChannelType, final LorreRelCommonListener listener) {
        // Same pattern as createLinking, with its own dialog field; the outcome is either success
        // or failure.
        deleteLinkingDialog = ProgressUtil.showWaitProgress(activity, "");

        LorreRelChannel.getInstance().deleteLinking(activity, lorreRelChannelType, new LorreRelCommonListener() {
            @Override
            public void onSuccess() {
                ProgressUtil.hideProgress(deleteLinkingDialog);
                listener.onSuccess();
            }

            @Override
            public void onFailure(LorreRelError error) {
                ProgressUtil.hideProgress(deleteLinkingDialog);
                listener.onFailure(error);
            }
        });
    }

    public void setPushEnable(final Activity activity, final boolean isON, final LorreRelCommonListener listener) {
        // The confirmation toast, with a timestamp, appears only after the SDK reports success; on
        // failure the error is forwarded without any toast.
        LorreRel.getInstance().setPushEnable(isON, new LorreRelCommonListener() {
            @Override
            public void onSuccess() {
                Date dt = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                if (isON) {
                    ToastUtil.centerL("게임 이벤트 푸시 수신에 동의하였습니다."+sdf.format(dt),activity);
                }else {
                    ToastUtil.centerL("게임 이벤트 푸시 수신을 거부하였습니다."+sdf.format(dt),activity);
                }
                listener.onSuccess();
            }

            @Override
            public void onFailure(LorreRelError error) {
                listener.onFailure(error);
            }
        });
    }

    public void setNightPushEnable(final Activity activity, final boolean isON, final LorreRelCommonListener listener) {
        // Same flow as setPushEnable, applied to the night-push setting.
        LorreRel.getInstance().setNightPushEnable(isON, new LorreRelCommonListener() {
            @Override
            public void onSuccess() {
                Date dt = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                if (isON) {
                    ToastUtil.centerL("야간 푸시 수신에 동의하였습니" + sdf.format(dt), activity);
                }else {
                    ToastUtil.centerL("야간 푸시 수신을 거부하였습니다." + sdf.format(dt), activity);
                }
                listener.onSuccess();
            }

            @Override
            public void onFailure(LorreRelError error) {
                listener.onFailure(error);
            }
        });
    }

    public void setLocalPushEnable(final Activity activity, final boolean isON, final LorreRelCommonListener listener){
        // Local push is a purely local switch with no SDK call. The toast shows at once,
        // LocalPushIsOpen is stored as "true" or "false" through String.valueOf, and
        // listener.onSuccess is always called.
        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        if (isON) {
            ToastUtil.centerL("알림 푸시 수신에 동의하였습니다."+sdf.format(dt),activity);
        }else {
            ToastUtil.centerL("알림 푸시 수신을 거부하였습니다."+sdf.format(dt),activity);
        }
        SharedPreferencesUtils.getInstance(activity).setData("LocalPushIsOpen",String.valueOf(isON));
        listener.onSuccess();
    }

    public void setLocalPushBuilder(final Activity activity, String title,String message, String time, final OnStringCallBackListener listener){
        // The default "true" keeps local push on until setLocalPushEnable(false) stores "false".
        // While it is off nothing is scheduled and listener is never called.
        if (SharedPreferencesUtils.getInstance(activity).getData("LocalPushIsOpen", "true").equals("true")) {
            LorreRelLocalPushBuilder builder = new LorreRelLocalPushBuilder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setDateString(time)
                    .build();
            // The returned id is what closeLocalPush expects, and it goes to the caller as a
            // string; for example, an id of 7 is delivered as "7".
            int pushid = LorreRel.getInstance().sendLocalPush(builder);
            listener.onStringCallBack(String.valueOf(pushid));
        }
    }

    public void closeLocalPush(Activity activity,int pushId){
        // Cancels the scheduled local push that has the id returned by setLocalPushBuilder.
        LorreRel.getInstance().cancelLocalPush(activity,pushId);
    }
}
