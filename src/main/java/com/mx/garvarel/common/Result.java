/*
 * Immutable outcome of a device call: code 0 means success and carries data, and any other code is
 * an error whose data is null.
 */
package com.mx.garvarel.common;

/**
 *是带有code,data和返回信息的对象
 *
 *成功时：返回成功的Data
 *失败时：返回错误码
 */
public class Result<T> {

    public final int code;
    public final T data;
    public final String msg;
    public final Object tag;

    private Result(int code, T data, String msg, Object tag) {
        this.code = code;
        this.data = data;
        this.msg = msg;
        this.tag = tag;
    }


    public static <R> Result<R> success(R data) {
        return new Result<>(0, data, null, null);
    }

    public static <R> Result<R> success(R data, Object tag) {
        return new Result<>(0, data, null, tag);
    }

    /**
     * Error results keep only the code. Every factory here leaves msg null, so callers should read
     * code, not msg.
     */
    public static <R> Result<R> error(int code) {
        return new Result<>(code, null, null, null);
    }

    public boolean isSuccess() {
        return code == 0;
    }


    @Override
    public String toString() {
        return "Result{"
                + "code=" + code
                + ", data=" + data
                + ", msg='" + msg + '\''
                + '}';
    }
}
