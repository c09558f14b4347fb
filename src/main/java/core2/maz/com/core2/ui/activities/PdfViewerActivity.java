/*
 * Shows a feed item's PDF, downloading it first when no copy is on disk, and overlays purchase
 * prompts and a timed-access countdown when the item is locked. initializeView chooses one of
 * three routes to the file: wait on a download tracked in AppFeedManager.progressMap, open the
 * cached copy, or run DownloadTask. All three routes end in setPDFView, whose first-render
 * callback reveals the pages and the thumbnail strip and then calls handleCta. handleCta judges
 * the lock on the parent menu, fills the CTA rows and starts FeedCountDown, whose remaining time
 * is saved on pause and destroy. The reading position is kept as a zero-based page in the
 * activity's preferences, keyed by "page" plus the file name, and reported one-based to
 * RememberSpot.
 */
package core2.maz.com.core2.ui.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Transition;
import androidx.transition.TransitionInflater;

import com.facebook.CallbackManager;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.link.DefaultLinkHandler;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MenuAccess;
import core2.maz.com.core2.data.model.SplitterBean;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioViewManager;
import core2.maz.com.core2.features.audioplayer.view.PlayerFragment;
import core2.maz.com.core2.features.pdfviewer.PdfUtils;
import core2.maz.com.core2.features.pdfviewer.RenderManager;
import core2.maz.com.core2.features.pdfviewer.ThumbnailAdapter;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FacebookManager;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.PageTapListener;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.Utils;
import core2.maz.com.core2.utills.customviews.CenterLayoutManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles its own button clicks through View.OnClickListener, and pageTapCallback moves the viewer
 * to a page chosen from the thumbnail strip.
 */
public class PdfViewerActivity extends BaseActivity implements View.OnClickListener, PageTapListener {


    ImageButton mBackButton;
    ImageButton mShareButton;

    Context context;
    PDFView pdfView;
    RecyclerView thumbnailRecyclerView;
    RelativeLayout topBar;
    RelativeLayout shareBar;
    LinearLayout webBottomContainer;

    private RelativeLayout mPdfFrame;

    CenterLayoutManager horizontalLayoutManagaer;
    String TAG = PdfViewerActivity.class.getSimpleName();
    ProgressDialog mProgressDialog;
    DownloadTask downloadTask = null;
    /**
     * Becomes true once a file has been handed to setPDFView. While it is false, onBackPressed
     * cancels the task and may delete the PDF for this identifier. The dialog's cancel listener
     * sets it back to false.
     */
    private boolean downloadComplete;
    /**
     * Target path Pdfs/<identifier>.pdf. Its name also builds the page preference key written in
     * onPause and onSaveInstanceState.
     */
    private File file;
    /**
     * Starts true to match the bars shown at launch. showView and hideView check it and flip it,
     * so a repeated call does nothing.
     */
    private boolean mBarsVisible = true;
    private boolean isComeFromSaved = false;
    private boolean isComeFromSearch = false;
    private Menu parent;
    private String identifier = "";
    private ThumbnailAdapter thumbnailAdapter;
    /**
     * Kept from onCreate so that setPDFView calls from timers or DownloadTask, and onResume, can
     * reach the saved file name.
     */
    private Bundle savedInstance;
    /**
     * Zero-based page that the viewer opens on, read by getLastPage. It is also passed to
     * thumbnail saving and to the scroll of the thumbnail strip.
     */
    private int defaultPage = 0;
    /**
     * Set by the purchase check in onCreate. handleCta only ever sets it to true. Tap handling and
     * the analytics calls read it.
     */
    private boolean isLocked;
    /**
     * Created only when null. stopFeedCounter cancels it and clears it, so the next handleCta
     * builds a new one from the saved remaining time.
     */
    private FeedCountDown feedCountDown;
    /**
     * Holds the last millisUntilFinished seen by FeedCountDown.onTick. stopFeedCounter stores it
     * as the item's remaining unlocked time.
     */
    private long mPersistTime;
    /**
     * Holds the polling timer from initializeView so that onDestroy can cancel it.
     */
    private Timer progressTimer;

    private Menu menu;

    /**
     * Runs handleCta again when a "purchase-success" local broadcast arrives, so a finished
     * purchase hides the CTA. It is registered in onResume and unregistered in onPause, so it acts
     * only while the screen is in the foreground.
     */
    private BroadcastReceiver mPurchaseUpdateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            handleCta(menu);
        }
    };

    /**
     * A new instance is made by each setPDFView and shared with thumbnail saving and
     * ThumbnailAdapter. onBackPressed shuts it down before the screen leaves.
     */
    private RenderManager renderManager;

    /**
     * Reads the "Menu" extra, which must be present because its identifier is used right away. It
     * builds the views, which may already start the download, and then computes the lock state and
     * the start-time analytics.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pdf_viewer);

        savedInstance = savedInstanceState;
        AppUtils.setStatusBarColor(this);
        // Resets the audio hint that onActivityResult sets for request codes 65 and 85, so
        // showAudioPlayer starts in its default branch.
        AppConstants.onActivityResult = 0;
        Intent intent = getIntent();
        menu = (Menu) intent.getSerializableExtra("Menu");
        mPurchaseHelper = PurchaseHelper.getInstance();
        mFeed = CachingManager.getAppFeed();

        if (intent != null) {
            if (intent.getExtras() != null) {
                isComeFromSaved = intent.getExtras().getBoolean("isSave", false);
                isComeFromSearch = intent.hasExtra("isSearch");
            }
        }

        // This is the item's parent in the app feed. A null parent skips the consumed-feed event
        // below.
        parent = AppFeedManager.getParent(menu.getIdentifier());

        initializeView();

        // The lock is judged through getMenu, so an "apdf" item takes on its parent's purchase
        // state.
        isLocked = mPurchaseHelper.isLocked(getMenu());
        GoogleAnalyaticHandler.setPdfStartTimeEvent(isLocked, menu);

        if (parent != null && !isLocked) {
            // This sends the internal event once per identifier. Consumed identifiers are kept as
            // one comma-joined string, and an exact match against its entries stops repeat appends.
            if (checkIAPExistAndPruchasedBoth(menu) && (!PersistentManager.isFeedConsumed(menu.getIdentifier()))) {
                GoogleAnalyaticHandler.sendMazInternalEvent(menu);
                PersistentManager.setConsumedFeed(PersistentManager.getConsumedFeed() + "," + menu.getIdentifier());
            }
        }

    }

    /***************************
     * Initialization view
     **************************/
    private void initializeView() {

        // Connects the views, colours and click handlers, then opens the PDF by one of the three
        // routes below.
        TextView titleTextView = findViewById(R.id.title_text);
        titleTextView.setText(menu.getTitle());

        topBar = findViewById(R.id.topBarPdf);

        if (CachingManager.getAppFeed().getPrimaryColor() != null) {
            topBar.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
        }

        shareBar = findViewById(R.id.sharePdf);
        shareBar.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getTabBarColor()));

        mPdfFrame = findViewById(R.id.pdfFrame);

        thumbnailRecyclerView = findViewById(R.id.thumbnailRecyclerView);

        mBackButton = findViewById(R.id.backButton);
        mShareButton = findViewById(R.id.shareButton);
        mBackButton.setOnClickListener(this);
        mShareButton.setOnClickListener(this);

        webBottomContainer = findViewById(R.id.webBottomContainer);


        ColorUtils.setLightThemeColors(titleTextView, mBackButton, null, null);

        // The share icon is tinted white when AppConstants reports that configuration, and with
        // the feed's secondary colour otherwise.
        int sharedIconColor = CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor());
        if (AppConstants.isBloomberg()) {
            mShareButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        } else {
            mShareButton.setColorFilter(sharedIconColor, PorterDuff.Mode.MULTIPLY);

        }

        initialiseCtaVariable();

        // A single dialog covers both the download (0 to 50) and the thumbnail phase after
        // rendering (51 to 100). It stays indeterminate until a content length is known.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Downloading");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        // Created here but executed only when the file is absent, since an AsyncTask instance can
        // run at most once.
        downloadTask = new DownloadTask(this);

        horizontalLayoutManagaer = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        thumbnailRecyclerView.setLayoutManager(horizontalLayoutManagaer);

        // For identifier "abc" this gives Pdfs/abc.pdf, the same place DownloadTask moves finished
        // downloads to.
        File root = FileManager.getFolderOnExternalDirectory("Pdfs");
        file = new File(root, menu.getIdentifier() + ".pdf");

        // A progressMap entry below 100 for this identifier means a download is already in
        // progress. This screen then mirrors that progress instead of starting its own download.
        // For example, an entry of 40 shows 40 on the dialog.
        if (AppFeedManager.progressMap != null && !AppFeedManager.progressMap.isEmpty() && AppFeedManager.progressMap.containsKey(menu.getIdentifier()) && AppFeedManager.progressMap.get(menu.getIdentifier()) != 100) {
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.show();
            // Polls every 2000 ms. The file is opened once progressMap no longer holds this
            // identifier and the file exists. Until then the timer keeps running while this screen
            // exists.
            Timer timer = new Timer();
            progressTimer = timer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (AppFeedManager.progressMap != null && !AppFeedManager.progressMap.isEmpty() && AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
                                // This shows progressMap's value for this identifier while the map
                                // holds an entry for it.
                                mProgressDialog.setProgress(AppFeedManager.progressMap.get(menu.getIdentifier()));
                            } else {
                                // Reached once the entry is gone. The dialog is dismissed on that
                                // tick, but the viewer opens only after the file has appeared in
                                // Pdfs.
                                mProgressDialog.dismiss();
                                thumbnailRecyclerView.setVisibility(View.VISIBLE);
                                File root = FileManager.getFolderOnExternalDirectory("Pdfs");
                                File file = new File(root, menu.getIdentifier() + ".pdf");
                                if (file.exists()) {
                                    setPDFView(file, savedInstance);
                                    downloadComplete = true;
                                    // Cancelling from inside the scheduled task stops further
                                    // polling after the file is open.
                                    timer.cancel();
                                }
                            }
                        }
                    });
                }
            }, 0, 2000);

        } else {

            // A cached file opens at once and counts as a finished download, so leaving the screen
            // never deletes it.
            if (file.exists()) {
                if (isLocked) {
                    thumbnailRecyclerView.setVisibility(View.GONE);
                } else {
                    thumbnailRecyclerView.setVisibility(View.VISIBLE);
                }
                setPDFView(file, savedInstance);
                downloadComplete = true;
            } else {
                // The strip stays hidden until the first render. The request URL is the content
                // URL with the stored signature appended.
                thumbnailRecyclerView.setVisibility(View.GONE);
                downloadTask.execute(menu.getContentUrl() + PersistentManager.getSignature());
            }
        }

        // Cancelling the dialog cancels the download as well, so doInBackground stops at its next
        // read and the temporary file is never moved into Pdfs.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (downloadTask != null) {
                    downloadTask.cancel(true);
                }
                downloadComplete = false;
            }
        });

        // Keeps the PDF frame's bottom margin equal to the bottom container's height on every
        // layout pass, so the pages stay above that container.
        webBottomContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                handleMargins(view.getHeight());

            }
        });
    }

    /**
     * Handles back, share and the three CTA price buttons. The purchase actions act on mCtaMenu,
     * which handleCta sets to the menu that decides the lock.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.backButton:
                exitView();
                break;

            case R.id.shareButton:

                ShareUtils.sharePDF(menu, this, mPurchaseHelper, true);
                break;

            case R.id.tv_iap_price_text:
                performIapAction(view, mCtaMenu);
                break;
            case R.id.tv_subscriptionFirst_price_text:
                performFirstSubscriptionAction(view.getContext(), view, mCtaMenu);
                break;
            case R.id.tv_subscriptionSecond_price_text:
                performSecondSubscriptionAction(view.getContext(), view, mCtaMenu);
                break;
            default:
                break;
        }

    }


    /**
     * Goes through onBackPressed so that download cleanup, render shutdown and analytics run in
     * the same way as for the back key.
     */
    public void exitView() {
        onBackPressed();
    }


    /**
     * Configures and loads the viewer for a file that is already on disk. The pages and the strip
     * stay invisible until onInitiallyRendered reveals them.
     */
    private void setPDFView(File file, Bundle bundle) {

        renderManager = new RenderManager();

        // The saved page is read before loading so that the viewer opens on it.
        defaultPage = getLastPage();
        ProgressDialog pd = null;
        // The transparent spinner appears only when thumbnails already exist. On a first open, the
        // main dialog's progress covers the thumbnail phase instead.
        if (PdfUtils.areThumbnailsPresent(menu.getIdentifier())) {
            pd = ProgressDialog.show(PdfViewerActivity.this, null, null, true, false);
            pd.setContentView(R.layout.progress_layout);
            pd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        pdfView = findViewById(R.id.pdfView);
        pdfView.setVisibility(View.INVISIBLE);
        thumbnailRecyclerView.setVisibility(View.INVISIBLE);

        pdfView.useBestQuality(true);
        pdfView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        pdfView.enableRenderDuringScale(true);

        // An effectively final copy, so that the lambdas and listeners below can dismiss the
        // spinner.
        ProgressDialog finalPd = pd;
        pdfView.fromFile(file).enableSwipe(true).swipeHorizontal(true).
                enableDoubletap(false).defaultPage(defaultPage).
                enableAnnotationRendering(true).password(null)
                .onTap(e -> {

                    // Taps on locked items never toggle the thumbnail strip. They only turn pages
                    // at the edges or toggle the bars.
                    if (isLocked) {
                        thumbnailRecyclerView.setVisibility(View.GONE);

                        // The tap position as a whole percent of the screen width. On a 1080 px
                        // screen, rawX 60 gives 5, which is under 7, so the viewer goes back a
                        // page. rawX 1020 gives 94, which is over 93, so it goes forward.
                        int perimeter = (int) ((e.getRawX() / AppUtils.getScreenWidthPDF(PdfViewerActivity.this)) * 100);

                        if (perimeter < 7) {
                            pdfView.jumpTo(pdfView.getCurrentPage() - 1, true);
                            return true;
                        } else if (perimeter > 93) {
                            pdfView.jumpTo(pdfView.getCurrentPage() + 1, true);
                            return true;
                        }

                    } else {

                        int perim = (int) ((e.getRawX() / AppUtils.getScreenWidthPDF(PdfViewerActivity.this)) * 100);
                        if (perim < 7) {
                            pdfView.jumpTo(pdfView.getCurrentPage() - 1, true);
                            return true;
                        } else if (perim > 93) {
                            pdfView.jumpTo(pdfView.getCurrentPage() + 1, true);
                            return true;
                        }

                        // A centre tap on an unlocked item slides the thumbnail strip in or out,
                        // then falls through to toggle the bars.
                        handleTouch();
                    }

                    if (!mBarsVisible) {
                        showView();
                    } else {
                        hideView();
                    }
                    // Edge taps return true after jumping. Centre taps return false after the bars
                    // have been toggled.
                    return false;
                })
                .onPageChange((page, pageCount) -> {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });


                })
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {

                        // Both dialogs are dismissed and the alert is shown only while the
                        // activity is not finishing, because a dialog cannot be shown on a
                        // finishing window.
                        if (finalPd != null && !isFinishing()) {
                            finalPd.dismiss();
                        }
                        if (!isFinishing()) {
                            mProgressDialog.dismiss();
                            UiUtil.showAlertDialog(PdfViewerActivity.this, "Unable to open this document", true);
                        }

                    }
                }).scrollHandle(null).enableAntialiasing(true)
                .linkHandler(new DefaultLinkHandler(pdfView)).pageSnap(true)
                .autoSpacing(true).pageFling(true).nightMode(false)
                .onRender(new OnRenderListener() {
                    // Called once the first pages are drawn. The viewer and strip become visible
                    // here and handleCta runs here, so prompts for a locked item appear only after
                    // a successful render.
                    @Override
                    public void onInitiallyRendered(int nbPages) {

                        // Thumbnails are generated only once per identifier. Once generated, later
                        // opens take the else branch. Presence is read before the renders start,
                        // so a first thumbnail written at once does not skip the first open's bar.
                        boolean thumbnailsPresent = PdfUtils.areThumbnailsPresent(menu.getIdentifier());
                        if (!thumbnailsPresent && pdfView != null && menu != null && PdfViewerActivity.this.file != null && renderManager != null) {

                            PdfUtils.saveThumbnails(pdfView, menu, PdfViewerActivity.this.file, defaultPage, renderManager);

                        }
                        if (!thumbnailsPresent) {

                            // Continues from the 50 reached by the download. Ticks every 500 ms
                            // add 1, so tick 50 shows 100 and tick 51 reaches 101 at 25000 ms,
                            // which reveals the viewer.
                            int[] downloadPercentage = {50};
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            downloadPercentage[0] = downloadPercentage[0] + 1;
                                            if (downloadPercentage[0] <= 100) {
                                                mProgressDialog.setProgress(downloadPercentage[0]);
                                            } else {
                                                // The same reveal steps as on a repeat open, run
                                                // only after the counter passes 100 and the timer is
                                                // cancelled.
                                                pdfView.setVisibility(View.VISIBLE);
                                                thumbnailRecyclerView.setVisibility(View.VISIBLE);
                                                setThumbnailAdapter(defaultPage);
                                                mProgressDialog.dismiss();
                                                timer.cancel();
                                                handleCta(menu);

                                                if (finalPd != null && !isFinishing()) {
                                                    finalPd.dismiss();
                                                }
                                            }
                                        }
                                    });
                                }
                            }, 0, 500);
                        } else {
                            // On a repeat open the thumbnails already exist, so the viewer is
                            // revealed at once and the spinner is dismissed.
                            pdfView.setVisibility(View.VISIBLE);
                            thumbnailRecyclerView.setVisibility(View.VISIBLE);
                            setThumbnailAdapter(defaultPage);
                            mProgressDialog.dismiss();
                            handleCta(menu);

                            if (finalPd != null && !isFinishing()) {
                                finalPd.dismiss();
                            }
                        }

                    }
                }).load();

    }

    /**
     * Returns the zero-based page to open on. A positive page synced under
     * PDF_SHARED_PREFERENC_KEY is first copied into the activity's own preferences. Then the
     * activity value is read.
     */
    private int getLastPage() {
        int defaultPage = 0;
        if (menu != null && !TextUtils.isEmpty(menu.getIdentifier())) {
            SharedPreferences myPrefs = getSharedPreferences(AppConstants.PDF_SHARED_PREFERENC_KEY, MODE_PRIVATE);
            defaultPage = myPrefs.getInt("page" + menu.getIdentifier() + ".pdf", 0);
            // Only a positive synced page is copied, because zero is the default when no page is
            // recorded.
            if (defaultPage > 0) {
                SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The synced page is one-based; this activity keeps zero-based pages.
                editor.putInt("page" + menu.getIdentifier() + ".pdf", defaultPage - 1);
                editor.commit();
            }
        }
        // Both paths finish by reading the activity's preferences under the key that onPause
        // writes with file.getName(). For identifier "abc" that key is "pageabc.pdf".
        SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
        int savedPage = sharedPreferences.getInt("page" + menu.getIdentifier() + ".pdf", 0);
        // A negative stored page opens the first page instead.
        if (savedPage < 0) {
            savedPage = 0;
        }


        return savedPage;
    }

    /**
     * Does nothing until setPDFView has created both the viewer and the RenderManager that the
     * adapter needs.
     */
    private void setThumbnailAdapter(int i) {
        if (pdfView != null && renderManager != null) {
            thumbnailAdapter = new ThumbnailAdapter(this, this, file, pdfView, menu.getIdentifier(), renderManager);
            thumbnailRecyclerView.setAdapter(thumbnailAdapter);
            // The scroll is skipped when the saved page lies beyond the loaded document, for
            // example page 12 of a 10-page file.
            if(i < pdfView.getPageCount())
            {
                horizontalLayoutManagaer.scrollToPosition(i);
            }
        }
    }


    /**
     * Returns the menu that decides purchase state. For an "apdf" item this is its parent in the
     * feed, otherwise the item itself. It returns null when no menu is set.
     */
    private Menu getMenu() {

        if (menu != null) {
            if ("apdf".equalsIgnoreCase(menu.getType())) {
                return AppFeedManager.getParent(menu.getIdentifier());
            } else {
                return menu;
            }
        }
        return null;
    }


    /**
     * The frame is assumed to sit in a RelativeLayout. Only the bottom margin changes, set to the
     * given height in pixels.
     */
    private void handleMargins(int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPdfFrame.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, height);
        mPdfFrame.setLayoutParams(layoutParams);

    }

    /**
     * Rebuilds the lock overlay from scratch. Unlocked items hide it and show the strip. Locked
     * items hide the strip, record a view, and fill the countdown, in-app purchase and
     * subscription rows that apply. It can run many times, from rendering, onResume and the
     * purchase receiver.
     */
    public void handleCta(Menu menu) {
        boolean isASpecial = "apdf".equalsIgnoreCase(menu.getType());
        Menu parent = getMenu();
        // Unlocked means there is no overlay and the thumbnail strip is visible, whatever the
        // earlier state was.
        if (!mPurchaseHelper.isLocked(parent)) {
            mRootCtaLayout.setVisibility(View.GONE);
            thumbnailRecyclerView.setVisibility(View.VISIBLE);
            return;
        }

        // Once locked, the strip stays hidden, and CTA button taps act on the parent stored in
        // mCtaMenu.
        isLocked = true;
        thumbnailRecyclerView.setVisibility(View.GONE);
        mCtaMenu = parent;
        // The view is counted against mCtaMenu with the opened item's own identifier, which
        // differs from the parent's for "apdf" items.
        incrementViewCount(mCtaMenu, this.menu.getIdentifier());

        // When metering is configured, the overlay is hidden and the method stops here, so none of
        // the row setup below runs.
        if (MeteringManager.isMeteringExist()) {
            mRootCtaLayout.setVisibility(View.GONE);
            return;
        }

        showCta();

        //reset views
        mRootCtaLayout.setBackgroundColor(getCtaBackGroundColor());

        time_view_layout.setVisibility(View.GONE);
        tv_time_view_left.setText("");
        tv_time_view_right.setText("");
        tv_time_view_price_text.setText("");

        tv_time_view_left.setVisibility(View.GONE);
        tv_time_view_right.setVisibility(View.GONE);
        tv_time_view_price_text.setVisibility(View.GONE);

        iap_layout.setVisibility(View.GONE);
        tv_iap_left.setText("");
        tv_iap_right.setText("");
        tv_iap_price_text.setText("");

        tv_iap_left.setVisibility(View.GONE);
        tv_iap_right.setVisibility(View.GONE);
        tv_iap_price_text.setVisibility(View.GONE);

        subscriptionFirstLayout.setVisibility(View.GONE);
        tv_subscriptionFirst_left.setText("");
        tv_subscriptionFirst_right.setText("");
        tv_subscriptionFirst_price_text.setText("");

        tv_subscriptionFirst_left.setVisibility(View.GONE);
        tv_subscriptionFirst_right.setVisibility(View.GONE);
        tv_subscriptionFirst_price_text.setVisibility(View.GONE);

        subscriptionSecondLayout.setVisibility(View.GONE);
        tv_subscriptionSecond_left.setText("");
        tv_subscriptionSecond_right.setText("");
        tv_subscriptionSecond_price_text.setText("");

        tv_subscriptionSecond_left.setVisibility(View.GONE);
        tv_subscriptionSecond_right.setVisibility(View.GONE);
        tv_subscriptionSecond_price_text.setVisibility(View.GONE);

        tv_time_view_left.setTextColor(getCtaTextColor());
        tv_time_view_left.setTypeface(Typeface.DEFAULT_BOLD);
        tv_time_view_right.setTextColor(getCtaTextColor());
        tv_time_view_right.setTypeface(Typeface.DEFAULT_BOLD);
        tv_time_view_price_text.setTextColor(getCtaTextColor());
        tv_time_view_price_text.setTypeface(Typeface.DEFAULT_BOLD);

        // Price labels take the CTA background colour as their text colour, plus a stroke. The
        // side labels take the CTA text colour.
        tv_iap_left.setTextColor(getCtaTextColor());
        AppUtils.setCTAColorForTap(tv_iap_price_text);
        tv_iap_price_text.setTextColor(getCtaBackGroundColor());
        tv_iap_right.setTextColor(getCtaTextColor());
        setStrokeColor(tv_iap_price_text);
        tv_iap_price_text.setTypeface(Typeface.DEFAULT_BOLD);

        tv_subscriptionFirst_left.setTextColor(getCtaTextColor());
        AppUtils.setCTAColorForTap(tv_subscriptionFirst_price_text);
        tv_subscriptionFirst_price_text.setTextColor(getCtaBackGroundColor());
        tv_subscriptionFirst_right.setTextColor(getCtaTextColor());
        setStrokeColor(tv_subscriptionFirst_price_text);
        tv_subscriptionFirst_price_text.setTypeface(Typeface.DEFAULT_BOLD);

        tv_subscriptionSecond_left.setTextColor(getCtaTextColor());
        AppUtils.setCTAColorForTap(tv_subscriptionSecond_price_text);
        tv_subscriptionSecond_price_text.setTextColor(getCtaBackGroundColor());
        tv_subscriptionSecond_right.setTextColor(getCtaTextColor());
        setStrokeColor(tv_subscriptionSecond_price_text);
        tv_subscriptionSecond_price_text.setTypeface(Typeface.DEFAULT_BOLD);


        // The metering path fills the second subscription row. Otherwise the timed-access
        // countdown row is prepared for the parent.
        if (MeteringManager.isMeteringExist()) {
            handleViewCount(mFeed.getCtaModel().getMetering());
            populateSubscriptionSecondDetail(isASpecial ? parent : menu);
        } else {
            showCounterForLockedFeed(parent);
        }

        // check to see if we should show iap
        if (parent.isSpecial() && !parent.isRegisterWall()) {
            if (!MeteringManager.isMeteringExist()) {
                populateInAppPurchaseDetail(parent);
            }
        } else {
            if ((AppFeedManager.isIapAvail(parent) || parent.isSpecial()) && !MeteringManager.isMeteringExist()) {
                populateInAppPurchaseDetail(parent);
            }
            // For "apdf" items the subscription offer is built from the parent, otherwise from the
            // opened item.
            populateSubscriptionFirstDetail(isASpecial ? parent : menu);
        }

    }

    /**
     * Drives the countdown row from the parent's stored unlocked time. An empty value means none
     * is stored yet. "Expired" shows the completion text. Any other value is parsed as the
     * remaining milliseconds and the countdown is resumed.
     */
    private void showCounterForLockedFeed(Menu parent) {
        String unlockedTime = PersistentManager.getFeedUnLockedTime(parent.getIdentifier());
        SplitterBean splitterBean;
        MenuAccess menuAccess = parent.getMenuAccess();
        time_view_layout.setVisibility(View.VISIBLE);
        tv_time_view_left.setVisibility(View.GONE);
        tv_time_view_right.setVisibility(View.GONE);
        tv_time_view_price_text.setVisibility(View.GONE);
        if (!unlockedTime.equals("")) {
            if (unlockedTime.equals("Expired")) {
                tv_time_view_left.setVisibility(View.GONE);
                tv_time_view_right.setVisibility(View.GONE);
                tv_time_view_price_text.setVisibility(View.VISIBLE);
                tv_time_view_price_text.setText(getCompleteText());
            } else {
                // The stored value is the remaining milliseconds, written by the first-time branch
                // below or by stopFeedCounter.
                long unlocktime = Long.valueOf(unlockedTime);
                String timeText = AppUtils.convertSecondsToMinutes(unlocktime);
                splitterBean = getRemainingTextData();
                if (splitterBean != null && splitterBean.isDelimeterAvailable()) {
                    if (!TextUtils.isEmpty(splitterBean.getLeftContentPart())) {
                        tv_time_view_left.setVisibility(View.VISIBLE);
                        tv_time_view_left.setText(splitterBean.getLeftContentPart());
                    }
                    if (!TextUtils.isEmpty(splitterBean.getRightContentPart())) {
                        tv_time_view_right.setVisibility(View.VISIBLE);
                        tv_time_view_right.setText(splitterBean.getRightContentPart());
                    }
                }
                tv_time_view_price_text.setVisibility(View.VISIBLE);
                tv_time_view_price_text.setText(timeText);
                // An existing counter is restarted as it is, so only a new counter picks up the
                // stored time.
                if (feedCountDown == null) {
                    feedCountDown = new FeedCountDown(unlocktime, 1000);
                }
                feedCountDown.start();
                GoogleAnalyaticHandler.meteringStartLogEvent(parent, parent);
                // Under one minute left, for example 45000 ms, the time is shown in red. The side
                // labels keep the CTA text colour.
                if(unlocktime <= 60000)
                {
                    tv_time_view_left.setTextColor(getCtaTextColor());
                    tv_time_view_right.setTextColor(getCtaTextColor());
                    tv_time_view_price_text.setTextColor(Color.RED);
                }
                else
                {
                    tv_time_view_left.setTextColor(getCtaTextColor());
                    tv_time_view_right.setTextColor(getCtaTextColor());
                    tv_time_view_price_text.setTextColor(getCtaTextColor());
                }
            }
        } else {
            if (menuAccess != null) {
                // The feed's timed allowance is scaled by 1000 into milliseconds, so a value of
                // 300 gives 300000 ms, which is five minutes.
                long timedMilli = menuAccess.getTimed() * 1000;
                if (timedMilli != 0) {
                    tv_time_view_price_text.setVisibility(View.VISIBLE);
                    splitterBean = getRemainingTextData();


                    // The full allowance is stored before counting starts, so the next open takes
                    // the stored-time branch above.
                    PersistentManager.setFeedUnLockedTime(parent.getIdentifier(), String.valueOf(timedMilli));

                    String timeText = AppUtils.convertSecondsToMinutes(timedMilli);
                    tv_time_view_price_text.setText(timeText);

                    if (splitterBean != null && splitterBean.isDelimeterAvailable()) {
                        if (!TextUtils.isEmpty(splitterBean.getLeftContentPart())) {
                            tv_time_view_left.setVisibility(View.VISIBLE);
                            tv_time_view_left.setText(splitterBean.getLeftContentPart());
                        }
                        if (!TextUtils.isEmpty(splitterBean.getRightContentPart())) {
                            tv_time_view_right.setVisibility(View.VISIBLE);
                            tv_time_view_right.setText(splitterBean.getRightContentPart());
                        }

                    }
                    if (feedCountDown == null)
                        feedCountDown = new FeedCountDown(timedMilli, 1000);
                    feedCountDown.start();
                    GoogleAnalyaticHandler.meteringStartLogEvent(parent, parent);
                } else {
                    // A zero allowance is stored as "Locked", and the countdown row stays hidden.
                    PersistentManager.setFeedUnLockedTime(parent.getIdentifier(), "Locked");
                    time_view_layout.setVisibility(View.GONE);
                    tv_time_view_left.setVisibility(View.GONE);
                    tv_time_view_right.setVisibility(View.GONE);
                    tv_time_view_price_text.setVisibility(View.GONE);
                }


            }
        }
        // The row's accessibility text is rebuilt from the labels as they now stand.
        setContentDescription(time_view_layout, tv_time_view_price_text, tv_time_view_left, tv_time_view_right);
    }

    /**
     * Slides the bars back in over 200 ms. The top bar starts one bar height above its place, and
     * the share bar starts one bar height below.
     */
    private void showView() {

        if (!mBarsVisible) {
            mBarsVisible = true;


            Animation topAnimatation = new TranslateAnimation(0, 0, -topBar.getHeight(), 0);
            topAnimatation.setDuration(200);


            topAnimatation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The bar is made visible as the slide starts, so it is seen moving in rather
                    // than appearing at the end.
                    topBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            topBar.startAnimation(topAnimatation);

            Animation bottomAnimatation = new TranslateAnimation(0, 0, shareBar.getHeight(), 0);
            bottomAnimatation.setDuration(200);

            bottomAnimatation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    shareBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    shareBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            shareBar.startAnimation(bottomAnimatation);


        }
    }

    /**
     * Slides both bars out over 200 ms, the top bar upward and the share bar downward, each by its
     * own height.
     */
    private void hideView() {

        if (mBarsVisible) {
            mBarsVisible = false;

            Animation topAnimatation = new TranslateAnimation(0, 0, 0, -topBar.getHeight());
            topAnimatation.setDuration(200);

            topAnimatation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The top bar stays visible until its slide ends and is then removed from
                    // layout.
                    topBar.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            topBar.startAnimation(topAnimatation);

            Animation bottomAnimatation = new TranslateAnimation(0, 0, 0, shareBar.getHeight());
            bottomAnimatation.setDuration(200);


            bottomAnimatation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The share bar is hidden as its slide starts, and again when the slide ends.
                    shareBar.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    shareBar.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            shareBar.startAnimation(bottomAnimatation);

        }

    }


    /**
     * Jumps to the page chosen in the thumbnail strip, without the page animation.
     */
    @Override
    public void pageTapCallback(int page) {
        pdfView.jumpTo(page);
    }


    /**
     * Cleans up in order: collapse a full-screen player, stop rendering, leave, send the end-time
     * analytics, and delete a download that did not finish.
     */
    public void onBackPressed() {

        // A full-screen audio player takes the back press, and the screen stays open.
        PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        if (playerFragment != null && playerFragment.isFullPlayerView()) {
            playerFragment.hideFullPlayerView();
            return;
        }

        try {
            if (renderManager != null) {
                // Rendering work is stopped before leaving. Any failure is only printed, so
                // leaving goes on.
                renderManager.shutdownAndAwaitTermination();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onBackPressed();

        GoogleAnalyaticHandler.setPdfEndTime(isLocked);

        // Only an unfinished download is cleaned up. A successful DownloadTask clears
        // downloadTask, and the cached-file route sets downloadComplete at once.
        if (!downloadComplete) {

            if (downloadTask != null) {
                downloadTask.cancel(true);

                // The Pdfs file for this identifier is kept while progressMap still tracks the
                // identifier. It is deleted when the map does not list it or when the map is null
                // or empty.
                if (AppFeedManager.progressMap != null && !AppFeedManager.progressMap.isEmpty()) {

                    if (!AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
                        File root = FileManager.getFolderOnExternalDirectory("Pdfs");
                        File file1 = new File(root, menu.getIdentifier() + ".pdf");
                        file1.delete();
                    }
                } else {
                    File root = FileManager.getFolderOnExternalDirectory("Pdfs");
                    File file1 = new File(root, menu.getIdentifier() + ".pdf");
                    file1.delete();
                }

            }
        }

        finish();
    }

    /**
     * Saves the file name in the bundle and the current zero-based page in preferences. After
     * recreation, onResume uses the name to look up that page and jump to it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (file != null && pdfView != null) {
            outState.putString("FileName", file.getName());
            SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("page" + file.getName(), pdfView.getCurrentPage());
            editor.commit();
        }


    }

    /**
     * Downloads the PDF on a background thread while holding a partial wake lock. It reports
     * half-scale progress to the shared dialog and opens the viewer on success. A null result
     * means success; any string is a failure message.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;
        private Exception exception = null;
        private File newfile = null;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                // sUrl[0] is the content URL with the signature that initializeView appended.
                URL url = new URL(sUrl[0]);

                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // A non-200 reply returns a message rather than null. newfile is still null at
                    // this point, so the finally block moves nothing.
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();

                // The bytes go to "TempPdfs" first. The file is moved into "Pdfs" in the finally
                // block, and only when no exception was recorded and the task was not cancelled.
                // file.exists() in initializeView checks "Pdfs", so a download that throws never
                // leaves a file there.
                File mediaStorageDir = FileManager.getFolderOnExternalDirectory("TempPdfs");

                newfile = new File(mediaStorageDir, menu.getIdentifier() + ".pdf");
                output = new FileOutputStream(newfile);

                // Copies in 4096-byte chunks and checks for cancellation before each write.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    // total counts the bytes read so far. For a 4,000,000-byte file, 2,000,000
                    // bytes publish 50.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // The exception is kept for the full-disk check in onPostExecute and to block the
                // move in finally.
                exception = e;
                return e.toString();
            } finally {
                try {
                    // The move happens before the streams are closed. It is skipped whenever the
                    // catch block stored an exception or the task was cancelled.
                    if (exception == null && newfile != null && !isCancelled()) {
                        File mediaStorageDir = FileManager.getFolderOnExternalDirectory("Pdfs");
                        File f = new File(mediaStorageDir, menu.getIdentifier() + ".pdf");
                        newfile.renameTo(f);
                    }

                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();

                } catch (IOException ignored) {
                } catch (NullPointerException npe) {
                }
                if (connection != null)
                    connection.disconnect();
            }
            // Null tells onPostExecute that the download succeeded, so it opens the moved file.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            // Shows the shared dialog. Its cancel listener is what cancels this task.
            mProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            // The download fills only the first half of the bar. For example, 80 percent
            // downloaded shows 40, and the render phase in setPDFView counts on from 50 to 100.
            mProgressDialog.setProgress(progress[0] / 2);
        }

        @Override
        protected void onCancelled(String result) {
            // A cancelled AsyncTask calls this instead of onPostExecute, so the wake lock is
            // released here as well.
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Releases the lock taken in onPreExecute, then picks the alert from the stored
            // exception or the result string.
            mWakeLock.release();

            // A full disk is recognised by matching the exact exception message. It gets a
            // user-facing alert, while other errors are logged and get a general alert.
            if (exception != null && "write failed: ENOSPC (No space left on device)".equalsIgnoreCase(exception.getMessage())) {
                UiUtil.showAlertDialog(PdfViewerActivity.this, "No space left on device, please delete downloaded issues from settings", true);
            } else {
                if (result != null) {
                    Log.d(TAG, "onPostExecute: " + result);
                    if (!isFinishing()) {
                        mProgressDialog.dismiss();
                        UiUtil.showAlertDialog(PdfViewerActivity.this, "Unable to download this document, please try again", true);
                    }
                } else {

                    // The file is reopened by path because doInBackground moved it from TempPdfs
                    // to Pdfs.
                    File root = FileManager.getFolderOnExternalDirectory("Pdfs");
                    File file = new File(root, menu.getIdentifier() + ".pdf");
                    setPDFView(file, savedInstance);
                    downloadComplete = true;
                    // Clearing the task keeps onBackPressed from cancelling it or deleting the
                    // finished file.
                    downloadTask = null;

                }
            }
        }
    }

    /**
     * Saves the countdown, the one-based spot and the zero-based page, in that order. It then
     * unregisters the purchase receiver that onResume registered.
     */
    @Override
    protected void onPause() {


        persistTimeOnSharedPreference();
        setRememberSpot();

        if (file != null && pdfView != null) {
            SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("page" + file.getName(), pdfView.getCurrentPage());
            editor.commit();
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPurchaseUpdateReceiver);
        super.onPause();
    }

    /**
     * Only a locked item, judged through getMenu, has a countdown to save.
     */
    private void persistTimeOnSharedPreference() {
        Menu mitem = getMenu();
        if (mitem != null && mitem != null && mitem.isLocked()) {
            stopFeedCounter(mitem);
        }
    }

    /**
     * Does nothing if no counter is running. Otherwise it cancels the counter and, unless the item
     * has expired, saves mPersistTime. A last tick at 125000 ms saves "125000", which
     * showCounterForLockedFeed parses on the next open.
     */
    private void stopFeedCounter(Menu menu) {
        if (feedCountDown != null) {
            feedCountDown.cancel();
            feedCountDown = null;
            if (!AppUtils.isExpired(menu, mPurchaseHelper))
                PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), String.valueOf(mPersistTime));
        }
    }


    /**
     * Builds the analytics screen label. Saved items ignore the lock, for example "Saved |
     * <title>". Other items give "Search | Locked | <title>" or "Search | <title>".
     */
    private String getSearchScreenLabel(boolean isSaved, boolean isLocked, Menu menu) {
        String screenLabel;
        if (isSaved) {
            screenLabel = "Saved" + " | " + Utils.getTitleForAnalytics(menu);
        } else {
            if (isLocked) {
                screenLabel = "Search" + " | " + "Locked" + " | " + Utils.getTitleForAnalytics(menu);
            } else {
                screenLabel = "Search" + " | " + Utils.getTitleForAnalytics(menu);
            }
        }
        return screenLabel;

    }

    /**
     * Leaves 62 dp at the bottom of the root layout so the mini player does not cover the viewer.
     */
    private void addAudioPlayerMargin() {
        RelativeLayout coordinatorLayout = (RelativeLayout) findViewById(R.id.coordinatorLayout);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)
                coordinatorLayout.getLayoutParams();
        marginLayoutParams.setMargins(0, 0, 0, Math.round(AppUtils.dipToPixels(this, 62)));
        coordinatorLayout.setLayoutParams(marginLayoutParams);
        coordinatorLayout.requestLayout();

    }

    private void removePlayerMargin() {
        RelativeLayout coordinatorLayout = (RelativeLayout) findViewById(R.id.coordinatorLayout);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)
                coordinatorLayout.getLayoutParams();
        marginLayoutParams.setMargins(0, 0, 0, 0);
        coordinatorLayout.setLayoutParams(marginLayoutParams);
        coordinatorLayout.requestLayout();

    }

    public boolean isPlayerFragmentPresent() {
        PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        return playerFragment != null;
    }

    /**
     * Keeps the audio player in step with playback. It adds a player when audio plays and none is
     * shown, adjusts an existing player from the result code, and drops the margin when nothing
     * plays.
     */
    private void showAudioPlayer() {

        if (!isPlayerFragmentPresent() && MyApplication.isAudioPlaying()) {
            addAudioPlayerMargin();
            PlayerFragment playerFragment = PlayerFragment.newInstance(null, 0, null, 0, "", false);
            Transition slideUp = TransitionInflater.from(this).inflateTransition(android.R.transition.slide_bottom);
            slideUp.setDuration(300);
            playerFragment.setEnterTransition(slideUp);
            // The commit allows state loss, so it still goes through if it runs after the instance
            // state has been saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.playerFrameLayout, playerFragment).commitAllowingStateLoss();
        } else if (isPlayerFragmentPresent() && MyApplication.isAudioPlaying()) {

            final PlayerFragment finalPlayerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
            // The codes come from onActivityResult: 2 removes the player, 1 calls play(false), and
            // anything else waits 500 ms and then follows the app's playback flags.
            if (AppConstants.onActivityResult == 2) {
                removePlayerFragment();
            } else if (AppConstants.onActivityResult == 1) {
                if (finalPlayerFragment != null) {
                    finalPlayerFragment.play(false);
                }
            } else {
                if (finalPlayerFragment != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!MyApplication.isIsAudioPlaying()) {
                                if (MyApplication.isIsToBeResumed()) {
                                    finalPlayerFragment.play(true);
                                } else {
                                    finalPlayerFragment.pause(true);
                                }

                            } else {
                                finalPlayerFragment.play(true);
                            }


                        }
                    }, 500);

                }
            }

        } else {
            // With no audio playing, the bottom margin is removed even if no player was shown.
            removePlayerMargin();
        }
    }


    /**
     * Releases the player before removing it. The removal transaction is skipped while the
     * activity is finishing.
     */
    public void removePlayerFragment() {
        removePlayerMargin();
        PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        if (playerFragment != null) {
            playerFragment.releasePlayer();
            if (!isFinishing())
                getSupportFragmentManager().beginTransaction().remove(playerFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {

        // onActivityResult runs before onResume, so the code it set is already in place when the
        // player is adjusted here.
        showAudioPlayer();
        super.onResume();
        if ((!isComeFromSaved) && (!isComeFromSearch)) {
            GoogleAnalyaticHandler.screenNameLogEvent(menu, isLocked);
        } else {
            String screenLabel = getSearchScreenLabel(isComeFromSaved, isLocked, menu);
            GoogleAnalyaticHandler.logScreenView(screenLabel, "");
        }

        // Time-in-feed tracking starts here only when no metering category info is stored.
        if (TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo()))
            sendTimeInFeedEvenInCaseOfPurePdf();
        MeteringManager.resetDate(this);
        // Paired with the unregister call in onPause, so purchase broadcasts are handled only
        // while the screen is resumed.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPurchaseUpdateReceiver, new IntentFilter("purchase-success"));
        // After recreation, the page saved under the bundled file name is restored. It defaults to
        // 0 if missing.
        if (pdfView != null) {
            if (savedInstance != null) {
                if (savedInstance.containsKey("FileName")) {
                    SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
                    int position = sharedPreferences.getInt("page" + savedInstance.getString("FileName"), 0);
                    pdfView.jumpTo(position);
                }
            }
        }

        // handleCta runs here only once the viewer exists. Before that, onInitiallyRendered is the
        // caller.
        if (pdfView != null)
            handleCta(menu);

        // Setting mBarsVisible to false forces showView to slide the bars in on each resume while
        // the strip is visible.
        if (thumbnailRecyclerView != null && thumbnailRecyclerView.getVisibility() == View.VISIBLE) {
            mBarsVisible = false;
            showView();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only an attached player needs its layout adjusted after a configuration change.
        if (isPlayerFragmentPresent()) {
            AudioViewManager.handleConfigurationChange(this);
        }
    }

    /**
     * Saves the countdown, then cancels the download-polling timer so its task stops touching
     * views. It then recycles the viewer.
     */
    @Override
    protected void onDestroy() {

        persistTimeOnSharedPreference();
        callRateUsBroadCastIntent();
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (pdfView != null) {
            pdfView.recycle();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1001 and 1002 follow the same path. Only an OK result is passed to the Facebook
        // callback manager and then to the purchase helper, and the base class handles it if the
        // helper does not.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                if (mPurchaseHelper == null)
                    return;
                /**Facebook**/
                CallbackManager callbackManager = FacebookManager.getCallbackManager();
                if (callbackManager != null) {
                    callbackManager.onActivityResult(requestCode, resultCode, data);
                }

                if (!mPurchaseHelper.handleActivityResultForGoogle(requestCode, resultCode, data, this, false)) {
                    super.onActivityResult(requestCode, resultCode, data);
                } else {
                    Log.d(getClass().getSimpleName(), "onActivityResult handled by GoogleIABHelper.");
                }
            }
        } else if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                if (mPurchaseHelper == null)
                    return;

                /**Facebook**/

                CallbackManager callbackManager = FacebookManager.getCallbackManager();
                if (callbackManager != null) {
                    callbackManager.onActivityResult(requestCode, resultCode, data);
                }
                if (!mPurchaseHelper.handleActivityResultForGoogle(requestCode, resultCode, data, this, false)) {
                    super.onActivityResult(requestCode, resultCode, data);
                } else {
                    Log.d(getClass().getSimpleName(), "onActivityResult handled by GoogleIABHelper.");
                }
            }
        } else if (requestCode == 65 || requestCode == 85) {
            if (resultCode == RESULT_OK) {
                AppConstants.onActivityResult = 1;
            } else {
                AppConstants.onActivityResult = 2;

            }

        }

    }


    /**
     * Slides the thumbnail strip out or in by its own height over 200 ms, depending on whether it
     * is now visible.
     */
    private void handleTouch() {
        if (thumbnailRecyclerView.getVisibility() == View.VISIBLE) {
            TranslateAnimation animate = new TranslateAnimation(0, 0, 0, thumbnailRecyclerView.getHeight());
            animate.setDuration(200);
            animate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The strip is hidden as the slide-out starts and again when it ends, so its
                    // visibility is final even if the animation is cut short.
                    thumbnailRecyclerView.setVisibility(View.GONE);

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    thumbnailRecyclerView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            thumbnailRecyclerView.startAnimation(animate);
        } else {
            TranslateAnimation animate = new TranslateAnimation(0, 0, thumbnailRecyclerView.getHeight(), 0);
            animate.setDuration(200);
            animate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    thumbnailRecyclerView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    thumbnailRecyclerView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            thumbnailRecyclerView.startAnimation(animate);
        }
    }


    /**
     * Counts down the item's unlocked time once per second, as set up by showCounterForLockedFeed.
     * Each tick refreshes the countdown row and records the remaining milliseconds for
     * stopFeedCounter.
     */
    private class FeedCountDown extends CountDownTimer {

        public FeedCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Saved on each tick so that pausing at any moment stores the time left at the last
            // tick.
            mPersistTime = millisUntilFinished;
            String timeRemaining = AppUtils.convertSecondsToMinutes(millisUntilFinished);
            SplitterBean splitterBean = getRemainingTextData();
            if (splitterBean != null && splitterBean.isDelimeterAvailable()) {
                if (!TextUtils.isEmpty(splitterBean.getLeftContentPart())) {
                    tv_time_view_left.setVisibility(View.VISIBLE);
                    tv_time_view_left.setText(splitterBean.getLeftContentPart());
                }
                if (!TextUtils.isEmpty(splitterBean.getRightContentPart())) {
                    tv_time_view_right.setVisibility(View.VISIBLE);
                    tv_time_view_right.setText(splitterBean.getRightContentPart());
                }
            }

            tv_time_view_price_text.setText(timeRemaining);
            // Within the last 60000 ms the time turns red, the same rule showCounterForLockedFeed
            // applies when it starts.
            if(millisUntilFinished <= 60000)
            {
                tv_time_view_left.setTextColor(getCtaTextColor());
                tv_time_view_right.setTextColor(getCtaTextColor());
                tv_time_view_price_text.setTextColor(Color.RED);
            }
            else
            {
                tv_time_view_left.setTextColor(getCtaTextColor());
                tv_time_view_right.setTextColor(getCtaTextColor());
                tv_time_view_price_text.setTextColor(getCtaTextColor());
            }
            setContentDescription(time_view_layout, tv_time_view_price_text, tv_time_view_left, tv_time_view_right);
        }

        @Override
        public void onFinish() {
            // Stores "Expired" under the opened item's identifier and logs the expiry. It then
            // closes the screen, since the timed access has run out.
            PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), "Expired");
            GoogleAnalyaticHandler.meteringExpiredLogEvent(menu);
            finish();
        }
    }

    /**
     * Reports the current page as one-based, so page index 0 is sent as 1. It also sends the total
     * page count. getLastPage subtracts one from a synced page to get back to zero-based.
     */
    private void setRememberSpot() {

        if (pdfView != null) {
            int currentPage = pdfView.getCurrentPage() + 1;
            int totalPageCount = pdfView.getPageCount();
            RememberSpot.getInstance(this).setRememberSpotForItem(menu, currentPage, totalPageCount, null);
        }
    }

    /**
     * Starts the time-in-feed event, labelled with the locked or unlocked variant according to
     * isLocked.
     */
    private void sendTimeInFeedEvenInCaseOfPurePdf() {
        String event = "";

        if (isLocked) {
            event = "Time in Feed (locked)";
        } else {
            event = "Time in Feed (unlocked)";
        }
        GoogleAnalyaticHandler.TimeInFeedStartLogEvent(menu, event);
    }


    /**
     * Ends the time-in-feed event and records the PDF end time each time the screen stops.
     */
    @Override
    protected void onStop() {
        GoogleAnalyaticHandler.endTimeInFeedEvent();
        GoogleAnalyaticHandler.setPdfEndTime(isLocked);
        super.onStop();
    }

}
