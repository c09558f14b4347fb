/*
 * Reader screen that pages through one list of items in a WebView. onCreate builds the list with
 * sourceList filtered by readableItems and finds the opened item's index. It falls back to a list
 * of just that item when the item is not there. showItem sets the title, arrows and save icon,
 * applies metering or the lock, and loads a downloaded book chapter or the content URL.
 * setCurrentItem calls leaveItem first, so the spot read and the view end are recorded for the
 * item being left.
 */
package core2.maz.com.core2.ui.webview;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.Book;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.ActionItemUtils;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.BaseActivity;
import core2.maz.com.core2.ui.activities.DefaultBrowserActivity;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.CtaUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.customviews.ObservableWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The article and HPUB reader. Shows one item of a list at a time (previous / next page through
 * it): the saved list ("isSave"), the search results ("isSearch"), a MazID section
 * ("mazIdFeedIdentifier"), the "menus" extra or else the item's siblings, keeping only the types
 * read here. An item whose issue is downloaded (Hpubs/&lt;issue&gt;/book.json) is read from the
 * book's chapter files, by its place in the issue; others load their content URL. How far each
 * item was read is kept through RememberSpot.
 */
public class WebViewActivity extends BaseActivity implements IWebView {

    /**
     * Types are matched between pipes so only a whole type matches: "web" is found, but "we" is
     * not, because "|we|" is absent.
     */
    private static final String READ_HERE = "|article|hpub|extra|gallery|video|web|";

    private IWebViewPresenter presenter;
    private ObservableWebView webView;
    private View progressContainer;
    private ImageView imageViewSave, imageViewPrevious, imageViewNext;
    private TextView textViewTitle;
    private ArrayList<Menu> menus;
    private int position;
    /**
     * isSwiped turns true at the first arrow tap and stays true. pageLoaded is reset by each
     * showItem and set by onPageFinished for content pages.
     */
    private boolean isComeFromSaveFragment, isSearch, isSwiped, pageLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        presenter = new WebViewPresenter(this);
        Intent intent = getIntent();
        Menu menu = (Menu) intent.getSerializableExtra("menu");
        isComeFromSaveFragment = intent.getBooleanExtra("isSave", false);
        isSearch = intent.hasExtra("isSearch");
        // The list is filtered before indexOf runs, so position indexes the filtered list.
        menus = readableItems(sourceList(intent, menu));
        position = indexOf(menu, intent.getIntExtra("position", 0));
        // An item missing from the list becomes a one-item list. With no item and an out-of-range
        // position, the reader closes; the return stops the rest, which would set up views and
        // call menus.get on an empty list.
        if (position < 0) {
            if (menu == null) {
                finish();
                return;
            }
            menus.clear();
            menus.add(menu);
            position = 0;
        }

        AppUtils.setStatusBarColor(this);
        textViewTitle = findViewById(R.id.webViewTitle);
        progressContainer = findViewById(R.id.progressBarDialog);
        imageViewSave = findViewById(R.id.imageViewSaveArticle);
        imageViewPrevious = findViewById(R.id.imageViewPrevious);
        imageViewNext = findViewById(R.id.imageViewNext);
        // All of these buttons go to onClick, which passes unknown ids to the base activity.
        for (int id : new int[]{R.id.backButton, R.id.imageViewHome, R.id.imageViewCrop, R.id.imageViewShareArticle,
                R.id.imageViewSaveArticle, R.id.imageViewPrevious, R.id.imageViewNext}) {
            findViewById(id).setOnClickListener(this);
        }
        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // File access lets the chapter files of a downloaded issue load as file URIs.
        settings.setAllowFileAccess(true);
        webView.setWebViewClient(new ReaderClient());
        showItem(position);
    }

    private ArrayList<Menu> sourceList(Intent intent, Menu menu) {
        // The first matching source wins, in this order: saved list, search results, MazID feed,
        // the menus extra, then the item's siblings. When none applies the result is null, which
        // readableItems turns into an empty list.
        if (isComeFromSaveFragment) return CachingManager.getSaveItemList();
        if (isSearch) return CachingManager.getSearchResult();
        Menu mazIdParent = AppFeedManager.getItem(intent.getStringExtra("mazIdFeedIdentifier"));
        if (MazIdUtils.isMazIdFeedType(mazIdParent, false)) return MazIdUtils.getMazIdFeedItems(mazIdParent);
        ArrayList<Menu> list = (ArrayList<Menu>) intent.getSerializableExtra("menus");
        Menu parent = menu == null ? null : AppFeedManager.getParent(menu.getIdentifier());
        // A menus extra is returned even when the item has no parent; siblings are looked up only
        // when the extra is absent.
        return list != null || parent == null ? list : AppFeedManager.getMenus(parent.getIdentifier());
    }

    private static ArrayList<Menu> readableItems(List<Menu> list) {
        ArrayList<Menu> items = new ArrayList<>();
        if (list != null) {
            for (Menu item : list) {
                if (item != null && READ_HERE.contains("|" + item.getType() + "|")) items.add(item);
            }
        }
        return items;
    }

    /** The item's index in menus (-1 when not there); without an item, the given position. */
    private int indexOf(Menu menu, int fallback) {
        for (int i = 0; menu != null && i < menus.size(); i++) {
            if (menus.get(i).getIdentifier().equals(menu.getIdentifier())) return i;
        }
        // With no item, the fallback is used as given when below the list size. For example,
        // position 3 in a 5-item list gives 3, while 5 gives -1.
        return menu == null && fallback < menus.size() ? fallback : -1;
    }

    private void showItem(int index) {
        position = index;
        // pageLoaded is cleared so readFraction reports 0 until the new page finishes loading.
        pageLoaded = false;
        Menu item = menus.get(index);
        textViewTitle.setText(item.getTitle());
        imageViewPrevious.setVisibility(index > 0 ? View.VISIBLE : View.INVISIBLE);
        imageViewNext.setVisibility(index < menus.size() - 1 ? View.VISIBLE : View.INVISIBLE);
        SaveUtils.handleSaveStatus(item, imageViewSave, this);
        Menu parent = AppFeedManager.getParent(item.getIdentifier());
        // Under metering the item shown counts a view (paging on checks the meter first); without
        // metering a locked item is not shown.
        boolean blocked;
        if (MeteringManager.isMeteringExist()) {
            // Metering is checked only for arrow paging. The first item shown skips the check but
            // still counts a view.
            blocked = isSwiped && !isMeteringConditionVerify(null, item.getIdentifier(), index, item.getType(), "", "", isComeFromSaveFragment);
            if (!blocked) incrementViewCount(parent, item.getIdentifier());
        } else {
            // isLocked reads position, which was set to index above, so it judges the item being
            // shown.
            blocked = isLocked();
        }
        if (blocked) {
            // onPageFinished skips about:blank, so pageLoaded stays false and leaveItem stores no
            // spot for a blocked item.
            webView.loadUrl("about:blank");
            if (!MeteringManager.isMeteringExist()) CtaUtils.handleLockedItemClickMessage(this, parent != null ? parent : item);
            return;
        }
        GoogleAnalyaticHandler.setArticleViewStartTimeEvent(false, item, isComeFromSaveFragment, isSearch, isSwiped);
        File chapter = bookChapter(item);
        webView.loadUrl(chapter != null ? Uri.fromFile(chapter).toString() : item.getContentUrl());
    }

    /** The chapter file for the item when its issue is downloaded, else null. */
    private File bookChapter(Menu item) {
        Menu issue = AppFeedManager.getParent(item.getIdentifier());
        // The item's index among its issue's menus picks the chapter file at the same index in the
        // book; for example, the third menu reads the third chapter entry. The method gives null
        // when the issue is not local, the book or either list is missing, or the item's index is
        // past the chapter list.
        if (issue == null || !AppUtils.isHpubAvailLocally(issue.getIdentifier())) return null;
        File folder = FileManager.getFolderOnExternalDirectory("Hpubs/" + issue.getIdentifier());
        Book book = AppUtils.getBookforSingle(folder.getAbsolutePath());
        ArrayList<Menu> chapters = AppFeedManager.getMenus(issue.getIdentifier());
        if (book == null || book.getChapters() == null || chapters == null) return null;
        int index = -1;
        // The index < 0 test stops the loop at the first matching identifier.
        for (int i = 0; index < 0 && i < chapters.size(); i++) {
            if (chapters.get(i).getIdentifier().equals(item.getIdentifier())) index = i;
        }
        return index >= 0 && index < book.getChapters().size() ? new File(folder, book.getChapters().get(index)) : null;
    }

    /**
     * Share of the current page read: how far its bottom edge is down the page, 1 when the whole
     * page is on screen; 0 before the page has loaded.
     */
    private float readFraction() {
        if (!pageLoaded) return 0;
        // getContentHeight is in CSS pixels, so it is multiplied by the scale before it is
        // compared with the view height.
        float total = webView.getContentHeight() * webView.getScale();
        // For example, with 3000 pixels of content and a 1000-pixel view scrolled to 1500, (1500 +
        // 1000) / 3000 is about 0.83.
        return total <= webView.getHeight() ? 1 : Math.min(1, (webView.getScrollY() + webView.getHeight()) / total);
    }

    /** Remembers how far the current item was read and ends its view event. */
    private void leaveItem() {
        if (menus == null || menus.isEmpty()) return;
        float read = readFraction();
        // A spot is stored only when something was read on a loaded page, so an unloaded or
        // blocked item keeps its earlier spot.
        if (read > 0) RememberSpot.getInstance(this).setRememberSpotForItem(getSelectedMenu(), read, 1, null);
        // The view end event is sent even when no spot was stored.
        GoogleAnalyaticHandler.setArticleViewEndTimeEvent(false, isComeFromSaveFragment, isSearch, isSwiped);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backButton) {
            onBackPressed();
        } else if (id == R.id.imageViewHome) {
            presenter.performClickOnHomeMenuOption();
        } else if (id == R.id.imageViewCrop) {
            presenter.performClickOnImageCropOption();
        } else if (id == R.id.imageViewShareArticle) {
            ShareUtils.shareFeature(getSelectedMenu(), this, true);
        } else if (id == R.id.imageViewSaveArticle) {
            SaveUtils.onSavedIconClickEvent(this, null, new SaveActionItem(getSelectedMenu(), position, false, false, false, true));
        } else if (id == R.id.imageViewPrevious || id == R.id.imageViewNext) {
            isSwiped = true;
            // setCurrentItem ignores an index off either end of the list.
            setCurrentItem(position + (id == R.id.imageViewNext ? 1 : -1));
        } else {
            super.onClick(v);
        }
    }

    /**
     * Called by SaveUtils before the save state changes: sets the icon, and in the saved list an
     * item being removed leaves the reader; after the last one the reader closes (asking the saved
     * section to offer login to a signed-out user).
     */
    public void handleSaveAction(Menu item) {
        SaveUtils.handleSaveAction(item, imageViewSave, this);
        // This runs before the save state changes, so an identifier still in the save list means a
        // removal while reading the saved list.
        if (isComeFromSaveFragment && CachingManager.getSaveList().contains(item.getIdentifier())) {
            // With a fallback of -1, indexOf gives -1 for an item not in the reader's list, and
            // nothing more happens.
            int index = indexOf(item, -1);
            if (index < 0) return;
            menus.remove(index);
            if (menus.isEmpty()) {
                if (!PersistentManager.isUserAuthenticationDone()) SaveFragment.isLaunchLoginActivity = true;
                finish();
            } else {
                // Shows the item that moved into the removed slot, or the new last item when the
                // last was removed; for example, removing index 4 of 5 shows index 3.
                showItem(Math.min(index, menus.size() - 1));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A save that needed login is made once login returns.
        if (requestCode == 10003 && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            // The identifier returned by login names the item to save.
            Menu menu = AppFeedManager.getItem(data.getExtras().getString("identifier"));
            if (menu != null) SaveUtils.onSavedIconClickEvent(this, null, new SaveActionItem(menu, position, true, false, false, true));
        }
    }

    @Override
    protected void onPause() {
        // The read spot and the view end are recorded whenever the reader leaves the foreground.
        leaveItem();
        super.onPause();
    }

    @Override
    public Menu getSelectedMenu() {
        // position stays within menus because onCreate, setCurrentItem and handleSaveAction keep
        // it there.
        return menus.get(position);
    }

    @Override
    public List<Menu> getMenuList() {
        return menus;
    }

    @Override
    public void setCurrentItem(int index) {
        // An out-of-range or unchanged index does nothing, so neither the spot nor the view events
        // are recorded twice.
        if (index < 0 || index >= menus.size() || index == position) return;
        leaveItem();
        showItem(index);
    }

    @Override
    public boolean isLocked() {
        return ActionItemUtils.isLocked(this, getSelectedMenu());
    }

    /** Shares a picture of the page as shown. */
    @Override
    public void cropArticle() {
        // Each side is at least 1 pixel, because Bitmap.createBitmap rejects a zero width or
        // height, as before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, webView.getWidth()), Math.max(1, webView.getHeight()), Bitmap.Config.ARGB_8888);
        webView.draw(new Canvas(bitmap));
        // The image is shared only when the temp file was written.
        if (FileManager.saveImageInTempFile(bitmap, "screenshot") != null) {
            ShareUtils.shareImage(this, getSelectedMenu());
        }
    }

    @Override
    public void showAlertDialog(int resId) {
        UiUtil.showAlertDialog(this, getString(resId), false);
    }

    @Override
    public void setWebResult(int resultCode) {
        setResult(resultCode);
        finish();
    }

    @Override
    public SharedPreferences getSharedPreferenceObject(String name) {
        return getSharedPreferences(name, MODE_PRIVATE);
    }

    /**
     * Book pages load here, web links open in the in-app browser, and any other link is taken as
     * a content link of the app.
     */
    private class ReaderClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // file: links load in the WebView itself, which covers links between a book's chapter
            // files.
            if (url.startsWith("file:")) return false;
            if (url.startsWith("http:") || url.startsWith("https:")) {
                Intent intent = new Intent(WebViewActivity.this, DefaultBrowserActivity.class);
                intent.putExtra("web_url_key", url);
                intent.putExtra("is_link_open_on_article_click", true);
                intent.putExtra("menu", getSelectedMenu());
                startActivity(intent);
            } else {
                // Any other scheme goes to the presenter as a content deep link.
                presenter.performClickOnContentMenuOption(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressContainer.setVisibility(View.GONE);
            // The blank page of a blocked item and the bundled error page are not content, so they
            // neither set pageLoaded nor scroll.
            if ("about:blank".equals(url) || url.startsWith("file:///android_asset/")) return;
            pageLoaded = true;
            // Back to the remembered spot of an item read part way.
            float spot = RememberSpot.getInstance(WebViewActivity.this).getPercentage(getSelectedMenu());
            if (spot > 0 && spot < 1) {
                // Scrolls so the remembered fraction lands at the view's bottom edge, matching
                // readFraction. For example, 0.5 of a 4000-pixel page in a 1000-pixel view scrolls
                // to 1000.
                view.scrollTo(0, Math.max(0, (int) (spot * view.getContentHeight() * view.getScale()) - view.getHeight()));
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            progressContainer.setVisibility(View.GONE);
            // A failed load shows the bundled error page, which onPageFinished ignores.
            view.loadUrl("file:///android_asset/myerrorpage.html");
        }
    }
}
