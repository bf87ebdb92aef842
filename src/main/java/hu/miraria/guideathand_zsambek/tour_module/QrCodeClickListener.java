/*
 * Starts the QR reader activity of the quick_response_code library on a tap.
 */
package hu.miraria.guideathand_zsambek.tour_module;

import android.content.Intent;
import android.view.View;

import com.jwetherell.quick_response_code.CaptureActivity;

/**
 * Opens the QR code reader of a QR code walk.
 */
final class QrCodeClickListener implements View.OnClickListener {
    final TourViewActivity activity;

    QrCodeClickListener(TourViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, a reader already in the task has the activities above it
        // closed instead of a second reader being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
