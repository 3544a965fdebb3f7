// Plain stand-in for ChinaUMS's unified-pay UnifyPayRequest (vendor SDK, no registry serves it): only the members this app calls.
package com.chinaums.pppay.unify;

/** One pay request: the channel ("01" WeChat, "02" Alipay) and the order data from the server. */
public class UnifyPayRequest {
    private String payChannel;
    private String payData;

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getPayData() {
        return payData;
    }

    public void setPayData(String payData) {
        this.payData = payData;
    }
}
