package com.cyvatix.sdk.pay.inner.base;

/**
 * Stand-in for the pay SDK (see CyvaTixPaySDK): the login result its listener is typed with. The
 * stand-in logs nobody in, so it carries nothing.
 */
public class LoginResult {
}
