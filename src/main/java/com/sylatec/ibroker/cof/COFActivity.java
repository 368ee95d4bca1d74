/*
 * Shows the signed-in user's feed of friend-circle posts in a pull-to-refresh list, under a header
 * with the user's icon, name, signature and cover image, and opens the screens that create new
 * posts. Paging is driven by the shared index field: onResume and pull-down set it to 0, pull-up
 * increments it, and requestCOF sends it to the server, replacing the list for page 0 and
 * appending otherwise, while endFailedPull rolls back a failed pull-up. The title button and its
 * popup start video, camera, album or text-only post creation, and results return through
 * onActivityResult keyed by request codes 0 to 3. The cover is replaced by taking or choosing a
 * picture, uploading it Base64-encoded and loading the returned image into the header.
 */
package com.sylatec.ibroker.cof;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.COFListViewAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.CircleOfFriends;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.UserDetails;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.tool.CommonUtils;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.util.PathUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class COFActivity extends Activity {

    /**
     * Pulls in both directions (set in pullToRefresh); the header view is added to its inner
     * ListView as the first row.
     */
    PullToRefreshListView cofListview;
    /**
     * Replaced by a new instance on every successful response in requestCOF, so a reference held
     * elsewhere goes stale after each load.
     */
    public COFListViewAdapter adapter;

    View headerView;
    ImageView myIcon;
    MyTextView myName;
    MyTextView mySignature;
    ImageView myBackground;

    PopupWindow cofPopupWindow;
    View cofPopup;
    LinearLayout popupVideo, popupTakephoto, popupAlbum;

    ImageButton cofTittleBack;
    ImageButton cofTittleTakePhoto;

    /**
     * The comment bar is hidden whenever a popup entry, the title menu button or a list row is
     * touched.
     */
    public EditText commentEdit;
    public MyTextView commentSend;
    public LinearLayout commentEditLinear;

    /**
     * Draft post handed to the creation screens as the "cof" extra; the camera result path
     * replaces its image path list with a new list holding only the new photo.
     */
    public CircleOfFriends circleOfFriends;
    /**
     * Backing list shared with the adapter; it is cleared only when a page-0 response arrives and
     * the list is not already empty.
     */
    public List<CircleOfFriends> circleOfFriendses;

    private Dialog photoMenuDialog;

    /**
     * Target of a cover photo, set only by the photo menu's camera entry. Unlike mOutPutFileUri it
     * is not saved in onSaveInstanceState, so after recreation it is null and the code 2 result is
     * skipped by the null check.
     */
    private File cameraFile;
    /**
     * Output of a post photo; saved and restored under "outPutFileUri" so the code 1 result can
     * still find the file if the activity is recreated while the camera is open.
     */
    private Uri mOutPutFileUri;

    /**
     * Request codes for the cover image; video and post photo use the literal codes 0 and 1, so
     * any new request code must avoid 0 to 3.
     */
    public static final int SET_BACKGROUND_FROM_CAMERA = 2;
    public static final int SET_BACKGROUND_FROM_PICS = 3;

    /**
     * Passed as the "type" extra to CreateCOFActivity2; this screen itself sends TYPE_TEXT,
     * TYPE_VIDEO and TYPE_TAKE_PICTURE.
     */
    public static final int TYPE_IMAGE_AND_TEXT = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_TAKE_PICTURE = 3;
    public static final int TYPE_TRANSMIT = 4;

    /**
     * True from onStart until the next onPause or onDestroy.
     */
    public boolean isActive = false;
    /**
     * Zero-based page number sent with each request; the page size is fixed at 10.
     */
    int index = 0;
    /**
     * Row count before a pull-up; once the appended page arrives, the list scrolls back to this
     * position, then it resets to 0.
     */
    private int pullUpPositiom = 0;
    /**
     * Forwarded to the text and photo post screens; the video path does not pass it on.
     */
    private String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_of_friends);
        // Restores the camera output URI so a code 1 result that arrives after recreation still
        // has its file path.
        if (savedInstanceState != null) {
            mOutPutFileUri = savedInstanceState.getParcelable("outPutFileUri");
        }

        circleOfFriends = new CircleOfFriends();
        circleOfFriendses = new ArrayList<>();

        initPhotoMenu();
        // The launching intent must carry an extras bundle; without one this line throws.
        address = getIntent().getExtras().getString("address");
        Log.i("ibroker", "address==" + address);
        /*************评论编辑框****************/
        commentEditLinear = (LinearLayout) findViewById(R.id.cof_replay_linear);
        commentEdit = (EditText) findViewById(R.id.cof_replay_edittext);
        commentSend = (MyTextView) findViewById(R.id.cof_replay_send);

   /*****************popupWindow****************/
        cofPopup = View.inflate(this, R.layout.cof_popupwindow, null);

        popupVideo = (LinearLayout) cofPopup.findViewById(R.id.popup_video);
        // A touch listener rather than a click listener: ACTION_DOWN shows a pressed background,
        // and ACTION_UP clears it, dismisses the popup and opens the video recorder with request
        // code 0. Returning true consumes every event, so no click listener on the row would fire.
        popupVideo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                commentEditLinear.setVisibility(View.GONE);
                Tools.hideKeyboardIfActive();

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        popupVideo.setBackgroundResource(R.drawable.action_down);

                        break;

                    case MotionEvent.ACTION_UP:
                        popupVideo.setBackgroundColor(Color.TRANSPARENT);

                        cofPopupWindow.dismiss();
                        Intent intent = new Intent(COFActivity.this, COFVideoActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivityForResult(intent, 0);
                        break;

                    default:
                        break;
                }
                return true;
            }
        });
        popupTakephoto = (LinearLayout) cofPopup.findViewById(R.id.popup_takephoto);
        // Same pressed-state pattern; on release, saveFullImage starts the camera with request
        // code 1.
        popupTakephoto.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                commentEditLinear.setVisibility(View.GONE);
                Tools.hideKeyboardIfActive();

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        popupTakephoto.setBackgroundColor(Color.rgb(31, 160, 218));
                        break;

                    case MotionEvent.ACTION_UP:
                        popupTakephoto.setBackgroundColor(Color.TRANSPARENT);

                        cofPopupWindow.dismiss();
                        saveFullImage();
                        break;

                    default:
                        break;
                }
                return true;
            }
        });
        popupAlbum = (LinearLayout) cofPopup.findViewById(R.id.popup_album);
        // On release, opens the picture chooser with the draft as the "cof" extra; it uses
        // startActivity, so no result returns to onActivityResult.
        popupAlbum.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                commentEditLinear.setVisibility(View.GONE);
                Tools.hideKeyboardIfActive();

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        popupAlbum.setBackgroundResource(R.drawable.shape_popup_albun_down);
                        break;

                    case MotionEvent.ACTION_UP:
                        popupAlbum.setBackgroundColor(Color.TRANSPARENT);

                        cofPopupWindow.dismiss();
                        Intent intent = new Intent(COFActivity.this, COFChoosePictureActivity.class);
                        intent.putExtra("cof", circleOfFriends);
                        startActivity(intent);
                        break;

                    default:
                        break;
                }
                return true;
            }
        });
		/*****************tittle****************/

        cofTittleBack = (ImageButton) findViewById(R.id.cof_tittle_back);
        // Hides the keyboard before finishing so it does not stay open over the previous screen.
        cofTittleBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }

        });
        cofTittleTakePhoto = (ImageButton) findViewById(R.id.cof_tittle_more_menu);
        // A short tap shows the popup menu anchored under this button.
        cofTittleTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentEditLinear.setVisibility(View.GONE);
                Tools.hideKeyboardIfActive();

                showPopupWindow();
            }

        });
        // A long press skips the popup and opens a text-only post; returning true keeps the short
        // click from also firing.
        cofTittleTakePhoto.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                commentEditLinear.setVisibility(View.GONE);
                Tools.hideKeyboardIfActive();

                Intent intent = new Intent(COFActivity.this, CreateCOFActivity2.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", TYPE_TEXT);
                bundle.putSerializable("cof", circleOfFriends);
                bundle.putString("address", address);

                intent.putExtras(bundle);
                startActivity(intent);

                return true;
            }
        });
		/*****************listview****************/
        cofListview = (PullToRefreshListView) findViewById(R.id.cof_listview);
        // Tapping a row only closes the comment bar.
        cofListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                commentEditLinear.setVisibility(View.GONE);
            }
        });
        headerView = View.inflate(this, R.layout.cof_header_view, null);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Header height is two fifths of the screen height taken from MainActivity, for example
        // 1920 px gives 768 px.
        lp.height = (int) (MainActivity.screenHeight * 2.0f / 5.0f);
        headerView.setLayoutParams(lp);
        myIcon = (ImageView) headerView.findViewById(R.id.cof_header_icon);
        // Tapping one's own icon opens OthersCOFActivity with the current user's id, name, icon
        // and signature.
        myIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(COFActivity.this, OthersCOFActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("userDetailId", MainActivity.user.getUserDetail().getID());
                bundle.putString("userName", MainActivity.user.getUserDetail().getName());
                bundle.putString("userIcon", MainActivity.user.getUserDetail().getIcon());
                bundle.putString("userSignature", MainActivity.user.getUserDetail().getSignature());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        myName = (MyTextView) headerView.findViewById(R.id.cof_header_nickname);
        myBackground = (ImageView) headerView.findViewById(R.id.cof_header_background);
        // The cover loads only when a URL is set; it is cached in memory and on disk and stretched
        // to fill the view, and RGB_565 uses two bytes per pixel instead of four.
        if (MainActivity.user.getUserDetail().getImCoverStr() != null) {
            ImageLoader.getInstance().displayImage(MainActivity.user.getUserDetail().getImCoverStr(), myBackground,
                    new DisplayImageOptions.Builder()
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build());
        }
        // The dialog opened here is built by initPhotoMenu, which must run before any tap.
        myBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoMenuDialog.show();
            }
        });
        mySignature = (MyTextView) headerView.findViewById(R.id.cof_header_signature);

        ImageLoader.getInstance().displayImage(MainActivity.user.getUserDetail().getIcon(), myIcon);
        myName.setText(MainActivity.user.getUserDetail().getName());
        mySignature.setText(MainActivity.user.getUserDetail().getSignature());
        // The header is added here, before requestCOF sets any adapter; older Android versions
        // require addHeaderView to come before setAdapter.
        cofListview.getRefreshableView().addHeaderView(headerView);
        pullToRefresh();
    }

    /**
     * Builds the cover-photo menu once as a dialog pinned to the bottom, full width and
     * wrap-content height, with a transparent background and a slide animation style; it is reused
     * for every cover change.
     */
    @SuppressWarnings("deprecation")
    void initPhotoMenu() {
        View avatarSetPopwindow = View.inflate(this, R.layout.photo_menu, null);
        photoMenuDialog = new Dialog(this);
        photoMenuDialog.setContentView(avatarSetPopwindow);
        photoMenuDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = photoMenuDialog.getWindow();
        {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.BOTTOM);
            Rect rect = new Rect();
            View view = dialogWindow.getDecorView();
            view.getWindowVisibleDisplayFrame(rect);
            lp.width = ViewGroup.LayoutParams.FILL_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setWindowAnimations(R.style.footer_bar_anim);
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            dialogWindow.setAttributes(lp);
        }
        TextView menuTakePhoto = (TextView) avatarSetPopwindow.findViewById(R.id.photo_menu_take_photo);
        menuTakePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                photoMenuDialog.dismiss();
                // The camera is offered only when external storage is present; the file is named
                // by the current time in milliseconds, and its folder is created first so the
                // camera app can write to it. The result comes back as request code 2.
                if (CommonUtils.isExitsSdcard()) {
                    cameraFile = new File(PathUtil.getInstance().getImagePath(), System.currentTimeMillis() + ".jpg");
                    cameraFile.getParentFile().mkdirs();
                    startActivityForResult(
                            new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
                            SET_BACKGROUND_FROM_CAMERA);
                } else {
                    Toast.makeText(COFActivity.this, "SD卡不存在，不能拍照", Toast.LENGTH_SHORT).show();
                }

            }
        });

        TextView menuViewPhotos = (TextView) avatarSetPopwindow.findViewById(R.id.photo_menu_browser_gallery);
        menuViewPhotos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chooser must return its pick in the "choosePicPath" extra, which is read
                // under request code 3.
                startActivityForResult(new Intent(COFActivity.this, COFChooseBackgroundIconActivity.class),
                        SET_BACKGROUND_FROM_PICS);
                photoMenuDialog.dismiss();
            }
        });

        TextView menuCancel = (TextView) avatarSetPopwindow.findViewById(R.id.photo_menu_cancel);
        menuCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides rather than dismisses, so the same dialog is shown again on the next cover
                // tap.
                photoMenuDialog.hide();
            }
        });
    }

    /**
     * Loads one page of up to 10 posts for the current user at the current index, showing a
     * loading dialog that each outcome dismisses.
     */
    public void requestCOF() {
        final LoadingDialog dialog = new LoadingDialog(COFActivity.this);
        dialog.show();

        OkHttpClientManager.ResultCallback<MyResponse<List<CircleOfFriends>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<CircleOfFriends>>>() {
            @Override
            public void onError(Request request, Exception e) {
                endFailedPull();
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<List<CircleOfFriends>> response) {
                // A non-zero status counts as failure. The current list is left as it is, and a
                // pending pull is ended.
                if (response.getStatus() != 0) {
                    endFailedPull();
                    Toast.makeText(MainActivity.instance, "请求失败", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    return;
                }
                // An empty result is handled like a failure, leaving the list unchanged.
                if (response.getResultObj() == null) {
                    endFailedPull();
                    Toast.makeText(MainActivity.instance, "无返回数据", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    return;
                }
                // Page 0 replaces the list and later pages append, for example index 2 adds the
                // third batch of up to 10 posts after the first 20.
                if (index == 0 && circleOfFriendses.size() != 0) {
                    circleOfFriendses.clear();
                }
                circleOfFriendses.addAll(response.getResultObj());
                // Setting a new adapter resets the scroll position to the top, which is why the
                // position is restored below after a pull.
                adapter = new COFListViewAdapter(circleOfFriendses, 1, COFActivity.this);
                cofListview.setAdapter(adapter);

                // Only after a pull does this run: a pull-down leaves pullUpPositiom at 0 and
                // shows the top, while a pull-up from 20 rows scrolls to position 20, where the
                // new page begins. A reload from onResume leaves the list at the top.
                if (cofListview.isRefreshing()) {
                    cofListview.onRefreshComplete();
                    cofListview.getRefreshableView().setSelectionFromTop(pullUpPositiom, 0);
                    pullUpPositiom = 0;
                }
                dialog.dismiss();
            }
        };

        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserIM/GetUserDiscover", resultCallback,
                new OkHttpClientManager.Param("count", "10"), new OkHttpClientManager.Param("type", "0"),
                new OkHttpClientManager.Param("index", index + ""), new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()));
    }

    /**
     * Creates a new focusable popup on each call, one third of the screen wide, for example 360 px
     * on a 1080 px screen. The interceptor returns false so touches are handled normally, the
     * non-null background lets outside touches dismiss it, and it is shown 5 dp below the title
     * button.
     */
    private void showPopupWindow() {
        cofPopupWindow = new PopupWindow(cofPopup, (int) (MainActivity.screenWidth * 1.0f / 3.0f), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        cofPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        cofPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cofPopupWindow.showAsDropDown(cofTittleTakePhoto, 0, Tools.dip2px(MainActivity.instance, 5));
    }

    /**
     * Dismisses any open popup so it is not left showing when the screen is left.
     */
    public void onPause() {
        super.onPause();
        if (cofPopupWindow != null) {
            cofPopupWindow.dismiss();
        }
        isActive = false;
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        Log.i("ibroker", "resultCode==" + resultCode);
        Log.i("ibroker", "requestCode==" + requestCode);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case SET_BACKGROUND_FROM_CAMERA:
                // Uploads only if the camera actually wrote the file.
                if (cameraFile != null && cameraFile.exists()) {
                    Log.i("ibroker", "cameraFile.getPath==" + cameraFile.getAbsolutePath());
                    try {
                        requestUpdateBackground(cameraFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case SET_BACKGROUND_FROM_PICS:
                // Relies on the chooser returning a path under "choosePicPath".
                String backgroundFilePath = data.getStringExtra("choosePicPath");
                try {
                    requestUpdateBackground(new File(backgroundFilePath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Request code 0 is the video recorder; when it returns a filePath, the video post
            // screen opens with that path but without the address.
            case 0:
                if (data.getExtras().get("filePath") != null) {
                    Intent intent = new Intent(COFActivity.this, CreateCOFActivity2.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("cof", circleOfFriends);
                    bundle.putInt("type", TYPE_VIDEO);
                    bundle.putString("filePath", data.getExtras().getString("filePath"));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;

            // Request code 1 is the post camera; mOutPutFileUri was set by saveFullImage or
            // restored in onCreate, and its encoded path is used as the local image path.
            case 1:
                Log.i("ibroker", "path==" + mOutPutFileUri.getEncodedPath());
                circleOfFriends.setImagePaths(new ArrayList<String>());
                circleOfFriends.getImagePaths().add(mOutPutFileUri.getEncodedPath());

                Intent intent = new Intent(COFActivity.this, CreateCOFActivity2.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("cof", circleOfFriends);
                bundle.putString("address", address);
                bundle.putInt("type", TYPE_TAKE_PICTURE);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            default:
                break;
        }

    }

    /**
     * Uploads the whole image Base64-encoded in the "imCoverImg" form field with the user's ID.
     * The loading dialog is dismissed on a network error, on a non-zero status, or when loading
     * the returned cover image completes, fails or is cancelled.
     */
    public void requestUpdateBackground(File img) throws Exception {
        Log.i("ibroker", "requestUpdateBackground");
        final LoadingDialog dialog = new LoadingDialog(COFActivity.this);
        dialog.show();

        OkHttpClientManager.ResultCallback<MyResponse<UserDetails>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<UserDetails>>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("ibroker", "error");
                dialog.dismiss();
                return;
            }

            @Override
            public void onResponse(MyResponse<UserDetails> response) {
                if (response.getStatus() != 0) {
                    Toast.makeText(MainActivity.instance, "请求失败", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    return;
                }

                ImageLoader.getInstance().loadImage(response.getResultObj().getImCoverStr(),
                        new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                .bitmapConfig(Bitmap.Config.RGB_565).build(), new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                dialog.dismiss();

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                // The new cover is shown only once its bitmap has loaded.
                                myBackground.setImageBitmap(bitmap);
                                dialog.dismiss();
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                dialog.dismiss();
                            }
                        });
                // Runs as soon as the load starts, storing the returned cover in the shared user
                // details so the header uses it when this screen is created again.
                MainActivity.user.getUserDetail().setImCoverImg(response.getResultObj().getImCoverStr());
            }
        };

        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserIM/UpdateUserIMCoverImg", resultCallback,
                new OkHttpClientManager.Param("imCoverImg", Tools.encodeBase64File(img.getAbsolutePath())),
                new OkHttpClientManager.Param("ID", MainActivity.user.getUserDetail().getID()));

    }

    /**
     * Starts the camera for a post photo, writing a timestamp-named JPEG into an ibroker folder on
     * external storage that is created if missing; the result comes back as request code 1.
     */
    private void saveFullImage() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        String path = Environment.getExternalStorageDirectory().toString() + "/ibroker";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        mOutPutFileUri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
        startActivityForResult(intent, 1);
    }

    private void pullToRefresh() {
        // BOTH enables pull-down to reload and pull-up to load the next page.
        cofListview.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置下拉刷新监听事件
        cofListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each pull sets the labels and the last-updated text to the current date and time
                // before requesting data.
                String updateTime = DateUtils.formatDateTime(MainActivity.instance, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                cofListview.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                cofListview.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
                cofListview.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + updateTime);

                // Type 0 resets to the first page.
                new MyTask(0).execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String updateTime = DateUtils.formatDateTime(MainActivity.instance, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                cofListview.getLoadingLayoutProxy().setPullLabel("上拉加载");
                cofListview.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
                cofListview.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + updateTime);

                // Type 1 moves to the next page.
                new MyTask(1).execute();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the post photo URI so it can be restored in onCreate if the activity is recreated
        // while the camera is open.
        outState.putParcelable("outPutFileUri", mOutPutFileUri);
    }

    public void onStart() {
        super.onStart();
        isActive = true;
    }

    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
    }

    public void onResume() {
        super.onResume();
        // Runs after creation and on every return to this screen, reloading from the first page.
        index = 0;
        requestCOF();
    }

    public void onStop() {
        super.onStop();

    }

    /**
     * Back hides the keyboard first, then falls through to the default handling, which finishes
     * the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                hideKeyboard();
                break;

            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Its background step does nothing and returns null; onPostExecute then runs on the main
     * thread, where it updates index and pullUpPositiom and calls requestCOF.
     */
    private class MyTask extends AsyncTask<Void, Void, Void> {

        int type;

        public MyTask(int type) {
            this.type = type;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (type == 0) {
                index = 0;
            } else if (type == 1) {
                index++;
                // Remembers the current row count so the appended page can be scrolled into view.
                pullUpPositiom = circleOfFriendses.size();
            }
            requestCOF();
        }
    }

    /**
     * Acts only while a pull is in progress: it ends the pull, undoes a pull-up's increment so a
     * retry asks for the same page (for example index 3 goes back to 2), and clears the saved
     * scroll position. After a pull-down the index stays at 0.
     */
    private void endFailedPull() {
        if (cofListview.isRefreshing()) {
            cofListview.onRefreshComplete();
            if (index > 0) {
                index--;
            }
            pullUpPositiom = 0;
        }
    }

    /**
     * Passes this activity to the helper, unlike the no-argument form used in the touch handlers.
     */
    private void hideKeyboard() {
        Tools.hideKeyboardIfActive(this);
    }
}
