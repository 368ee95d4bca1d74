/*
 * Builds a "circle of friends" post from the CircleOfFriends object and address passed in the
 * intent extras, or forwards an existing post. The int extra "type" picks the layout in onCreate
 * and the request the send button makes. Publishing runs in two stages: requestCreateCOF posts the
 * text, location and any video as JSON, and after a status-0 reply requestCommitImages uploads the
 * images one request at a time, chained through the shared images holder and the commitImageNum
 * counter. Forwarding (type 4) makes a single call through requestTransmit instead. The photo
 * menu, opened through myHandler, adds camera or gallery paths to the post's image path list, and
 * onActivityResult then rebuilds the grid adapter.
 */
package com.sylatec.ibroker.cof;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.CreateCOFAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.COFImages;
import com.sylatec.ibroker.model.CircleOfFriends;
import com.sylatec.ibroker.model.CreateCOFRequestModel;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.tool.CommonUtils;
import com.sylatec.ibroker.tool.HttpDownLoader;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.google.gson.Gson;
import com.hyphenate.util.PathUtil;
import com.squareup.okhttp.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class CreateCOFActivity2 extends Activity {
    /**
     * One loading dialog shared by the send flow, the create and upload callbacks and
     * finishActivityAndSetCOF, so any of them may show or dismiss it.
     */
    private LoadingDialog dialog;
    private ImageView previewImageView;//预览默认封面
    /**
     * Local video path from the "filePath" extra; only the type 1 branches read it, for the
     * thumbnail, the preview screen and the Base64 upload.
     */
    private String filePath;
    /**
     * Holds the single image sent by the current upload request; it is created after the post is
     * created and refilled before each following upload.
     */
    private COFImages images;
    private MyTextView send;
    private ImageView btn_back;
    private GridView gridView;
    private String address;
    private EditText textContent;
    /**
     * Request body for the create call; onCreate and the send handler fill it, and it is
     * serialised with Gson as one parameter.
     */
    public CreateCOFRequestModel createCOFRequestModel;
    private CircleOfFriends circleOfFriends;
    /**
     * Index into circleOfFriends.getImages() of the image now being uploaded; it starts at 0 and
     * only grows.
     */
    private int commitImageNum = 0;//当前上传图片的次数
    /**
     * 0 and 3 show a grid of local image paths, 1 shows a local video, 4 forwards an existing
     * post; 2 gets no view setup but still posts on send.
     */
    public int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_cof2);
        // Must run before any adapter is built, because myHandler shows photoMenuDialog and would
        // fail if the dialog were still null.
        initPhotoMenu();//初始化弹窗
        createCOFRequestModel = new CreateCOFRequestModel();
        // The extras are read without a null check, so launching this screen without the "cof" and
        // "address" extras fails here.
        circleOfFriends = (CircleOfFriends) getIntent().getExtras().getSerializable("cof");
        address = getIntent().getExtras().getString("address");
        btn_back = (ImageView) findViewById(R.id.create_cof_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog = new LoadingDialog(CreateCOFActivity2.this);
        send = (MyTextView) findViewById(R.id.create_cof_send);
        textContent = (EditText) findViewById(R.id.create_cof_text_content);
        gridView = (GridView) findViewById(R.id.create_cof_gridview);
        previewImageView = (ImageView) findViewById(R.id.create_cof_preview_imageview);
        previewImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateCOFActivity2.this,COFVideoPreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("filePath",filePath);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // type and filePath are read after the preview click listener is set; that listener reads
        // filePath only when tapped, so the order does not matter.
        type = getIntent().getExtras().getInt("type");
        filePath = getIntent().getExtras().getString("filePath");
        //普通拍摄
        if (type == 0 || type == 3) {
            // Mode 0 with the editable path list and myHandler, so the grid can ask for the photo
            // menu and later picks show up after the adapter is rebuilt.
            adapter = new CreateCOFAdapter(null,circleOfFriends.getImagePaths(),0,this,myHandler);
            gridView.setAdapter(adapter);
        }
        //视频拍摄
        else if (type == 1) {
            // For video posts the image grid is hidden and a frame taken from the local file
            // serves as the tappable cover.
            gridView.setVisibility(View.GONE);
            previewImageView.setVisibility(View.VISIBLE);
            previewImageView.setImageBitmap(Tools.getVideoThumbnail(filePath));
        }
        if (type == 4) {
            // Forwarding shows the existing post's thumbnails: none hides the grid, a single one
            // is shown only when getImgType() is 0, and more than one uses mode 1.
            if (circleOfFriends.getThumbnail().size() == 0) {
                gridView.setVisibility(View.GONE);
            } else if (circleOfFriends.getThumbnail().size() == 1) {
                if (circleOfFriends.getImgType() == 0) {
                    adapter = new CreateCOFAdapter(null,circleOfFriends.getThumbnail(),0,this,myHandler);
                    gridView.setAdapter(adapter);
                }
            } else if (circleOfFriends.getThumbnail().size() > 1) {
                gridView.setVisibility(View.VISIBLE);
                // A fresh Handler instead of myHandler: it has no handleMessage override, so any
                // message this adapter posts is dropped and never opens the photo menu.
                adapter = new CreateCOFAdapter(circleOfFriends.getThumbnail(),null,1,this,new Handler());
                gridView.setAdapter(adapter);
            }

            // A remote video replaces the earlier preview listener; the cover comes from
            // getVideoStr() and the video is only fetched when tapped.
            if (circleOfFriends.getVideo() != null) {
                previewImageView.setVisibility(View.VISIBLE);
                Tools.displayImageByImageLoader(circleOfFriends.getVideoStr(), previewImageView);
                previewImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This local dialog shadows the field, so the download spinner is separate
                        // from the send spinner.
                        final LoadingDialog dialog = new LoadingDialog(CreateCOFActivity2.this);
                        dialog.show();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                HttpDownLoader httpDownLoader = new HttpDownLoader();
                                // The random name keeps each download from overwriting an earlier
                                // one in ibrokerCOFVideo/; this local filePath also shadows the
                                // field.
                                String fileName = Tools.getRandomFileName() + ".mp4";
                                final String filePath = Environment.getExternalStorageDirectory() + File.separator + "ibrokerCOFVideo/" + fileName;
                                Log.i("ibroker", "download filePath==" + filePath);
                                // Blocking download, so it runs on the new thread; only a result
                                // of 0 opens the preview, and any other result just dismisses the
                                // dialog.
                                int result = httpDownLoader.downfile(circleOfFriends.getVideo(), "ibrokerCOFVideo/", fileName);
                                if (result == 0) {
                                    final Intent intent = new Intent(CreateCOFActivity2.this, COFVideoPreviewActivity.class);
                                    // Stores the local copy on the post object before the preview
                                    // is launched.
                                    circleOfFriends.setDownLoadedVideoPath(filePath);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("filePath",filePath);
                                    intent.putExtras(bundle);
                                    // startActivity and the dismiss are posted back to the main
                                    // thread, since this code runs on the download thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    });
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        }).start();

                    }
                });
            } else {
                previewImageView.setVisibility(View.GONE);
            }

            // Only the forward case fills the text box, with the original post's text, which the
            // user may edit before sending.
            textContent.setText(circleOfFriends.getTextContent());
        }
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays up until an error callback, the upload chain or the delayed
                // finish closes it.
                dialog.show();
                createCOFRequestModel.setGeographicLocation(address);
                createCOFRequestModel.setUserDetailId(MainActivity.user.getUserDetail().getID());
                createCOFRequestModel.setTextContent(textContent.getText().toString());

                // Every branch except 4 ends in requestCreateCOF; 4 forwards by ID and never sends
                // the model.
                switch (type) {
                    case 0:
                        Log.i("ibroker", "图片数量==" + circleOfFriends.getImages().size());
                        requestCreateCOF();
                        break;
                    case 1:
                        try {
                            Log.i("ibroker", "filePath==" + filePath);
                            // The whole video is read into one Base64 string held in memory, and
                            // the same frame shown as the cover is encoded as its thumbnail.
                            String videoBase64 = Tools.encodeBase64File(filePath);
                            Log.i("ibroker", "videoBase64==" + videoBase64);
                            createCOFRequestModel.setVideo(videoBase64);
                            createCOFRequestModel.setVideoStr(Tools.bitmap2BaseArray(Tools.getVideoThumbnail(filePath)));
                        } catch (Exception e) {
                            // Encoding errors are only printed; the create request below still
                            // goes out, possibly without video fields.
                            e.printStackTrace();
                        }
                        requestCreateCOF();
                        break;
                    case 2:
                        requestCreateCOF();
                        break;
                    case 3:
                        requestCreateCOF();
                        break;
                    case 4:
                        requestTransmit();
                        break;
                }
            }
        });

    }

    /**
     * Posts the original post's ID, the current user's detail ID and the edited text as form
     * parameters; only a status-0 reply hides the keyboard and closes the screen.
     */
    private void requestTransmit() {
        OkHttpClientManager.ResultCallback<MyResponse<CircleOfFriends>> resultCallback
                = new OkHttpClientManager.ResultCallback<MyResponse<CircleOfFriends>>() {
            @Override
            public void onError(Request request, Exception e) {
                dialog.dismiss();
                // Network failure closes the spinner and shows a toast; the screen stays open so
                // the user can try again.
                Toast.makeText(CreateCOFActivity2.this, "转发失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse<CircleOfFriends> response) {
                if (response.getStatus() == 0) {
                    Tools.TimerHideKeyboard(textContent);
                    CreateCOFActivity2.this.finish();
                }
            }
        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserIM/OneKeyForward", resultCallback, new OkHttpClientManager.Param("ID", circleOfFriends.getID())
                , new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID())
                , new OkHttpClientManager.Param("textContent", textContent.getText().toString()));
        Log.i("ibroker", "ID==" + circleOfFriends.getID());
        Log.i("ibroker", "textContent==" + textContent.getText().toString());
    }

    /**
     * Zero-pads values under 10, e.g. 7 gives "07" while 12 gives "12".
     */
    String formatTwoDigits(int date) {
        return date < 10 ? ("0" + date) : (date + "");
    }

    /**
     * Creates the post first and uploads images only after a status-0 reply, because each upload
     * needs the ID the server returns.
     */
    private void requestCreateCOF() {
        OkHttpClientManager.ResultCallback<MyResponse<CircleOfFriends>> resultCallback
                = new OkHttpClientManager.ResultCallback<MyResponse<CircleOfFriends>>() {
            @Override
            public void onError(Request request, Exception e) {
                dialog.dismiss();
                Toast.makeText(CreateCOFActivity2.this, "发布失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse<CircleOfFriends> response) {
                // Stops work when the reply arrives after the screen is gone, since the steps
                // below touch views and start more requests.
                if (isDestroyed()) return;
                Log.i("ibroker", "执行了创建朋友圈");
                if (response.getStatus() == 0) {
                    // Copies the server's creation date onto the post object passed into this
                    // screen.
                    circleOfFriends.setCreateDateStr(response.getResultObj().getCreateDateStr());
                    Log.i("ibroker", "imgsbase64.size==" + circleOfFriends.getImages().size());
                    Log.i("ibroker", "images.size==" + circleOfFriends.getImages().size());

                    //将拍摄的图片转换为base64
                    if (circleOfFriends.getImagePaths() != null) {
                        // Each image path is decoded and appended as Base64 after any strings
                        // already in getImages(); a file that fails to decode adds a null entry.
                        for (int i = 0; i < circleOfFriends.getImagePaths().size(); i++) {
                            Bitmap bm = BitmapFactory.decodeFile(circleOfFriends.getImagePaths().get(i));
                            circleOfFriends.getImages().add(bitmaptoString(bm));
                        }
                    }

                    // With at least one image, upload starts at index commitImageNum (0 on the
                    // first call); with none, the screen closes at once through the delayed
                    // finish.
                    if (circleOfFriends.getImages() != null && circleOfFriends.getImages().size() != 0) {
                        images = new COFImages();
                        Log.i("ibroker", "拍照后的size==" + circleOfFriends.getImages().size());
                        // Only one image is sent per request; requestCommitImages moves on to the
                        // next image after each reply.
                        images.getImages().add(circleOfFriends.getImages().get(commitImageNum));//每次只上传一个
                        // Binds the uploaded image to the post the server just created.
                        images.setID(response.getResultObj().getID());
                        requestCommitImages(dialog, response.getResultObj());
                    } else {
                        finishActivityAndSetCOF(response.getResultObj());
                    }
                }
            }
        };

        // The whole model goes as one JSON parameter, so its field names must match what the
        // server expects.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserIM/CreateUserIMFriendShow", resultCallback, new OkHttpClientManager.Param(new Gson().toJson(createCOFRequestModel)));
    }

    /**
     * Returns null for a null bitmap; callers store that null as-is.
     */
    public String bitmaptoString(Bitmap bitmap) {
        // 将Bitmap转换成字符串
        String string = null;
        if (bitmap != null) {
            ByteArrayOutputStream bStream = new ByteArrayOutputStream();
            // JPEG at quality 50 trades image quality for a smaller upload; Base64.DEFAULT inserts
            // line breaks into the output.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bStream);
            byte[] bytes = bStream.toByteArray();
            string = Base64.encodeToString(bytes, Base64.DEFAULT);
        }
        return string;
    }

    /**
     * Shows the spinner, waits on a background thread, then hides the keyboard, dismisses the
     * spinner and finishes on the main thread; the passed post is not read here.
     */
    private void finishActivityAndSetCOF(final CircleOfFriends circleOfFriends) {
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupt only cuts the wait short; the screen still closes.
                    Thread.sleep(2000);//休眠2秒
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                CreateCOFActivity2.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Tools.TimerHideKeyboard(textContent);
                        dialog.dismiss();
                        Log.i("ibroker", "执行了dismiss");
                        CreateCOFActivity2.this.finish();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Replaces the reference with an empty object once the screen is gone. The post's create
        // and upload replies that arrive after this stop at once.
        super.onDestroy();
        //将上一个页面传来的circleOfFriends赋值一个空对象
        circleOfFriends = new CircleOfFriends();
    }

    /**
     * Sends the images holder and, on each reply, either finishes or loads the next image and
     * calls itself again, so uploads never overlap.
     */
    private void requestCommitImages(final LoadingDialog dialog, final CircleOfFriends cof) {
        Log.i("ibroker", "size==" + circleOfFriends.getImages().size() + ",1111");
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback
                = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                dialog.dismiss();
                Toast.makeText(CreateCOFActivity2.this, "图片上传失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                // Ends the chain if the screen was destroyed while the request was in flight.
                if (isDestroyed()) return;
                // Any reply counts as done, whatever its status. With 3 images: index 0 was queued
                // by requestCreateCOF, its reply moves to 1, the next to 2, and the reply at 2
                // (size - 1) finishes.
                if (commitImageNum == circleOfFriends.getImages().size() - 1) {
                    Log.i("ibroker", "response.getResultObj==" + response.getResultObj());
                    Log.i("ibroker", "第" + commitImageNum + "次执行上传图片");
                    Log.i("ibroker", "是最后一次请求的返回");
                    finishActivityAndSetCOF(cof);
                    // Runs right after finishActivityAndSetCOF has shown the dialog, so the
                    // spinner is hidden while the two-second delayed finish still runs.
                    dialog.dismiss();
                } else {
                    Log.i("ibroker", "response.getResultObj==" + response.getResultObj());
                    Log.i("ibroker", "第" + commitImageNum + "次执行上传图片");
                    // The holder is emptied so each request carries exactly one image.
                    if (images.getImages().size() != 0) {
                        images.getImages().clear();
                    }
                    commitImageNum++;
                    images.getImages().add(circleOfFriends.getImages().get(commitImageNum));
                    requestCommitImages(dialog, cof);
                }
            }
        };
        // images is serialised at call time, so it must already hold the image for commitImageNum.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserIM/CreateUserIMFriendShowPic", resultCallback, new OkHttpClientManager.Param(new Gson().toJson(images)));
    }

    /**
     * Replaced in onCreate and again after every activity result.
     */
    private CreateCOFAdapter adapter;

    /**
     * Request codes for startActivityForResult; onActivityResult matches on them.
     */
    public final int SET_BACKGROUND_FROM_CAMERA = 2;
    public final int SET_BACKGROUND_FROM_PICS = 3;

    /**
     * Built once in initPhotoMenu and reused; shown through myHandler and closed by its own
     * buttons.
     */
    Dialog photoMenuDialog;

    /**
     * Bottom-anchored, full-width menu with camera, gallery and cancel entries; it only starts
     * activities, and their results come back to onActivityResult.
     */
    void initPhotoMenu() {
        View avatarSetMenu = View.inflate(this, R.layout.photo_menu, null);
        photoMenuDialog = new Dialog(this);
        photoMenuDialog.setContentView(avatarSetMenu);
        photoMenuDialog.setCanceledOnTouchOutside(true);
        Window window = photoMenuDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 设置显示位置
        window.setGravity(Gravity.BOTTOM);
        // 以下这两句是为了保证按钮可以水平满屏
        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        // MATCH_PARENT width with WRAP_CONTENT height makes the menu span the screen width while
        // staying only as tall as its buttons.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.footer_bar_anim);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(lp);

        TextView menuTakePhoto = (TextView) avatarSetMenu
                .findViewById(R.id.photo_menu_take_photo);
        menuTakePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                photoMenuDialog.dismiss();
                Intent intent;

                // The camera writes to external storage, so without an SD card no capture is
                // started.
                if (!CommonUtils.isExitsSdcard()) {
                    Toast.makeText(CreateCOFActivity2.this, "SD卡不存在，不能拍照",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // Timestamped name so each capture gets a new file; the path is kept in cameraFile
                // for onActivityResult.
                cameraFile = new File(PathUtil.getInstance().getImagePath(),
                        System.currentTimeMillis() + ".jpg");
                // noinspection ResultOfMethodCallIgnored
                cameraFile.getParentFile().mkdirs();
                // EXTRA_OUTPUT makes the camera app write the full image to cameraFile instead of
                // returning a thumbnail in the result intent.
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
                        MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                startActivityForResult(intent, SET_BACKGROUND_FROM_CAMERA);
            }
        });

        TextView menuViewPhotos = (TextView) avatarSetMenu
                .findViewById(R.id.photo_menu_browser_gallery);
        menuViewPhotos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chooser returns its pick as the "choosePicPath" extra.
                Intent intent = new Intent(CreateCOFActivity2.this, COFChooseBackgroundIconActivity.class);
                startActivityForResult(intent,
                        SET_BACKGROUND_FROM_PICS);
                photoMenuDialog.dismiss();
            }
        });

        TextView menuCancel = (TextView) avatarSetMenu
                .findViewById(R.id.photo_menu_cancel);
        menuCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides rather than dismisses, so the same dialog can be shown again later.
                photoMenuDialog.hide();
            }
        });
    }

    /**
     * Message what 1 is the only case handled: it opens the photo menu; any other value is
     * ignored.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    photoMenuDialog.show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Stays set after a capture; the existence check below is what decides whether a photo is
     * added.
     */
    private File cameraFile;//当前拍摄的照片所储存在手机的位置

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SET_BACKGROUND_FROM_CAMERA:
                // resultCode is not checked: a cancelled capture adds nothing only if the file was
                // never written.
                if (cameraFile != null && cameraFile.exists()) {
                    circleOfFriends.getImagePaths().add(cameraFile.getPath());
                }
                break;
            case SET_BACKGROUND_FROM_PICS:
                // 取消选择时没有返回数据
                if (data != null) {
                    // A chosen picture arrives as a path string, which is appended to the same
                    // list the camera uses.
                    String backgroundFilePath = data
                            .getStringExtra("choosePicPath");
                    circleOfFriends.getImagePaths().add(backgroundFilePath);
                }
                break;

            default:
                break;
        }
        // Runs for every request code, rebuilding the grid from the updated path list so the new
        // picture appears.
        adapter = new CreateCOFAdapter(null,circleOfFriends.getImagePaths(),0,CreateCOFActivity2.this,myHandler);
        gridView.setAdapter(adapter);
    }



}
