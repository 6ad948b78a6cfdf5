/*
 * Immutable holder for a response's code, payload and message; the constructor sets all three once
 * and the getters only read them.
 */
package cn.alrebex.it.common.http;

/**
 * 接口返回：code、数据和提示信息。
 */
public class ApiResponse<T> {

    private final String code;
    private final T data;
    private final String message;

    public ApiResponse(String code, T data, String message) {
        this.code = code;
        this.data = data;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
