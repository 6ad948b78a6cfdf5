/*
 * Used with retryWhen: each upstream error raises the counter, and the error is re-emitted as a
 * failure once the counter passes end. With begin 0 and end 3, errors one to three each
 * resubscribe and the fourth reaches the subscriber. If begin is not below end, the first error
 * passes straight through.
 */
package cn.alrebex.it.common.http;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * 失败重试（retryWhen）：尝试次数从 begin 数起，到 end 为止，超出后把错误交给订阅者。
 */
public class RangeParams implements Function<Observable<Throwable>, ObservableSource<?>> {

    private final int begin;
    private final int end;

    public RangeParams(int begin, int end) {
        this.begin = begin;
        this.end = end;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        final int[] attempt = {begin};
        return errors.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) {
                if (++attempt[0] <= end) {
                    return Observable.just(attempt[0]);
                }
                return Observable.error(throwable);
            }
        });
    }
}
