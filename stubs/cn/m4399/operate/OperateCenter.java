package cn.m4399.operate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the 4399 operate-center SDK, which cannot be had here: sign-in, billing and the
 * quit dialog without 4399's servers or screens. The account that the player would sign in with
 * is handed in with enterAccount. Billing answers unpaid; only a test's own setPaid(true) makes
 * it answer paid.
 */
public class OperateCenter {
    public static final int LOGIN_SUCCESS = 16;
    public static final int LOGIN_CANCELLED = 18;
    public static final int RECHARGE_FAILED = 2;

    public interface OnInitGloabListener {
        void onInitFinished(boolean isLogined, User userInfo);

        void onUserAccountLogout(boolean fromUserCenter);

        void onSwitchUserAccountFinished(boolean fromUserCenter, User userInfo);
    }

    public interface OnLoginFinishedListener {
        void onLoginFinished(boolean success, int resultCode, User userInfo);
    }

    public interface OnRechargeFinishedListener {
        void onRechargeFinished(boolean success, int resultCode, String msg);
    }

    public interface OnQuitGameListener {
        void onQuitGame(boolean shouldQuit);
    }

    private static OperateCenter instance;
    private OperateCenterConfig config;
    private OnInitGloabListener initListener;
    private User user;
    private User enteredAccount;
    private boolean paid;

    public static OperateCenter getInstance() {
        if (instance == null) {
            instance = new OperateCenter();
        }
        return instance;
    }

    public void setConfig(OperateCenterConfig config) {
        this.config = config;
    }

    public OperateCenterConfig getConfig() {
        return config;
    }

    /**
     * Needs a config with a game key. Reports the account still signed in, or an empty one.
     */
    public void init(Context context, OnInitGloabListener listener) {
        if (config == null || config.getGameKey().isEmpty()) {
            throw new IllegalStateException("OperateCenter: no game key configured");
        }
        initListener = listener;
        listener.onInitFinished(user != null, user != null ? user : new User("", "", "", false, 0, 0));
    }

    /**
     * The account the player types into the sign-in screen.
     */
    public void enterAccount(User account) {
        enteredAccount = account;
    }

    /**
     * Signs in the entered account; with none entered the player has closed the screen.
     */
    public void login(Activity activity, OnLoginFinishedListener listener) {
        if (initListener == null || enteredAccount == null) {
            listener.onLoginFinished(false, LOGIN_CANCELLED, null);
            return;
        }
        user = enteredAccount;
        enteredAccount = null;
        listener.onLoginFinished(true, LOGIN_SUCCESS, user);
    }

    public void logout() {
        user = null;
        if (initListener != null) {
            initListener.onUserAccountLogout(false);
        }
    }

    /**
     * For tests only: whether the player completes the payment.
     */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void recharge(Activity activity, int amount, String mark, String productName,
                         OnRechargeFinishedListener listener) {
        if (initListener == null) {
            listener.onRechargeFinished(false, RECHARGE_FAILED, "未初始化");
        } else if (amount <= 0) {
            listener.onRechargeFinished(false, RECHARGE_FAILED, "金额无效: " + amount);
        } else if (!paid) {
            listener.onRechargeFinished(false, RECHARGE_FAILED, "订单" + mark + " " + productName + " " + amount + "元未支付");
        } else {
            listener.onRechargeFinished(true, 0, "订单" + mark + "已支付");
        }
    }

    /**
     * Asks the player in a dialog whether to quit.
     */
    public void shouldQuitGame(Activity activity, final OnQuitGameListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onQuitGame(true);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onQuitGame(false);
                    }
                })
                .setCancelable(false)
                .show();
    }
}
