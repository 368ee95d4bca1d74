/*
 * Lets the user pick an image from the device's image library. A worker thread queries MediaStore
 * for JPEG and PNG images, groups them by parent folder, counts the matching files in each folder
 * and remembers the folder with the most. It then posts DATA_LOADED to mHandler, which dismisses
 * the progress dialog, shows that folder in the grid and builds a popup for switching to another
 * folder. Tapping a grid item sends its path to the clip screen and hides this screen.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.UserInfoIconSettingAdapter;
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

public class FragmentUserInfoIconSetting extends MyFragment {

	private View rootView;

	/**
	 * One entry per distinct parent folder whose listing succeeded; the worker thread fills it,
	 * and the popup later receives it.
	 */
	private List<FolderBean> mFolderBeans = new ArrayList<FolderBean>();
	/**
	 * Largest per-folder image count found by the scan. It starts at 0, so a folder with no
	 * matching names never becomes mCurrentDir.
	 */
	private int mMaxCount;

	/*** 图片的文件夹 ***/
	private File mCurrentDir;
	/*** 扫描拿到的所有图片 ***/
	private List<String> mImgs;

	private GridView userInfoIconSettingGridView;
	private UserInfoIconSettingAdapter userInfoIconSettingAdapter;

	private ProgressDialog mProgressDialog;

	private static final int DATA_LOADED = 0x0110;
	private ChosePicturePopup userInfoIconSettingPopup;

	private RelativeLayout pictureChoseBottom;
	private TextView userInfoIconSettingBottomFolderName;
	private TextView userInfoIconSettingBottomPictureCount;

	/*** 利用mHandler获取图片完成 ***/
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == DATA_LOADED) {
				// initDatas creates the progress dialog before it starts the thread, so the dialog
				// exists by the time this message arrives.
				mProgressDialog.dismiss();
				// 为View绑定数据
				data2View();
				// 初始化展示文件夹的popup
				initChosePicturePopup();
			}
			super.handleMessage(msg);
		}

	};

	private void initChosePicturePopup() {
		// Built only after the scan, so the popup gets the complete folder list.
		userInfoIconSettingPopup = new ChosePicturePopup(MainActivity.instance, mFolderBeans);
		userInfoIconSettingPopup.setOnDirSelectedListener(new ChosePicturePopup.OnDirSelectedListener() {
			@Override
			public void onSeleted(FolderBean folderBean) {
				// Lists the chosen folder with the same extension filter, swaps in a new adapter
				// and shows mImgs.size() as the count.
				mCurrentDir = new File(folderBean.getDir());
				//加载当前目录
				mImgs = Arrays.asList(mCurrentDir.list(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String filename) {
						if (filename.endsWith(".jpg") || filename.endsWith(".jpeg") || filename.endsWith(".png")) {
							return true;
						}
						return false;
					}
				}));
				// 可以看到文件夹的路径和图片的路径分开保存，极大的减少了内存的消耗；
				userInfoIconSettingAdapter = new UserInfoIconSettingAdapter(MainActivity.instance, mImgs, mCurrentDir.getAbsolutePath());
				userInfoIconSettingGridView.setAdapter(userInfoIconSettingAdapter);
				//设置底部数据
				userInfoIconSettingBottomPictureCount.setText(mImgs.size() + "");
				userInfoIconSettingBottomFolderName.setText(folderBean.getName());
				//隐藏popup
				userInfoIconSettingPopup.dismiss();
			}
		});
	}

	private void data2View() {
		// mCurrentDir stays null when no scanned folder held any matching file name.
		if (mCurrentDir == null) {
			Toast.makeText(MainActivity.instance, "未扫描到任何图片", Toast.LENGTH_SHORT).show();
			return;
		}

		// Filtered list of the folder, using the same filter as the scan, so it matches the count
		// below from mMaxCount.
		mImgs = Arrays.asList(mCurrentDir.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				if (filename.endsWith(".jpg") || filename.endsWith(".jpeg") || filename.endsWith(".png")) {
					return true;
				}
				return false;
			}
		}));
		// 可以看到文件夹的路径和图片的路径分开保存，极大的减少了内存的消耗；
		userInfoIconSettingAdapter = new UserInfoIconSettingAdapter(MainActivity.instance, mImgs, mCurrentDir.getAbsolutePath());
		userInfoIconSettingGridView.setAdapter(userInfoIconSettingAdapter);
		userInfoIconSettingBottomPictureCount.setText(mMaxCount + "");
		userInfoIconSettingBottomFolderName.setText(mCurrentDir.getName());
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.user_info_icon_setting, container, false);
		ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.user_info_icon_setting_custom_status_bar);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			customStatusBar.setVisibility(View.VISIBLE);
		}


		// setViews must run first, because the data2View and initEvent steps use the view fields
		// it assigns.
		setViews();
		initDatas();
		initEvent();

		return rootView;
	}

	private void setViews() {
		userInfoIconSettingGridView = (GridView) rootView.findViewById(R.id.user_info_icon_setting_gridView);
		pictureChoseBottom = (RelativeLayout) rootView.findViewById(R.id.user_info_icon_setting_bottom);
		userInfoIconSettingBottomFolderName = (TextView) rootView.findViewById(R.id.user_info_icon_setting_bottom_folder_name);
		userInfoIconSettingBottomPictureCount = (TextView) rootView.findViewById(R.id.user_info_icon_setting_bottom_picture_count);
	}

	/**
	 * 利用ContentProvider扫描手机中的图片，在子线程中完成图片的扫描，最终获得图片最多的那个文件夹
	 */
	private void initDatas() {
		// Without mounted storage no scan runs and the handler never fires, so the popup stays
		// null and tapping the bottom bar does nothing.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(MainActivity.instance, "当前存储卡不可用！", Toast.LENGTH_SHORT).show();
			return;
		}

		mProgressDialog = ProgressDialog.show(MainActivity.instance, null, "正在加载...");

		new Thread() {
			@Override
			public void run() {

				Uri mImgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = MainActivity.instance.getContentResolver();

				// 只查询jpeg和png的图片
				Cursor mCursor = mContentResolver.query(mImgUri, null,
						MediaStore.Images.Media.MIME_TYPE + "= ? or " + MediaStore.Images.Media.MIME_TYPE + "= ? ",
						new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);

				// Folders already handled; only the first row from each folder triggers a listing.
				Set<String> mDirPaths = new HashSet<String>();

				while (mCursor.moveToNext()) {
					// 获取图片的路径
					String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
					// 获取该图片的父路径名
					File parentFile = new File(path).getParentFile();
					//这里加一个防止parentFile为空的情况
					if (parentFile == null) {
						continue;
					}
					String dirPath = parentFile.getAbsolutePath();
					// 利用一个HashSet防止多次扫描同一个文件夹（不加这个判断，图片多起来还是相当恐怖的~~）
					//这里意味着我已经判断过了
					if (mDirPaths.contains(dirPath)) {
						continue;
					} else {
						//往hashset中添加dirPath
						mDirPaths.add(dirPath);
					}
					// 初始化imageFloder
					FolderBean folderBean = new FolderBean();
					folderBean.setDir(dirPath);
					folderBean.setFirstImgPath(path);

					// list() returns null when the path is not a readable directory. Such a folder
					// is already in mDirPaths, so it is skipped for the rest of the scan and never
					// added to mFolderBeans.
					if (parentFile.list() == null) {
						continue;
					}
					// Suffixes are case-sensitive: a folder holding a.jpg, b.PNG and c.png counts
					// 2. The count can therefore differ from the number of MediaStore rows for
					// that folder.
					int picSize = parentFile
							.list(new FilenameFilter() {
								@Override
								public boolean accept(File dir, String filename) {
									if (filename.endsWith(".jpg") || filename.endsWith(".jpeg") || filename.endsWith(".png")) {
										return true;
									}
									return false;
								}
							}).length;
					//设置文件夹中文件数量
					folderBean.setCount(picSize);
					mFolderBeans.add(folderBean);

					// Strictly greater, so on a tie the folder met earlier in the cursor stays
					// current.
					if (picSize > mMaxCount) {
						mMaxCount = picSize;
						mCurrentDir = parentFile;
					}
				}
				mCursor.close();

				// mFolderBeans, mMaxCount and mCurrentDir are written only before this send, and
				// the main thread reads them only after handling the message.
				mHandler.sendEmptyMessage(DATA_LOADED);
			}
		}.start();

	}

	private void initEvent() {
		/*** 为底部的布局设置点击事件，弹出popupWindow ***/
		pictureChoseBottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is null until loading has finished, so taps before then are ignored.
				if (userInfoIconSettingPopup == null) {
					return;
				}

				userInfoIconSettingPopup.setAnimationStyle(R.style.chose_picture_popup_anim);
				userInfoIconSettingPopup.showAsDropDown(pictureChoseBottom, 0, 0);
			}
		});

		userInfoIconSettingGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's item string is passed to the clip screen; this screen then closes
				// without animation.
				String path = userInfoIconSettingAdapter.getItem(position);
				Log.e("OKHTTP", path);
				MainActivity.instance.extraViewsOperater.showFragmentClipImage(path);
				MainActivity.instance.extraViewsOperater.hideFragmentUserInfoIconSettingNoAnimation();
			}
		});
	}

	@Override
	public void onKeyBack() {
		MainActivity.instance.extraViewsOperater.hideFragmentUserInfoIconSetting();
	}
}
