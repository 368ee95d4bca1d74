/*
 * Lets a user prepare a live broadcast: it shows their avatar and name, wires share icons, and
 * enables the start button once a title is typed. It then passes the title and a per-user cover
 * path on to LiveReleaseActivity. Cover images come from a photo or gallery result, go through the
 * system crop activity, and are asked to be written as a 300x300 square into the temp file at
 * imageUri. The CROP_PHOTO result decodes that file and saves it to coverPath. onCreate sets both
 * paths before any activity result can arrive.
 */
package com.sylatec.ibroker.ilvb.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.ilvb.ImageConstant;
import com.sylatec.ibroker.ilvb.ImageUtil;
import com.sylatec.ibroker.ilvb.UserInfo;
import com.sylatec.ibroker.main.IBrokerApplication;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.util.Tools;

import java.io.FileNotFoundException;

public class LiveCreateActivity extends Activity implements TextWatcher {
    /**
     * Temporary file URI that the crop activity is told to write into and that the CROP_PHOTO
     * branch reads back.
     */
    private static String IMAGE_FILE_LOCATION =
            "file:///sdcard/temp.jpg";

    String TAG = "LiveCreateActivity";
    IBrokerApplication mIBrokerApplication;
    UserInfo mySelfUserInfo;
    ImageView qqShare, wechatShare, cofShare, qzoneShare, sinaShare;
    ImageView btnBack;
    TextView btnStart;
    EditText titleInput;

    /**
     * Null until the first text change; afterTextChanged then keeps it equal to the title field.
     */
    private String mLiveTitleString;
    private Uri imageUri;
    private String coverPath;
    private String coverName = "";

    private ImageView portrait;

    private MyTextView name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIBrokerApplication = (IBrokerApplication) getApplication();
        mySelfUserInfo = mIBrokerApplication.getMyselfUserInfo();
        setContentView(R.layout.live_create);
        initViewUI();
        // Per-user cover file, e.g. phone 123 gives /sdcard/Image/123_cover.jpg; the crop result
        // is saved here and the same path goes to LiveReleaseActivity.
        coverPath = "/sdcard/Image/" +
                MainActivity.user.getPhone()+"_cover.jpg";
        imageUri = Uri.parse(IMAGE_FILE_LOCATION);
    }


    private void initViewUI() {
        qqShare = (ImageView) this.findViewById(R.id.live_create_qq_share);
        sinaShare = (ImageView) this.findViewById(R.id.live_create_sina_share);
        cofShare = (ImageView) this.findViewById(R.id.live_create_cof_share);
        qzoneShare = (ImageView) this.findViewById(R.id.live_create_qzone_share);
        wechatShare = (ImageView) this.findViewById(R.id.live_create_wechat_share);
        // Same share helpers and fixed strings as the icons on GameOverActivity; the friend-circle
        // icon starts as a WeChat share.
        qqShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.startQQShare(LiveCreateActivity.this, "标题 qq分享",
                        "http://www.share-site.example", "分享自小猴找房app",
                        "http://pic41.nipic.com/20140509/18285693_231156450339_2.jpg", null);
            }
        });
        qzoneShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.startQzoneShare(LiveCreateActivity.this, "标题 qq空间分享",
                        "http://www.share-site.example", "分享自小猴找房app",
                        "http://pic41.nipic.com/20140509/18285693_231156450339_2.jpg", null,
                        "不知道是干啥的site", null);
            }
        });
        wechatShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.startWechatShare(LiveCreateActivity.this, "标题 微信分享",
                        "分享自小猴找房app",
                        "http://pic41.nipic.com/20140509/18285693_231156450339_2.jpg", null, null,
                        "http://www.share-site.example");
            }
        });
        cofShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.startWechatShare(LiveCreateActivity.this, "标题 微信分享",
                        "分享自小猴找房app",
                        "http://pic41.nipic.com/20140509/18285693_231156450339_2.jpg", null, null,
                        "http://www.share-site.example");
            }
        });
        sinaShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.startSinaShare(LiveCreateActivity.this, "http://www.share-site.example", null, null);
            }
        });

        portrait = (ImageView) findViewById(R.id.live_portrait);
        Tools.displayImageByImageLoader(MainActivity.user.getUserDetail().getIcon(), portrait);
        name = (MyTextView) findViewById(R.id.live_name);
        name.setText(MainActivity.user.getUserDetail().getName());
        ImageView customStatusBar = (ImageView) findViewById(R.id.live_create_custom_status_bar);
        // The placeholder bar is made visible only from API 19 up; below that it keeps its layout
        // visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }
        btnBack = (ImageView) findViewById(R.id.live_create_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleInput = (EditText) findViewById(R.id.live_create_title);
        // The activity is its own TextWatcher, and only afterTextChanged does any work.
        titleInput.addTextChangedListener(this);
        btnStart = (TextView) findViewById(R.id.live_create_start);

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the title was never edited, mLiveTitleString is still null and the extra
                // carries null; cover_path is sent whether or not a cover was saved.
                startActivity(new Intent(LiveCreateActivity.this, LiveReleaseActivity.class)
                        .putExtra("live_title", mLiveTitleString)
                        .putExtra("cover_path", coverPath));

                // Finishing removes this screen from the back stack, so going back from the
                // release screen does not return here.
                LiveCreateActivity.this.finish();
            }

        });
        // Re-binding the same view and setting this empty listener replaces the WeChat share
        // listener set above, so tapping this icon does nothing.
        cofShare = (ImageView) findViewById(R.id.live_create_cof_share);
        cofShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "return:" + requestCode + " " + resultCode);
        switch (requestCode) {

            case ImageConstant.TAKE_PHOTO: //拍照
                // Any result other than RESULT_CANCELED, including custom codes, is treated as
                // success.
                if (resultCode != RESULT_CANCELED) {
                    Log.d(TAG, "TAKE_PHOTO onActivityResult " + ImageConstant.imageuri);
                    // The photo's location comes from ImageConstant.imageuri, not from the
                    // returned intent.
                    startPhotoZoom(ImageConstant.imageuri);
                }
                break;
            case ImageConstant.CROP_PHOTO: //接收裁剪结果
                if (resultCode != RESULT_CANCELED) {
                    ImageUtil tool = new ImageUtil();
                    // The crop output is read from imageUri, the EXTRA_OUTPUT target, not from the
                    // bitmap that return-data places in data.
                    if (imageUri != null) {
                        Bitmap bmp = decodeUriAsBitmap(imageUri);
                        if (bmp != null) {
                            Log.i(TAG, "bitmap:" + bmp);
                            tool.saveImage(bmp, coverPath);
                        } else {
                            Log.e(TAG, "onActivityResult bundle.getParcelable() bitmap is null ");
                        }
                    }
                }
                break;
            case ImageConstant.SELECT_PHOTO: //本地图库选择
                if (resultCode != RESULT_CANCELED) {
                    //得到的图片的Uri
                    Log.d(TAG, "SELECT_PHOTO onActivityResult " + data.getData());
                    // Gallery picks supply their URI through data, which must be non-null on any
                    // non-cancelled result.
                    Uri originaluri = data.getData();
                    startPhotoZoom(originaluri);
                }

                break;
        }

    }

    public void startPhotoZoom(Uri uri) {
        // Implicit crop intent; its result comes back to onActivityResult under CROP_PHOTO.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        //下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高1:1，
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // Both return-data and EXTRA_OUTPUT are set, but only the file at imageUri is used
        // afterwards.
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, ImageConstant.CROP_PHOTO);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        mLiveTitleString = titleInput.getText().toString();
        // Disables start for an empty title, e.g. deleting the last character turns the button off
        // again.
        btnStart.setEnabled(mLiveTitleString != null && mLiveTitleString.length() > 0);
    }

    /**
     * Returns null when the URI cannot be opened; decodeStream also yields null for data it cannot
     * decode, and the caller then logs an error instead of saving.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();

            return null;
        }
        return bitmap;
    }
}
