/*
 * Lifecycle observer that resets itself when its owner is destroyed: reset empties the pending
 * task list and asks the shared OssManager to cancel the work registered under taskKey. reset can
 * also be called directly at any time.
 */
package cn.alrebex.it.common.oss.task;

import android.annotation.SuppressLint;

import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import cn.alrebex.it.common.http.HttpTask;
import cn.alrebex.it.common.oss.OssManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("RestrictedApi")
public class OssUploadTask implements GenericLifecycleObserver {

    private List<HttpTask> pendingTasks = new ArrayList<>();
    private String taskKey;

    public void reset() {
        pendingTasks.clear();
        OssManager.getInstance().cancelTask(taskKey);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            reset();
        }
    }
}
