/*
 * Status pair inherited by the response beans in this package; Gson fills the private fields by
 * name, and the getters and setters expose returncode and message.
 */
package com.calbedor.plugin.oilcard.bean;

/**
 * 接口返回的公共状态：returncode 为 0 表示成功，message 为说明
 */
public class BaseResult {
    private int returncode;
    private String message;

    public int getReturncode() {
        return returncode;
    }

    public void setReturncode(int returncode) {
        this.returncode = returncode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
