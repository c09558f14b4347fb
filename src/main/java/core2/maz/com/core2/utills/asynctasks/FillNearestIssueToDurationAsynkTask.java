package core2.maz.com.core2.utills.asynctasks;

import android.os.AsyncTask;
import android.text.TextUtils;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;

/**
 * A duration subscription opens the issues whose cover date falls on or after its start day. This
 * also opens, in every section, the issue that was current when it started: the one with the latest
 * cover date on or before that day. Its identifier is added to the nearest-unlock identifiers that
 * PurchaseHelper.isLocked reads.
 */
public class FillNearestIssueToDurationAsynkTask extends AsyncTask<Void, Void, Void> {

    private final long fromMillis;

    public FillNearestIssueToDurationAsynkTask(long fromMillis) {
        this.fromMillis = fromMillis;
    }

    @Override
    protected Void doInBackground(Void... params) {
        long startDay = AppUtils.getDate(fromMillis);
        String identifiers = PersistentManager.getNearestUnlockFeedIdentifiers();
        for (Menu section : CachingManager.getSections()) {
            ArrayList<Menu> issues = AppFeedManager.getMenus(section.getIdentifier());
            if (issues == null) continue;
            Menu nearest = null;
            long nearestDate = 0;
            for (Menu issue : issues) {
                if (TextUtils.isEmpty(issue.getCoverDate())) continue;
                long coverDate = AppUtils.getMilliSeconds(issue.getCoverDate());
                if (coverDate <= startDay && coverDate > nearestDate) {
                    nearest = issue;
                    nearestDate = coverDate;
                }
            }
            if (nearest != null && !("," + identifiers + ",").contains("," + nearest.getIdentifier() + ",")) {
                identifiers = TextUtils.isEmpty(identifiers) ? nearest.getIdentifier() : identifiers + "," + nearest.getIdentifier();
            }
        }
        PersistentManager.setNearestUnlockFeedIdentifiers(identifiers);
        return null;
    }
}
