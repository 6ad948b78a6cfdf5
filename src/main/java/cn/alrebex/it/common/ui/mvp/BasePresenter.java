/*
 * Holds the attached view between attachView and detachView; view is null after detaching, and the
 * lifecycle hooks do nothing.
 */
package cn.alrebex.it.common.ui.mvp;

import android.os.Bundle;
import android.os.PersistableBundle;

public class BasePresenter<V extends MvpView> {

    public V view;

    public void onCreate(Bundle savedInstanceState) {

    }

    public void onCreateExtended(Bundle paramBundle, PersistableBundle paramPersistableBundle) {

    }

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }


}
