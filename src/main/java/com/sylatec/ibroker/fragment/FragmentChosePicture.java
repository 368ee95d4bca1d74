/*
 * Runs an image picker. On create it checks external storage, shows a progress dialog and starts a
 * worker thread. The worker queries MediaStore for JPEG and PNG images, groups them by parent
 * folder, counts the .jpg, .jpeg and .png files in each folder, and keeps the folder with the
 * most. The worker then signals the handler, which dismisses the dialog, fills the grid from that
 * folder and builds the folder popup. Tapping the bottom bar opens the popup and dims the window,
 * and choosing a folder relists the grid. mFolderBeans, mCurrentDir and mMaxCount are written by
 * the worker and read on the handler's thread only after its message arrives.
 */
package com.sylatec.ibroker.fragment;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.ChosePictureAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.ChosePicturePopup;
import com.sylatec.ibroker.model.FolderBean;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FragmentChosePicture extends MyFragment {

    /**
     * The only message code the handler acts on.
     */
    private static final int DATA_LOADED = 0x110;
    private RelativeLayout pictureChoseBottom;
    private TextView pictureChoseBottomFolderName;
    private TextView pictureChoseBottomPictureCount;
    private GridView pictureChoseGridView;
    private ImageButton pictureChoseTittleBack;
    private ImageButton pictureChoseTittleSend;

    private View rootView;
    /**
     * The folder shown in the grid. It stays null unless the scan finds a folder with at least one
     * matching file.
     */
    private File mCurrentDir;
    /**
     * The largest matching-file count seen during the scan, which is the count of mCurrentDir.
     */
    private int mMaxCount;
    /**
     * Holds one entry per distinct folder and is filled by the worker thread.
     */
    private List<FolderBean> mFolderBeans = new ArrayList<>();
    private ProgressDialog mProgressDialog;
    private ChosePicturePopup chosePicturePopup;
    private ChosePictureAdapter chosePictureAdapter;
    /**
     * Holds bare file names from File.list, not full paths. The adapter receives the folder path
     * separately.
     */
    private List<String> mImgs;

    /**
     * A Handler built without a Looper binds to the thread that constructs the fragment, so
     * handleMessage runs there and not on the worker.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DATA_LOADED) {
                // The dialog closes first, then the grid is filled. The popup is built last, and
                // until then taps on the bottom bar are ignored.
                mProgressDialog.dismiss();
                data2View();
                initChosePicturePopup();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The popup is built from the finished mFolderBeans, so it shows the folders of one scan only.
     */
    private void initChosePicturePopup() {
        chosePicturePopup = new ChosePicturePopup(MainActivity.instance, mFolderBeans);
        chosePicturePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置透明度
                lightOn();
            }
        });
        chosePicturePopup.setOnDirSelectedListener(new ChosePicturePopup.OnDirSelectedListener() {
            @Override
            public void onSeleted(FolderBean folderBean) {
                mCurrentDir = new File(folderBean.getDir());
                // The suffix test is case-sensitive, so a file named "a.JPG" is not listed.
                mImgs = Arrays.asList(mCurrentDir.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        if (filename.endsWith(".jpg")
                                || filename.endsWith(".jpeg")
                                || filename.endsWith(".png")) {
                            return true;
                        }
                        return false;
                    }
                }));
                chosePictureAdapter = new ChosePictureAdapter(MainActivity.instance, mImgs, mCurrentDir.getAbsolutePath());
                pictureChoseGridView.setAdapter(chosePictureAdapter);
                //图片数量
                pictureChoseBottomPictureCount.setText(mImgs.size() + "");
                pictureChoseBottomFolderName.setText(folderBean.getName());
                // Dismissing fires the dismiss listener, which calls lightOn to restore the
                // window.
                chosePicturePopup.dismiss();
            }
        });
    }

    /**
     * 浮动框消失，恢复亮度
     */
    private void lightOn() {
        WindowManager.LayoutParams lp = MainActivity.instance.getWindow().getAttributes();
        // An alpha of 1.0 makes the activity window fully opaque again.
        lp.alpha = 1.0f;
        MainActivity.instance.getWindow().setAttributes(lp);
    }

    /**
     * 浮动框出现，使背景变暗
     */
    private void lightOff() {
        WindowManager.LayoutParams lp = MainActivity.instance.getWindow().getAttributes();
        // An alpha of 0.9 makes the whole activity window slightly see-through while the popup is
        // shown.
        lp.alpha = 0.9f;
        MainActivity.instance.getWindow().setAttributes(lp);
    }

    private void data2View() {
        // Null means the scan found no folder with at least one matching file. The handler only
        // calls this after a scan has run, so the unmounted-storage case never reaches here.
        if (mCurrentDir == null) {
            Toast.makeText(MainActivity.instance, "\u672a\u626b\u63cf\u5230\u4efb\u4f55\u56fe\u7247", Toast.LENGTH_SHORT).show();
        } else {
            // Like the folder switch, only .jpg, .jpeg and .png files are listed, matching
            // mMaxCount.
            mImgs = Arrays.asList(mCurrentDir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.endsWith(".jpg")
                            || filename.endsWith(".jpeg")
                            || filename.endsWith(".png");
                }
            }));
            chosePictureAdapter = new ChosePictureAdapter(MainActivity.instance, mImgs,
                    mCurrentDir.getAbsolutePath());
            pictureChoseGridView.setAdapter(chosePictureAdapter);
            //图片数量
            pictureChoseBottomPictureCount.setText(mMaxCount + "");
            pictureChoseBottomFolderName.setText(mCurrentDir.getName());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.picture_chose, container, false);
        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.picture_chose_custom_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }
        // The views are looked up first because initDatas and initEvent use those fields.
        setViews();
        initDatas();
        initEvent();

        return rootView;
    }

    private void setViews() {
        pictureChoseTittleBack = (ImageButton) rootView.findViewById(R.id.picture_chose__tittle_back);
        pictureChoseTittleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentPictureChose();
            }
        });
        pictureChoseTittleSend = (ImageButton) rootView.findViewById(R.id.picture_chose__tittle_send);
        pictureChoseGridView = (GridView) rootView.findViewById(R.id.picture_chose_gridview);
        pictureChoseBottom = (RelativeLayout) rootView.findViewById(R.id.picture_chose_bottom);
        pictureChoseBottomFolderName = (TextView) rootView.findViewById(R.id.picture_chose_bottom_folder_name);
        pictureChoseBottomPictureCount = (TextView) rootView.findViewById(R.id.picture_chose_bottom_picture_count);
    }

    private void initDatas() {
        // When storage is not mounted, the code shows a toast and skips the scan. The handler then
        // never runs, so the grid stays empty and the bottom bar does nothing.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(MainActivity.instance, "\u5f53\u524d\u5b58\u50a8\u5361\u4e0d\u53ef\u7528\uff01", Toast.LENGTH_SHORT).show();
        } else {
            // Only the handler dismisses this dialog, once the scan finishes.
            mProgressDialog = ProgressDialog.
                    show(MainActivity.instance, null, "\u6b63\u5728\u52a0\u8f7d...");
            new Thread() {
                @Override
                public void run() {
                    Uri mImgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    ContentResolver cr = MainActivity.instance.getContentResolver();
                    // Selects rows whose MIME type is image/jpeg or image/png, sorted ascending by
                    // DATE_MODIFIED.
                    Cursor cursor = cr.query(mImgUri, null,
                            MediaStore.Images.Media.MIME_TYPE + "= ? or " +
                                    MediaStore.Images.Media.MIME_TYPE + "= ? ",
                            new String[]{"image/jpeg", "image/png"},
                            MediaStore.Images.Media.DATE_MODIFIED);
                    Set<String> mDirPaths = new HashSet<>();
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndex(
                                MediaStore.Images.Media.DATA));
                        // Images are grouped by the folder that contains them. A path with no
                        // parent is skipped.
                        File parentFile = new File(path).getParentFile();
                        if (parentFile == null) {
                            continue;
                        }
                        String dirPath = parentFile.getAbsolutePath();
                        // Only the first image seen in each folder creates an entry. With the
                        // ascending sort this is the least recently modified one, and it becomes
                        // firstImgPath.
                        if (mDirPaths.contains(dirPath)) {
                            continue;
                        } else {
                            mDirPaths.add(dirPath);
                        }
                        FolderBean folderBean = new FolderBean();
                        folderBean.setDir(dirPath);
                        folderBean.setFirstImgPath(path);
                        // An unreadable folder is skipped, but its path is already in mDirPaths,
                        // so later images from it are skipped too.
                        if (parentFile.list() == null) {
                            continue;
                        }
                        // The count comes from file-name suffixes, not from MIME types, so it can
                        // differ from the number of MediaStore rows in that folder.
                        int picSize = parentFile.list(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String filename) {
                                if (filename.endsWith(".jpg")
                                        || filename.endsWith(".jpeg")
                                        || filename.endsWith(".png")) {
                                    return true;
                                }
                                return false;
                            }
                        }).length;
                        folderBean.setCount(picSize);
                        mFolderBeans.add(folderBean);
                        // The strict comparison keeps the earlier folder on a tie. For example, if
                        // A and B both have 12 files, A stays current. A folder with 0 files never
                        // becomes current.
                        if (picSize > mMaxCount) {
                            mMaxCount = picSize;
                            mCurrentDir = parentFile;
                        }
                    }
                    cursor.close();
                    //通知Handler扫描图片完成
                    mHandler.sendEmptyMessage(DATA_LOADED);
                }
            }.start();
        }
    }

    private void initEvent() {
        pictureChoseBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays null until the scan finishes and the handler builds the popup.
                if (chosePicturePopup == null) {
                    return;
                }
                chosePicturePopup.setAnimationStyle(R.style.chose_picture_popup_anim);
                // Anchors the popup below the bottom bar with no offset.
                chosePicturePopup.showAsDropDown(pictureChoseBottom, 0, 0);
                // Dims the window after the popup shows. The popup's dismiss listener undoes this.
                lightOff();
            }
        });
    }

    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentPictureChose();
    }
}
