/*
 * Order data the game fills before paying; DataManager records the instance it passes to the
 * channel pay plugin, and SdkEventManager reads its price back after a successful payment to
 * report the amount. Only productDesc, buyNum, extension, price and orderID have getters here.
 */
package com.ixdevel.mwsdk;

/**
 * 支付参数, price 单位为元
 */
public class PayParams {

    /**
     * Fields without a getter come back out of this class only through toString.
     */
    private String productId;
    private String productName;
    private String productDesc;
    private int buyNum;
    private int balance;
    private String extension;
    /**
     * Whole yuan; SdkEventManager multiplies it by 100 for the reported order_amt, so a price of 6
     * is reported as 600.
     */
    private int price;
    private int ratio;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String vip;
    private String payNotifyUrl;
    private String orderID;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getPrice() {
        return price;
    }

    /**
     * Takes whole yuan, not fen, since the report multiplies by 100.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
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

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    /**
     * Prints all sixteen fields, null ones as the text null, so a partly filled order shows which
     * values were never set.
     */
    @Override
    public String toString() {
        return "PayParams{productId=" + productId + ", productName=" + productName + ", productDesc=" + productDesc
                + ", buyNum=" + buyNum + ", balance=" + balance + ", extension=" + extension + ", price=" + price
                + ", ratio=" + ratio + ", serverId=" + serverId + ", serverName=" + serverName + ", roleId=" + roleId
                + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", vip=" + vip
                + ", payNotifyUrl=" + payNotifyUrl + ", orderID=" + orderID + "}";
    }
}
