// Stand-in for Qupai's recorder service: there is no recorder here, so the record page takes
// nothing and no result comes back.
package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class QupaiService {

    public void showRecordPage(Activity activity, int requestCode, boolean showGuide) {
    }

    /** Nothing is ever recorded, so there is no draft to delete. */
    public void deleteDraft(Context context, Intent data) {
    }
}
