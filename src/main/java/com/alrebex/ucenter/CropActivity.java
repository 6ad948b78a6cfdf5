/*
 * Shows the image whose path arrives in the "PATH" extra in a CropView at a fixed aspect ratio,
 * and returns the crop to the caller. The cropped Bitmap goes back through the static
 * FileUtils.bitmap field, while the result Intent carries only the original path. The caller must
 * therefore read that field after receiving RESULT_OK.
 */
package com.alrebex.ucenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alrebex.ucenter.util.FileUtils;
import com.alrebex.ucenter.widget.CropView;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;

public class CropActivity extends Activity {


    private TextView headerLeft;
    private TextView headerCenter;
    private CropView cropView;
    private TextView cropButton;

    protected void immerse() {
        StatusBarUtil.setTranslucent(this);
        boolean result = StatusBarUtil.setStatusBarDarkMode(CropActivity.this, true);
        HDLog.logDebug("CropActivity", "immerse:  result = " + result);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immerse();
        setContentView(R.layout.activity_crop);
        String path = null;
        Intent intent = getIntent();
        if (null != intent) {
            // The path stays null when the Activity was started without an Intent or without the
            // "PATH" extra, and it is passed to CropView as it is.
            path = intent.getStringExtra("PATH");
        }

        headerLeft = findViewById(R.id.header_left);
        headerLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            @RalsaLioInstrumented
            public void onClick( View v) {
                // Finishing without setResult leaves the result at RESULT_CANCELED, so the caller
                // gets no path and FileUtils.bitmap is not written.
                CropActivity.this.finish();
                RalsaLioAutoTrackHelper.trackViewOnClick(v);
            }
        });

        headerCenter = findViewById(R.id.header_center);
        headerCenter.setText(R.string.uc_image_crop_title);

        cropView = findViewById(R.id.header_crop);
        // 裁剪比例
        cropView.setImage(path, 0.78740156F);

        cropButton = findViewById(R.id.header_crop_btn);
        final String finalPath = path;
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @RalsaLioInstrumented
            public void onClick( View v) {
                // Replaces any Bitmap already held in the shared static field, which is where the
                // caller reads it.
                FileUtils.bitmap = cropView.getCroppedBitmap();
                Intent intentResult = new Intent();
                intentResult.putExtra("PATH", finalPath);
                CropActivity.this.setResult(Activity.RESULT_OK, intentResult);
                finish();
                RalsaLioAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

}
