/*
 * Plain holder for one payment's values, all kept as text with no checks; a field that is never
 * set stays null. Product description, role name, role level and pay type have setters but no
 * getters here.
 */
package com.pelvibex.sdk.framework.pay;

/**
 * One payment: the goods, the role that buys them and, once there is one, the order.
 */
public class PayInfo {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Text as given, not parsed, so its unit and format are whatever the caller sets.
     */
    private String amount;
    private String serverId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    /**
     * Read back through getExtra, not a getExtraInfo.
     */
    private String extraInfo;
    /**
     * Null until setOrderId is called.
     */
    private String orderId;
    private String payType;
    private String callbackInfo;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getExtra() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }
}
