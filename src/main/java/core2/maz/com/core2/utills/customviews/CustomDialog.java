package core2.maz.com.core2.utills.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.managers.FileManager;

/**
 * Shows the cropped clipping (FileManager's "screenshot" image) with Cancel, Share and Save; Save
 * is left to the activity, which needs the storage permission first.
 */
public class CustomDialog extends Dialog {
    private final Activity activity;
    private final Menu menu;
    private final OnSaveCroppedImage onSaveCroppedImage;

    public interface OnSaveCroppedImage {
        void saveImage();
    }

    /** The clipping shown is always the crop file; path and webViewUrl are not read. */
    public CustomDialog(Activity activity, String path, Menu menu, String webViewUrl, OnSaveCroppedImage onSaveCroppedImage) {
        super(activity);
        this.activity = activity;
        this.menu = menu;
        this.onSaveCroppedImage = onSaveCroppedImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        ImageView image = findViewById(R.id.croppedImage);
        image.setImageBitmap(BitmapFactory.decodeFile(FileManager.getCropedImageFileName("screenshot").getAbsolutePath()));
        findViewById(R.id.dialogCancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.dialogShare).setOnClickListener(v -> {
            ShareUtils.shareImage(activity, menu);
            dismiss();
        });
        findViewById(R.id.dialogSave).setOnClickListener(v -> {
            onSaveCroppedImage.saveImage();
            dismiss();
        });
    }
}
