package cn.alrebex.it.common.http;

/**
 * 请求回调。T 是整个响应体解析成的类型，取自子类的泛型参数，所以回调须是固定了 T 的子类
 * （匿名类即可）。回调都在主线程执行：onStart，然后 onSuccess 或 onFailure，最后 onComplete。
 */
public abstract class HttpCallback<T> {

    public void onStart() {
    }

    public abstract void onSuccess(T response);

    public abstract void onFailure(int code, String message);

    public void onComplete() {
    }
}
