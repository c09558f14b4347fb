package core2.maz.com.core2.ui.webview;

import android.content.SharedPreferences;

import core2.maz.com.core2.data.model.Menu;

import java.util.List;

/**
 * The reader screen as WebViewPresenter sees it.
 */
public interface IWebView {

    Menu getSelectedMenu();

    List<Menu> getMenuList();

    /** Shows the item at this index of {@link #getMenuList()}. */
    void setCurrentItem(int position);

    boolean isLocked();

    void cropArticle();

    void showAlertDialog(int resId);

    /** Sets the activity result and closes the reader. */
    void setWebResult(int resultCode);

    SharedPreferences getSharedPreferenceObject(String name);
}
