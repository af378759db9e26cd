/*
 * Runnable that reports identifier lookup statistics. When the summed counters exceed zero, it
 * builds one row holding a statistics string per id type and bulk-inserts it into the provider's
 * statistics URI through the database helper's context. It then zeroes all twelve static counters
 * in IdentifierClient.
 */
package identifier;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import storage.IdentifierDatabase;

public final class StatisticsUploadTask implements Runnable {
    public final IdentifierClient client;

    public StatisticsUploadTask(IdentifierClient identifierClient) {
        this.client = identifierClient;
    }

    @Override
    public final void run() {
        // When the sum is zero, nothing is inserted and the counters are left untouched.
        if ((((IdentifierClient.oaidCount + IdentifierClient.oaidFailCount) + IdentifierClient.oaidCacheCount) + IdentifierClient.vaidCacheFailCount) + (((IdentifierClient.vaidCount + IdentifierClient.vaidFailCount) + IdentifierClient.vaidCacheCount) + IdentifierClient.vaidCacheFailCount) + (((IdentifierClient.aaidCount + IdentifierClient.aaidFailCount) + IdentifierClient.aaidCacheCount) + IdentifierClient.aaidCacheFailCount) > 0) {
            // bulkInsert takes an array, so the single row is wrapped in a one-element array.
            ContentValues[] contentValuesArray = new ContentValues[1];
            ContentValues contentValues = new ContentValues();
            // Each column gets one value built by buildStatistics from that id type's success,
            // failure, cache and cache-failure counts.
            contentValues.put("oaid", IdentifierClient.buildStatistics(this.client, IdentifierClient.oaidCount, IdentifierClient.oaidFailCount, IdentifierClient.oaidCacheCount, IdentifierClient.oaidCacheFailCount));
            contentValues.put("vaid", IdentifierClient.buildStatistics(this.client, IdentifierClient.vaidCount, IdentifierClient.vaidFailCount, IdentifierClient.vaidCacheCount, IdentifierClient.vaidCacheFailCount));
            contentValues.put("aaid", IdentifierClient.buildStatistics(this.client, IdentifierClient.aaidCount, IdentifierClient.aaidFailCount, IdentifierClient.aaidCacheCount, IdentifierClient.aaidCacheFailCount));
            contentValuesArray[0] = contentValues;
            IdentifierDatabase database = IdentifierClient.database;
            database.getClass();
            Uri parse = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/STATISTICS_vivo");
            if (parse != null) {
                try {
                    // The logged number is the row count that bulkInsert returns.
                    Log.d("VMS_SDK_DB", "insert:" + ((Context) database.context).getContentResolver().bulkInsert(parse, contentValuesArray));
                } catch (Exception e) {
                    // A failed insert is only logged; execution still reaches the reset below, so
                    // those counts are discarded.
                    Log.e("VMS_SDK_DB", "return insert is error");
                }
            }
            // Counters start over once they have been handed to the provider.
            IdentifierClient.aaidFailCount = 0;
            IdentifierClient.aaidCount = 0;
            IdentifierClient.vaidFailCount = 0;
            IdentifierClient.vaidCount = 0;
            IdentifierClient.oaidFailCount = 0;
            IdentifierClient.oaidCount = 0;
            IdentifierClient.aaidCacheFailCount = 0;
            IdentifierClient.aaidCacheCount = 0;
            IdentifierClient.vaidCacheFailCount = 0;
            IdentifierClient.vaidCacheCount = 0;
            IdentifierClient.oaidCacheFailCount = 0;
            IdentifierClient.oaidCacheCount = 0;
        }
    }
}
