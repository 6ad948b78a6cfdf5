package com.alrebex.ucenter.dsbridge;

/**
 * Handed to an asynchronous bridge method: the method answers the page through it, once with
 * complete, or several times with setProgressData before complete.
 */
public interface CompletionHandler<T> {
    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
