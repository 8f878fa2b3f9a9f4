/*
 * Stand-in for the ML channel SDK: one order.
 */
package com.mlgame.sdk;

public class MLPayParams {

    private String productId;
    private String productName;
    private String productDesc;
    private int price;
    private String currency;
    private int buyNum;
    private int coinNum;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String vip;
    private String extension;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public String toString() {
        return "productId=" + productId + "&productName=" + productName + "&productDesc=" + productDesc
                + "&price=" + price + "&currency=" + currency + "&buyNum=" + buyNum + "&coinNum=" + coinNum
                + "&serverId=" + serverId + "&serverName=" + serverName + "&roleId=" + roleId
                + "&roleName=" + roleName + "&roleLevel=" + roleLevel + "&vip=" + vip + "&extension=" + extension;
    }
}
