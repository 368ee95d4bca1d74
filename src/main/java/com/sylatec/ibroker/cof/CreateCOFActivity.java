/*
 * Composes and sends an entry for a CircleOfFriends draft. The draft, address, type and file path
 * come from the launching Intent, and the preview shown depends on the type. On send, types 0 to 3
 * go through requestCreateCOF, which posts the CreateCOFRequestModel as JSON. If the draft holds
 * Base64 images, requestCommitImages then uploads them one per request, chained through the shared
 * commitImageNum counter and images holder, before finishActivityAndSetCOF closes the screen after
 * a pause. Type 4 forwards an existing entry through requestTransmit.
 */
package com.sylatec.ibroker.cof;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.CreateCOFAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.COFImages;
import com.sylatec.ibroker.model.CircleOfFriends;
import com.sylatec.ibroker.model.CreateCOFRequestModel;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.tool.HttpDownLoader;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;

public class CreateCOFActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_cof);

		createCOFRequestModel = new CreateCOFRequestModel();

		// All four extras ("cof", "address", "type", "filePath") come from the same bundle, so an
		// Intent without extras makes getExtras() return null and the first read throws
		// NullPointerException.
		circleOfFriends = (CircleOfFriends) getIntent().getExtras().getSerializable("cof");

		address = getIntent().getExtras().getString("address");

		btn_back = (ImageView) findViewById(R.id.create_cof_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		dialog = new LoadingDialog(CreateCOFActivity.this);

		send = (MyTextView) findViewById(R.id.create_cof_send);
		textContent = (EditText) findViewById(R.id.create_cof_text_content);

		gridView = (GridView) findViewById(R.id.create_cof_gridview);
		picture = (ImageView) findViewById(R.id.create_cof_picture);

		previewImageView = (ImageView) findViewById(R.id.create_cof_preview_imageview);

		// The listener reads the filePath field when clicked, not now, so it sees the path
		// assigned from the Intent a few lines below. In type 4 with a video, this listener is
		// replaced by the download listener.
		previewImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CreateCOFActivity.this, COFVideoPreviewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("filePath", filePath);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		type = getIntent().getExtras().getInt("type");
		filePath = getIntent().getExtras().getString("filePath");


		// Each picked path is decoded and its Base64 form appended to getImages(), so index i of
		// getImages() matches index i of getImagePaths(). These strings are what
		// requestCommitImages uploads one at a time.
		if (type == 0) {
			for (int i = 0; i < circleOfFriends.getImagePaths().size(); i++) {
				Bitmap bm = BitmapFactory.decodeFile(circleOfFriends.getImagePaths().get(i));
				String imageBase64 = Tools.bitmap2BaseArray(bm);

				circleOfFriends.getImages().add(imageBase64);

			}
			gridView.setVisibility(View.VISIBLE);
			adapter = new CreateCOFAdapter(null, circleOfFriends.getImagePaths(), 0, CreateCOFActivity.this, new Handler());
			gridView.setAdapter(adapter);

		} else {
			gridView.setVisibility(View.GONE);
		}

		// Only the first path is used here. The compressed bitmap is encoded for upload, while the
		// uncompressed one is shown in the picture view.
		if (type == 3) {

			final LoadingDialog dialog = new LoadingDialog(CreateCOFActivity.this);
			dialog.show();

			Bitmap bitmap = BitmapFactory.decodeFile(circleOfFriends.getImagePaths().get(0));
			try {
				String imageBase64 = Tools.bitmap2BaseArray(Tools.compressImage(bitmap));

				circleOfFriends.getImages().add(imageBase64);


				picture.setVisibility(View.VISIBLE);
				picture.setImageBitmap(bitmap);
				dialog.dismiss();

			} catch (IOException e) {
				e.printStackTrace();
			}


		} else {
			picture.setVisibility(View.GONE);
		}

		// The video preview is the thumbnail Tools.getVideoThumbnail builds from the local file
		// path.
		if (type == 1) {
			previewImageView.setVisibility(View.VISIBLE);
			previewImageView.setImageBitmap(Tools.getVideoThumbnail(filePath));
		} else {
			previewImageView.setVisibility(View.GONE);
		}

		//代表现转发部分
		if (type == 4) {

			// The layout follows the thumbnail count: zero hides both views, one uses the single
			// picture view (loaded only when getImgType() is 0), and two or more use the grid with
			// adapter mode 1 and the thumbnail list.
			if (circleOfFriends.getThumbnail().size() == 0) {

				picture.setVisibility(View.GONE);
				gridView.setVisibility(View.GONE);

			} else if (circleOfFriends.getThumbnail().size() == 1) {

				picture.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);

				if (circleOfFriends.getImgType() == 0) {
					Tools.displayImageByImageLoader(circleOfFriends.getThumbnail().get(0), picture);
				}

			} else if (circleOfFriends.getThumbnail().size() > 1) {

				gridView.setVisibility(View.VISIBLE);
				picture.setVisibility(View.GONE);

				adapter = new CreateCOFAdapter(circleOfFriends.getThumbnail(), null, 1, CreateCOFActivity.this, new Handler());
				gridView.setAdapter(adapter);
			}

			/**
			 * 判断转发操作中videoUrl是否为空，并进行显示该部分的各种操作
			 */
			if (circleOfFriends.getVideo() != null) {
				// For a forwarded video, the preview shows getVideoStr(). Clicking it downloads
				// getVideo() on a worker thread before opening the preview screen on the UI
				// thread, because startActivity must run there.
				previewImageView.setVisibility(View.VISIBLE);
				Tools.displayImageByImageLoader(circleOfFriends.getVideoStr(), previewImageView);
				previewImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						final LoadingDialog dialog = new LoadingDialog(CreateCOFActivity.this);
						dialog.show();
						new Thread(new Runnable() {
							@Override
							public void run() {

								final HttpDownLoader httpDownLoader = new HttpDownLoader();
								String fileName = Tools.getRandomFileName() + ".mp4";

								// This local path shadows the field and must name the same file
								// downfile writes, so it joins the same "ibrokerCOFVideo/" folder
								// and random .mp4 name passed below.
								final String filePath = Environment.getExternalStorageDirectory() + File.separator + "ibrokerCOFVideo/" + fileName;
								Log.i("ibroker","download filePath=="+filePath);
								final int result = httpDownLoader.downfile(circleOfFriends.getVideo(), "ibrokerCOFVideo/", fileName);

								// Only a result of 0 from downfile is treated as success; it
								// stores the downloaded path on the draft and opens the preview.
								if (result == 0) {
									final Intent intent = new Intent(CreateCOFActivity.this, COFVideoPreviewActivity.class);

									circleOfFriends.setDownLoadedVideoPath(filePath);
									Bundle bundle = new Bundle();
									bundle.putString("filePath", filePath);
									intent.putExtras(bundle);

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

			// The forwarded entry's text prefills the editor so the user can edit it before
			// forwarding.
			textContent.setText(circleOfFriends.getTextContent());

		}

		// The model fields are filled for every type, but only requestCreateCOF sends the model;
		// requestTransmit builds its own form parameters.
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				createCOFRequestModel.setGeographicLocation(address);
				createCOFRequestModel.setUserDetailId(MainActivity.user.getUserDetail().getID());
				createCOFRequestModel.setTextContent(textContent.getText().toString());

				switch (type) {
					case 0:

						Log.i("ibroker", "图片数量==" + circleOfFriends.getImages().size());

						requestCreateCOF();

						break;

					// The whole video file and its thumbnail are Base64-encoded into the model. If
					// encoding throws, the request is still sent without those fields set.
					case 1:
						/**
						 * 把视频文件转化成base64代码，并将字符串形式的base64代码存入model中
						 */
						try {
							Log.i("ibroker", "filePath==" + filePath);
							String videoBase64 = Tools.encodeBase64File(filePath);

							Log.i("ibroker", "videoBase64==" + videoBase64);

							createCOFRequestModel.setVideo(videoBase64);

							createCOFRequestModel.setVideoStr(Tools.bitmap2BaseArray(Tools.getVideoThumbnail(filePath)));

						} catch (Exception e) {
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
	 * Posts ID, userDetailId and the current text as form parameters. Only status 0 hides the
	 * keyboard and closes the screen; any other status leaves it open without a message.
	 */
	private void requestTransmit() {

		OkHttpClientManager.ResultCallback<MyResponse<CircleOfFriends>> callback = new OkHttpClientManager.ResultCallback<MyResponse<CircleOfFriends>>() {
			@Override
			public void onError(Request request, Exception e) {
				Toast.makeText(CreateCOFActivity.this, "转发失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(MyResponse<CircleOfFriends> responseJson) {

				if (responseJson.getStatus() == 0) {
					Tools.TimerHideKeyboard(textContent);
					finish();
				}

			}
		};

		OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserIM/OneKeyForward", callback
				, new OkHttpClientManager.Param("ID", circleOfFriends.getID())
				, new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID())
				, new OkHttpClientManager.Param("textContent", textContent.getText().toString()));


		Log.i("ibroker","ID=="+circleOfFriends.getID());
		Log.i("ibroker","textContent=="+textContent.getText().toString());

	}

	/**
	 * Pads one-digit values with a leading zero: 7 gives "07", 12 gives "12", and -3 gives "0-3"
	 * because it is below 10.
	 */
	String formatTwoDigits(int number) {
		return number < 10 ? "0" + number : "" + number;
	}

	/**
	 * The model is serialized with Gson and sent as one Param. A reply that arrives after the
	 * screen is destroyed is ignored. On status 0, the server's creation date is copied back into
	 * the draft, and the new entry's ID is used to tag every image upload.
	 */
	private void requestCreateCOF() {

		OkHttpClientManager.ResultCallback<MyResponse<CircleOfFriends>> callback = new OkHttpClientManager.ResultCallback<MyResponse<CircleOfFriends>>() {
			@Override
			public void onError(Request request, Exception e) {
				Toast.makeText(CreateCOFActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(MyResponse<CircleOfFriends> responseJson) {
				if (isDestroyed()) return;
				Log.i("ibroker", "执行了创建朋友圈");
				if (responseJson.getStatus() == 0) {

					circleOfFriends.setCreateDateStr(responseJson.getResultObj().getCreateDateStr());
					Log.i("ibroker", "imgsbase64.size==" + circleOfFriends.getImages().size());
					Log.i("ibroker", "images.size==" + circleOfFriends.getImages().size());

					if (circleOfFriends.getImages().size() != 0) {

						dialog.show();

						images = new COFImages();
						Log.i("ibroker", "拍照后的size==" + circleOfFriends.getImages().size());
						// commitImageNum is 0 on the first send, so the first upload request
						// carries the first Base64 image.
						images.getImages().add(circleOfFriends.getImages().get(commitImageNum));

						images.setID(responseJson.getResultObj().getID());

						requestCommitImages(dialog, responseJson.getResultObj());

					} else {
						finishActivityAndSetCOF(responseJson.getResultObj());
					}

				}
			}
		};
		Gson gson = new Gson();


		OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserIM/CreateUserIMFriendShow", callback
				, new OkHttpClientManager.Param(gson.toJson(createCOFRequestModel)));

	}

	private CircleOfFriends circleOfFriends;
	private MyTextView send;
	private EditText textContent;
	private String address;
	private ImageView btn_back;
	/**
	 * Index into circleOfFriends.getImages() of the image currently being uploaded. It is shared
	 * between the create callback and each chained upload callback.
	 */
	private int commitImageNum = 0;
	private GridView gridView;
	private CreateCOFAdapter adapter;

	private ImageView picture;
	private LoadingDialog dialog;

	/**
	 * Request body reused by every upload: the new entry's ID plus exactly one Base64 image at a
	 * time.
	 */
	private COFImages images;
	private String filePath;

	/**
	 * 创建朋友圈类型：0 图片，1 视频，3 拍照，4 转发
	 */
	public int type;

	private ImageView previewImageView;

	public CreateCOFRequestModel createCOFRequestModel;


	/**
	 * Shows the dialog, sleeps 2000 ms on a worker thread, then on the UI thread hides the
	 * keyboard, dismisses the dialog and finishes. If the sleep is interrupted, the wait is only
	 * cut short.
	 */
	private void finishActivityAndSetCOF(final CircleOfFriends circleOfFriends) {

		dialog.show();

		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Tools.TimerHideKeyboard(textContent);
						dialog.dismiss();
						Log.i("ibroker", "执行了dismiss");
						finish();


					}
				});
			}
		}).start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The draft is dropped once the screen is destroyed; the post's create and upload replies
		// that arrive later stop there.
		circleOfFriends = new CircleOfFriends();
	}

	/**
	 * Uploads sequentially: each success either finishes, when commitImageNum is the last index,
	 * or moves to the next image and calls itself again. With 3 images, requests carry indices 0,
	 * 1 and 2, and the reply to index 2 matches size - 1 = 2 and closes the screen. An error
	 * dismisses the dialog, shows a toast and ends the chain.
	 */
	private void requestCommitImages(final LoadingDialog dialog, final CircleOfFriends circleOfFriends) {

		Log.i("ibroker", "size==" + this.circleOfFriends.getImages().size() + ",1111");
		OkHttpClientManager.ResultCallback<MyResponse<String>> callback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
			@Override
			public void onError(Request request, Exception e) {
				dialog.dismiss();
				Toast.makeText(CreateCOFActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(MyResponse<String> responseJson) {
				if (isDestroyed()) return;
				// The parameter shadows the field, so CreateCOFActivity.this.circleOfFriends is
				// needed here to read the draft's image list rather than the server's returned
				// entry.
				if (commitImageNum == CreateCOFActivity.this.circleOfFriends.getImages().size() - 1) {

					Log.i("ibroker", "response.getResultObj==" + responseJson.getResultObj());
					Log.i("ibroker", "第" + commitImageNum + "次执行上传图片");
					Log.i("ibroker", "是最后一次请求的返回");
					finishActivityAndSetCOF(circleOfFriends);
					dialog.dismiss();

				} else {

					Log.i("ibroker", "response.getResultObj==" + responseJson.getResultObj());
					Log.i("ibroker", "第" + commitImageNum + "次执行上传图片");

					// Clearing before adding keeps exactly one image in each upload body.
					if (images.getImages().size() != 0) {

						images.getImages().clear();

					}

					commitImageNum++;

					images.getImages().add(CreateCOFActivity.this.circleOfFriends.getImages().get(commitImageNum));

					requestCommitImages(dialog, circleOfFriends);

				}

			}
		};

		Gson gson = new Gson();

		OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserIM/CreateUserIMFriendShowPic", callback
				, new OkHttpClientManager.Param(gson.toJson(images)));


	}


}
