/*
 * Callback taking an integer result code and a string of result data.
 */
package com.alrebex.ucenter.interfaces.callback;

public interface ExitPageCallback {
    void onResult(int result_code, String result_data);
}
