/*
 * View contract for presenters: toast messages and loading indicator.
 */
package cn.alrebex.it.common.ui.mvp;

public interface BaseView extends MvpView{
     void showToast(String text);

     void showLoading();

     void hideLoading();

}
