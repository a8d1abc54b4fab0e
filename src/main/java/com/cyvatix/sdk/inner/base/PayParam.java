/*
 * The inner SDK's record of one pay. All thirteen fields are Strings, including price, serverId
 * and roleLevel, so numbers travel as text. Fields stay null until set, and SdkSession keeps the
 * pay in progress in its payParam field.
 */
package com.cyvatix.sdk.inner.base;

/**
 * A pay of the company's SDK, filled by its caller and posted by PayOrderService.
 */
public class PayParam {
    private String userName;
    private String uid;
    /**
     * The price is text here, unlike the double in PayParams; this class does no conversion.
     */
    private String price;
    private String serverName;
    /**
     * This is text, while PayParams keeps the server id as an int.
     */
    private String serverId;
    private String roleName;
    private String roleID;
    private String roleLevel;
    private String goodsName;
    private String goodsID;
    private String cpOrder;
    private String extendstr;
    private String payUrl;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    public String getExtendstr() {
        return extendstr;
    }

    public void setExtendstr(String extendstr) {
        this.extendstr = extendstr;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }
}
