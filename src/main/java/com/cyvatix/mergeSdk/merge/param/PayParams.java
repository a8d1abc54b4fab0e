/*
 * Holds one game purchase as plain fields with unchecked getters and setters, so a pay receives
 * whatever the game set and null for strings it left out. toString prints only the fields that
 * identify an order, which is how ExampleGame logs it.
 */
package com.cyvatix.mergeSdk.merge.param;

/**
 * What the game pays for, handed to PayRequest or a channel's IPay.
 */
public class PayParams {
    private String productID;
    private String productName;
    /**
     * The price is a double, so setPrice(6) is stored and printed as 6.0.
     */
    private double price;
    /**
     * This defaults to 1, so a pay that never calls setBuyNum counts as one item.
     */
    private int buyNum = 1;
    /**
     * Being an int, this is 0 until set; an unset server shows as serverID=0.
     */
    private int serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private int roleLevel;
    private String userName;
    private String orderID;
    private String extension;

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public String toString() {
        // productName, serverName, roleName, roleLevel, userName and extension are left out.
        // ExampleGame's values print as PayParams{productID=gem_60, price=6.0, buyNum=2,
        // orderID=GAME-ORDER-1, roleID=role-1, serverID=0}.
        return "PayParams{productID=" + productID + ", price=" + price + ", buyNum=" + buyNum
                + ", orderID=" + orderID + ", roleID=" + roleID + ", serverID=" + serverID + "}";
    }
}
