package core2.maz.com.core2.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;

/**
 * Re-checks the stored purchase records, queued on every activity resume: an active subscription
 * whose expiry has passed is marked inactive. An expiry of 0 or -1 has no end. A print record,
 * stored with a day-precision end date, stays active through its end day, as in
 * PurchaseSynUtils.isPrintSubActive.
 */
public class ValidPurchaseService extends JobIntentService {
    static final int JOB_ID = 1001;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, ValidPurchaseService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        ArrayList<PurchaseBean> records = PurchaseSynUtils.getPurchasedStoredRecords();
        if (records == null) return;
        // The later of the device clock and the server's date of its last reply.
        long now = Math.max(System.currentTimeMillis(), PersistentManager.getCurrentDateInLong());
        long today = AppUtils.getDate(now);
        boolean expired = false;
        for (PurchaseBean bean : records) {
            long end = bean.getExpiracyDateTime();
            if (bean.isIap() || !bean.isActive() || end == 0 || end == -1) continue;
            if ("print".equalsIgnoreCase(bean.getProvider()) ? end < today : end <= now) {
                bean.setActive(false);
                expired = true;
            }
        }
        if (expired)
            PurchaseSynUtils.savePurchasesRecord(records);
    }
}
