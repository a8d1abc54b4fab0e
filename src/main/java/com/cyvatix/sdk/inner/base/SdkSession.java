package com.cyvatix.sdk.inner.base;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the SDK: the app's ids from its start, the login from the login screen, the pay in
 * progress from its caller.
 */
public class SdkSession {
    public String appId;
    public String appSecret;
    public String channel;
    public String androidId;
    public String udid;
    public String sid;
    public String uid;
    public String nickName;
    public String authCode;
    public String phoneReg;
    public boolean bindMobile;
    public LoginResult loginResult;
    public PayParam payParam;
    public List<String> accounts = new ArrayList<>();
    public String currentAccount;
}
