/*
 * The answer of an asynchronous utility: a code (OK or the kind of error), a message, an extra text
 * for the error's detail, and the result (on an error, what there is of it, or null).
 */
package com.fenrelia.bean;

public class ResponseModel<T> {

    public static final int OK = 0;
    public static final int NOT_FILE = 1;
    public static final int NULL_OBJECT = 2;
    public static final int UNZIP_ERROR = 3;
    public static final int ERROR = 4;

    private final int code;
    private final String msg;
    private final String ext;
    private final T result;

    private ResponseModel(int code, String msg, String ext, T result) {
        this.code = code;
        this.msg = msg;
        this.ext = ext;
        this.result = result;
    }

    public static <T> ResponseModel<T> buildOk(T result) {
        return new ResponseModel<T>(OK, "success", "", result);
    }

    public static <T> ResponseModel<T> buildNotFileError(String msg) {
        return new ResponseModel<T>(NOT_FILE, msg, "", null);
    }

    public static <T> ResponseModel<T> buildNullObjectError(String name) {
        return new ResponseModel<T>(NULL_OBJECT, name + " 为空", "", null);
    }

    public static <T> ResponseModel<T> buildUnZipError(Exception e) {
        return new ResponseModel<T>(UNZIP_ERROR, "解压失败", String.valueOf(e), null);
    }

    public static <T> ResponseModel<T> buildError(String msg, String ext, T result) {
        return new ResponseModel<T>(ERROR, msg, ext, result);
    }

    public boolean isSucceed() {
        return code == OK;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getExt() {
        return ext;
    }

    public T getResult() {
        return result;
    }
}
