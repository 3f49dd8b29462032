/*
 * Wraps an interface result as a success flag, a numeric code, a message and a payload. The
 * constructors, setSuccess, setData and setErrorMessage keep one pairing: code 0 goes with
 * success, code 1 goes with failure, and failure clears data. setMessage and setCode each change a
 * single field, so calling them after the others can break that pairing. The no-argument
 * constructor leaves code null until something sets it.
 */
package com.quanovio.cms.model;

import java.io.Serializable;

/**
 * 接口统一返回
 *
 */
public class ResultData<T> implements Serializable {

    private boolean success;
    private Integer code;
    private String message;
    private T data;

    public ResultData() {
    }

    /**
     *
     * 构建操作结果
     *
     * @param success
     *            true-成功，false-失败
     */
    public ResultData(boolean success) {
        this.success = success;
        if (success) {
            this.message = "\u6267\u884c\u6210\u529f";
            this.code = 0;
        } else {
            this.message = "\u6267\u884c\u5931\u8d25";
            this.code = 1;
            // Failure never carries a payload, so data is cleared here even though a new object
            // already starts with null.
            this.data = null;
        }

    }

    /**
     * 构建操作结果
     *
     * @param success
     *            false-失败
     * @param message
     *            失败时，错误描述
     *
     */
    public ResultData(boolean success, String message) {
        this.success = success;
        this.message = message;
        // Unlike the one-argument constructor, this one keeps the caller's message for both
        // outcomes; only code and data follow the flag.
        if(success)
            this.code=0;
        else{
            this.code=1;
            this.data=null;
        }
    }

    /**
     * 返回查询结果
     *
     * @param t
     */
    public ResultData(T t) {
        this.success = true;
        this.message = "\u6267\u884c\u6210\u529f";
        this.code=0;
        this.data = t;
    }

    /**
     * 如果执行出错，可以调用此方法
     * @param errorMessage
     */
    public void setErrorMessage(String errorMessage){
        this.success = false;
        this.message = errorMessage;
        this.code = 1;
        this.data = null;
    }



    /**
     * @return the success
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * @param success
     *            the success to set
     */
    public void setSuccess(boolean success) {
        // Resets message to this outcome's default, so call setMessage after this, not before, to
        // keep a custom text.
        this.success = success;
        if (success) {
            this.message = "\u6267\u884c\u6210\u529f";
            this.code=0;
        } else {
            this.message = "\u6267\u884c\u5931\u8d25";
            this.code=1;
            this.data = null;
        }
    }

    /**
     * @return the Message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message
     *            the Message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return the Data
     */
    public T getData() {
        return data;
    }

    /**
     * @param data
     *            the data to set
     */
    public void setData(T data) {
        this.data = data;
        // Setting any payload, even null, marks the result successful and overwrites an earlier
        // error message and code.
        this.success = true;
        this.message = "\u6267\u884c\u6210\u529f";
        this.code=0;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
