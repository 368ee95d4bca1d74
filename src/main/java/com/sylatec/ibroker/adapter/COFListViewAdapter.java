/*
 * Renders a scrolling feed of CircleOfFriends posts and handles the actions a reader can take on
 * each post. getView reuses row views through ViewHolder and fills in the author, the text, the
 * time, the view count, a single picture or an image grid, a video thumbnail, and the like and
 * comment block. Delete, like, comment and view-count actions send asynchronous posts through
 * OkHttpClientManager. On success, the delete, like and comment callbacks change the shared list
 * and call notifyDataSetChanged so rows rebind from the model. The holder field is overwritten on
 * every bind and is read later by showVideo and requestUpdateViewNum. Images reach
 * PicPreviewActivity through its static base64 field, which is set just before that activity is
 * started.
 */
package com.sylatec.ibroker.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.cof.COFDialog;
import com.sylatec.ibroker.cof.COFVideoPreviewActivity;
import com.sylatec.ibroker.cof.CreateCOFActivity2;
import com.sylatec.ibroker.cof.OthersCOFActivity;
import com.sylatec.ibroker.cof.PicPreviewActivity;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.CircleOfFriends;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.UserIMFriendShowLikeModel;
import com.sylatec.ibroker.model.UserIMFriendShowReplayModel;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.tool.HttpDownLoader;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.okhttp.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

public class COFListViewAdapter extends BaseAdapter {
    /**
     * The caller's list is stored by reference, not copied, so the removals and additions made in
     * the delete, like and comment callbacks change the caller's list as well.
     */
    List<CircleOfFriends> circleOfFriendses;
    /**
     * Holds the popup most recently built by showPopupWindow; the popup's own click handlers close
     * it through this field, so it must be assigned before any of them can run.
     */
    PopupWindow popupWindow;
    /**
     * Points at the holder of the row bound last; showVideo reads this field rather than taking a
     * parameter, so it is only correct while getView for that row is still running.
     */
    ViewHolder holder;
    Activity contextActivity;
    /**
     * Only the value 1 makes the author icon and name open OthersCOFActivity; any other value
     * leaves them without a click action.
     */
    int type;
    /**
     * Set to a non-null object by the constructor, so the forward option in showPopupWindow is
     * wired; the forward handler later replaces it with the chosen list item.
     */
    private CircleOfFriends cof;

    public COFListViewAdapter(List<CircleOfFriends> circleOfFriendses, int type, Activity contextActivity) {
        this.circleOfFriendses = circleOfFriendses;
        this.contextActivity = contextActivity;
        this.type = type;
        cof = new CircleOfFriends();
    }

    @Override
    public int getCount() {
        // The row count comes straight from the shared list, so a removal in delete() shrinks the
        // feed once notifyDataSetChanged runs.
        return circleOfFriendses.size();
    }

    @Override
    public Object getItem(final int position) {
        return circleOfFriendses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after a removal and are not stable per
        // post.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Effectively-final copy of the position for the menu listener below; position is already
        // final, so both name the same value.
        final int index = position;
        // A recycled row keeps its ViewHolder in the tag, which skips the findViewById calls;
        // every field below must therefore be reset on each bind, because it may still show the
        // previous post.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Inflated with a null parent through the static inflater on MainActivity, so that
            // inflater must exist before the list is shown.
            convertView = MainActivity.inflater.inflate(R.layout.cof_lv_item, null);
            holder = new ViewHolder();
            holder.popupImageView = (ImageView) convertView.findViewById(R.id.cof_lv_item_pop_iv);
            holder.userIcon = (ImageView) convertView.findViewById(R.id.cof_lv_item_user_icon);
            holder.userName = (MyTextView) convertView.findViewById(R.id.cof_lv_item_user_name);
            holder.userTextContext = (MyTextView) convertView.findViewById(R.id.cof_lv_item_text_content);
            holder.time = (MyTextView) convertView.findViewById(R.id.cof_lv_item_time);
            holder.gridLayout = (GridLayout) convertView.findViewById(R.id.cof_lv_item_gridlayout);
            holder.likeName = (MyTextView) convertView.findViewById(R.id.cof_lv_item_like_name);
            holder.comments = (LinearLayout) convertView.findViewById(R.id.cof_lv_item_comments);
            holder.picture = (ImageView) convertView.findViewById(R.id.cof_lv_item_picture);
            holder.menu = (ImageView) convertView.findViewById(R.id.cof_lv_item_menu);
            holder.address = (MyTextView) convertView.findViewById(R.id.cof_lv_item_address);
            holder.likeLinear = (LinearLayout) convertView.findViewById(R.id.cof_lv_item_likes);
            holder.likesAndComments = (LinearLayout) convertView.findViewById(R.id.cof_lv_item_likes_and_comments);
            holder.videoThumbnail = (ImageView) convertView.findViewById(R.id.cof_lv_item_videothumbnail);
            holder.viewNum = (MyTextView) convertView.findViewById(R.id.cof_lv_item_view_num);
            holder.viewNumImg = (ImageView) convertView.findViewById(R.id.cof_lv_item_view_num_img);
            holder.delete = (MyTextView) convertView.findViewById(R.id.cof_lv_item_delete);
            // Storing the holder here is what lets the recycled branch above find it again.
            convertView.setTag(holder);
        }
        final CircleOfFriends circleOfFriends = circleOfFriendses.get(position);
        // The delete control is shown only when the post's user detail id equals the signed-in
        // user's id; INVISIBLE rather than GONE keeps its space, so the layout does not shift
        // between own and others' posts.
        if(circleOfFriends.getUserDetailId().equals(MainActivity.user.getUserDetail().getID())){
            holder.delete.setVisibility(View.VISIBLE);
        }else{
            holder.delete.setVisibility(View.INVISIBLE);
        }
        // A fresh listener is set on every bind, so a recycled row deletes the post now at this
        // position, not the one it showed before.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder  = new AlertDialog.Builder(contextActivity);
                builder.setMessage("确认删除吗?");
                builder.setTitle("提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The request is sent only after the user confirms; the row disappears
                        // later, when the server replies with status 0.
                        delete(position);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();

            }
        });
        // The view counter is hidden only when there are no images, no thumbnails and the video is
        // null; a post with any media shows its count, for example "浏览12次" for a view count of 12.
        if (circleOfFriends.getImages().size() == 0 && circleOfFriends.getThumbnail().size() == 0 && circleOfFriends.getVideo() == null) {
            holder.viewNum.setVisibility(View.GONE);
            holder.viewNumImg.setVisibility(View.GONE);
        } else {
            holder.viewNum.setVisibility(View.VISIBLE);
            holder.viewNumImg.setVisibility(View.VISIBLE);
            holder.viewNum.setText("浏览" + circleOfFriends.getViewNum() + "次");
        }
        // Chooses between the single picture, the grid and neither; it must run on every bind
        // because both containers may still hold the previous post's content.
        showImage(holder, circleOfFriends);
        // Null and the empty string both count as no video; in either case the thumbnail is hidden
        // so a recycled row shows no stale video.
        if (circleOfFriends.getVideo() != null && !circleOfFriends.getVideo().equals("")) {
            showVideo(circleOfFriends);
        } else {
            holder.videoThumbnail.setVisibility(View.GONE);
        }
        // The block is hidden only when both likes and replies are absent or empty; otherwise both
        // branches rebuild it the same way.
        if (circleOfFriends.getUserIMFriendShowLikeModels() == null || circleOfFriends.getUserIMFriendShowLikeModels().size() == 0) {
            if (circleOfFriends.getUserIMFriendShowReplayModels() == null || circleOfFriends.getUserIMFriendShowReplayModels().size() == 0) {
                holder.likesAndComments.setVisibility(View.GONE);
            } else {
                showLikeName(holder, circleOfFriends);
                // Old comment rows are removed first because showComment only appends, and a
                // recycled row still holds the previous post's comments.
                holder.comments.removeAllViews();
                showComment(holder, circleOfFriends);
                holder.likesAndComments.setVisibility(View.VISIBLE);
            }
        } else {
            showLikeName(holder, circleOfFriends);
            holder.comments.removeAllViews();
            showComment(holder, circleOfFriends);
            holder.likesAndComments.setVisibility(View.VISIBLE);
        }
        Tools.displayImageByImageLoader(circleOfFriends.getIcon(), holder.userIcon);
        holder.userName.setText(circleOfFriends.getName());
        // When type is not 1, no listener is set here; all rows share one adapter and one type, so
        // recycled rows stay consistent.
        if (type == 1) {
            holder.userIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(contextActivity, OthersCOFActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("userDetailId", circleOfFriends.getUserDetailId());
                    bundle.putString("userName", circleOfFriends.getName());
                    bundle.putString("userIcon", circleOfFriends.getIcon());
                    intent.putExtras(bundle);
                    contextActivity.startActivity(intent);
                    // Any open soft keyboard is closed so it does not stay over the profile screen
                    // that was just launched.
                    Tools.hideKeyboardIfActive();
                }
            });
            holder.userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(contextActivity, OthersCOFActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("userDetailId", circleOfFriends.getUserDetailId());
                    bundle.putString("userName", circleOfFriends.getName());
                    bundle.putString("userIcon", circleOfFriends.getIcon());
                    intent.putExtras(bundle);
                    contextActivity.startActivity(intent);
                    Tools.hideKeyboardIfActive();
                }
            });
        }
        holder.userTextContext.setText(circleOfFriends.getTextContent());
        holder.time.setText(circleOfFriends.getCreateDateStr());
        // Each bind replaces the menu listener, so the popup acts on the post now at this
        // position.
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(v, index);
                Tools.hideKeyboardIfActive();
            }
        });
        return convertView;
    }

    /**
     * Shows the video thumbnail and, on tap, plays the video from a local file. The file is
     * downloaded once in the background and its path is cached on the model object, so later taps
     * open it directly. It uses the holder field, so it has to be called from getView after holder
     * is set.
     */
    private void showVideo(final CircleOfFriends circleOfFriends) {
        holder.videoThumbnail.setVisibility(View.VISIBLE);
        Tools.displayImageByImageLoader(circleOfFriends.getVideoStr(), holder.videoThumbnail);
        holder.videoThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null cached path from an earlier download skips the network step entirely.
                if (circleOfFriends.getDownLoadedVideoPath() != null) {
                    Intent intent = new Intent(MainActivity.instance, COFVideoPreviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("filePath", circleOfFriends.getDownLoadedVideoPath());
                    Log.i("ibroker", "don't download filePath==" + circleOfFriends.getDownLoadedVideoPath());
                    intent.putExtras(bundle);
                    contextActivity.startActivity(intent);
                } else {
                    // The loading dialog is shown on the UI thread before the download thread
                    // starts, and it is dismissed when the download ends, whether it succeeds or
                    // fails.
                    final LoadingDialog dialog = new LoadingDialog(contextActivity);
                    dialog.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            HttpDownLoader httpDownLoader = new HttpDownLoader();
                            String fileName = Tools.getRandomFileName() + ".mp4";
                            // This path must match the folder and file name passed to downfile
                            // below, because it is what gets cached and handed to the player;
                            // changing one without the other points the player at a missing file.
                            String filePath = Environment.getExternalStorageDirectory() + File.separator + "ibrokerCOFVideo/" + fileName;
                            Log.i("ibroker", "download filePath==" + filePath);
                            // A result of 0 is treated as success; any other value only closes the
                            // dialog, so nothing is cached and the next tap tries the download
                            // again.
                            int result = httpDownLoader.downfile(circleOfFriends.getVideo(), "ibrokerCOFVideo/", fileName);
                            if (result == 0) {
                                final Intent intent = new Intent(contextActivity, COFVideoPreviewActivity.class);
                                // Caching the path on the list item makes the next tap on this
                                // post take the no-download branch.
                                circleOfFriends.setDownLoadedVideoPath(filePath);
                                Bundle bundle = new Bundle();
                                bundle.putString("filePath", filePath);
                                intent.putExtras(bundle);
                                // startActivity and the dialog dismissal are posted to the UI
                                // thread because this code runs on the download thread.
                                contextActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        contextActivity.startActivity(intent);
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Appends one inflated row per reply and never clears the container, so callers remove old
     * views first. The second text view gets name and message joined by a colon; for name "Li" and
     * message "hi" it shows "Li:hi".
     */
    private void showComment(ViewHolder holder, CircleOfFriends circleOfFriends) {
        if (circleOfFriends.getUserIMFriendShowReplayModels().size() != 0) {
            for (int j = 0; j < circleOfFriends.getUserIMFriendShowReplayModels().size(); j++) {
                RelativeLayout relativeLayout = (RelativeLayout) View.inflate(contextActivity, R.layout.cof_lv_item_comment_item, null);
                MyTextView userName = (MyTextView) relativeLayout.findViewById(R.id.cof_lv_item_comment_user_name);
                MyTextView userNameAndTextContent = (MyTextView) relativeLayout.findViewById(R.id.cof_lv_item_comment_user_name_and_text_content);
                userName.setText(circleOfFriends.getUserIMFriendShowReplayModels().get(j).getRepalyUserName());
                userNameAndTextContent.setText(circleOfFriends.getUserIMFriendShowReplayModels().get(j).getRepalyUserName() + ":" + circleOfFriends.getUserIMFriendShowReplayModels().get(j).getRepalyMessage());
                holder.comments.addView(relativeLayout);
            }
        }
    }


    /**
     * Chooses how a post's images appear. With no images, both containers are hidden; with exactly
     * one thumbnail, the single ImageView is used; otherwise every entry of getImages() becomes a
     * grid cell. An imgType of 0 means network URLs loaded through ImageLoader. An imgType of 1
     * means the thumbnail is a local file path and each image is a string decoded by
     * Tools.base64ToBitmap off the UI thread.
     */
    private void showImage(final ViewHolder holder, final CircleOfFriends circleOfFriends) {
        if (circleOfFriends.getImages().size() != 0) {
            // The single-picture case depends on the thumbnail count, while the grid loop below
            // counts getImages(), so the two lists are expected to line up.
            if (circleOfFriends.getThumbnail().size() == 1) {
                if (circleOfFriends.getImgType() == 0) {
                    Tools.displayImageByImageLoader(circleOfFriends.getThumbnail().get(0), holder.picture);
                    holder.picture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i("cof", "点击单图url==" + circleOfFriends.getImages().get(0));
                            final LoadingDialog dialog = new LoadingDialog(contextActivity);
                            dialog.show();
                            // On tap, the full image at index 0 is fetched, not the thumbnail
                            // already on screen; the loading dialog closes on failure, cancel or
                            // completion, so it cannot stay open.
                            ImageLoader.getInstance().loadImage(circleOfFriends.getImages().get(0), new DisplayImageOptions.Builder()
                                    .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                                    .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                                    .cacheInMemory(true)
                                    .build(), new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    // 压缩位图
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                    // The static field is filled before startActivity, so the
                                    // preview has the image as soon as it is launched.
                                    PicPreviewActivity.base64 = Tools.bitmap2BaseArray(bitmap);
                                    Intent intent = new Intent(contextActivity, PicPreviewActivity.class);
                                    contextActivity.startActivity(intent);
                                    // A view is counted only after the image has loaded and the
                                    // preview has started, not on a failed load.
                                    requestUpdateViewNum(circleOfFriends);
                                    Tools.hideKeyboardIfActive(contextActivity);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                } else if (circleOfFriends.getImgType() == 1) {
                    // This clears every bitmap ImageLoader holds in memory, for all rows, not just
                    // this post's.
                    if (ImageLoader.getInstance().getMemoryCache() != null) {
                        ImageLoader.getInstance().clearMemoryCache();
                    }
                    Tools.displayImageByImageLoader("file://" + circleOfFriends.getThumbnail().get(0), holder.picture);
                    holder.picture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The stored string is handed over as it is, with no decode here,
                            // because for imgType 1 the image is already in the form the preview
                            // field holds.
                            PicPreviewActivity.base64 = circleOfFriends.getImages().get(0);
                            Intent intent = new Intent(contextActivity, PicPreviewActivity.class);
                            contextActivity.startActivity(intent);
                            requestUpdateViewNum(circleOfFriends);
                            Tools.hideKeyboardIfActive();
                        }
                    });
                    // Decoding runs on a new thread to keep the UI responsive; the decoded full
                    // image later replaces the thumbnail in the same view, on the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final Bitmap bitmap = Tools.base64ToBitmap(circleOfFriends.getImages().get(0));
                            contextActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    holder.picture.setImageBitmap(bitmap);
                                }
                            });
                        }
                    }).start();
                }
                holder.picture.setVisibility(View.VISIBLE);
                holder.gridLayout.setVisibility(View.GONE);
            } else {
                Log.i("ibroker", "show   images.size==" + circleOfFriends.getImages().size());
                // Grid branch, reached when the thumbnail count is anything other than one and
                // images exist.
                holder.gridLayout.setClipChildren(true);

                // A recycled row's grid still has the previous post's cells, which would otherwise
                // pile up ahead of the new ones.
                if (holder.gridLayout.getChildCount() != 0)
                    holder.gridLayout.removeAllViews();
                for (int j = 0; j < circleOfFriends.getImages().size(); j++) {
                    // Captured per cell so each click handler and decode thread works on its own
                    // image.
                    final int imageIndex = j;
                    final ImageView imageView = new ImageView(contextActivity);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    //对图片设置布局参数
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((MainActivity.screenWidth - Tools.dip2px(MainActivity.instance, 70)) / 3, (MainActivity.screenWidth - Tools.dip2px(MainActivity.instance, 70)) / 3);
                    imageView.setLayoutParams(params);
                    if (circleOfFriends.getImgType() == 0) {
                        // Only the thumbnail is loaded for the grid, and the click handler is
                        // attached inside onLoadingComplete, so a cell whose load fails or is
                        // cancelled stays blank and does nothing when tapped.
                        ImageLoader.getInstance().loadImage(circleOfFriends.getThumbnail().get(j), new DisplayImageOptions.Builder()
                                        .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                                        .cacheInMemory(true)
                                        .cacheOnDisk(true)
                                        .build()
                                , new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {
                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
                                        imageView.setImageBitmap(bitmap);
                                        imageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                                // 压缩位图
                                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                                // The preview gets the thumbnail bitmap captured by
                                                // this listener, converted by
                                                // Tools.bitmap2BaseArray, not a separately fetched
                                                // full-size image.
                                                PicPreviewActivity.base64 = Tools.bitmap2BaseArray(bitmap);
                                                Log.i("ibroker", "startPicPreviewActivity");
                                                Intent intent = new Intent(contextActivity, PicPreviewActivity.class);
                                                contextActivity.startActivity(intent);
                                                requestUpdateViewNum(circleOfFriends);
                                                Tools.hideKeyboardIfActive();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {
                                    }
                                });
                    } else if (circleOfFriends.getImgType() == 1) {
                        // Runs once per cell, so a grid of n images clears ImageLoader's whole
                        // memory cache n times.
                        if (ImageLoader.getInstance().getMemoryCache() != null) {
                            ImageLoader.getInstance().clearMemoryCache();
                        }
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The stored string at this cell's own index is handed to the
                                // preview as it is, with no decode, as in the single-picture
                                // branch.
                                PicPreviewActivity.base64 = circleOfFriends.getImages().get(imageIndex);
                                Intent intent = new Intent(contextActivity, PicPreviewActivity.class);
                                contextActivity.startActivity(intent);
                                requestUpdateViewNum(circleOfFriends);
                                Tools.hideKeyboardIfActive();
                            }
                        });
                        //在新线程中构建Bitmap
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("ibroker", "position==" + imageIndex);
                                Log.i("ibroker", "image==" + circleOfFriends.getImages().get(imageIndex));
                                final Bitmap bitmap = Tools.base64ToBitmap(circleOfFriends.getImages().get(imageIndex));
                                // A string that does not decode leaves the cell blank; the click
                                // handler set above still opens the preview with the raw string.
                                if (bitmap == null)
                                    return;

                                contextActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageView.setImageBitmap(bitmap);
                                    }
                                });
                            }
                        }).start();
                    }
                    //添加到GridLayout中
                    holder.gridLayout.addView(imageView);
                }
                // Only one of the two image containers is visible at a time; the single-picture
                // branch sets the opposite pair.
                holder.gridLayout.setVisibility(View.VISIBLE);
                holder.picture.setVisibility(View.GONE);
            }
        } else {
            holder.picture.setVisibility(View.GONE);
            holder.gridLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reports one view of the post by its ID. On any response it writes the model's viewNum plus
     * one into the holder field's counter; for a count of 5 that is "浏览6次". The model's own
     * viewNum is not changed, and the response body is not inspected. onError only prints the
     * request.
     */
    private void requestUpdateViewNum(final CircleOfFriends circleOfFriends) {
        OkHttpClientManager.ResultCallback<MyResponse<String>> callback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("result==" + request.toString());
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                holder.viewNum.setText("浏览" + (circleOfFriends.getViewNum() + 1) + "次");
                // Rebinding rows sets each counter again from getViewNum().
                notifyDataSetChanged();
            }

        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/userIM/UpdateViewNum", callback, new OkHttpClientManager.Param("ID", circleOfFriends.getID()));
    }

    /**
     * Joins the likers' names with commas and no trailing separator; names A, B and C give
     * "A,B,C". The like row is hidden when the list is empty, so a recycled row shows no stale
     * names.
     */
    private void showLikeName(ViewHolder holder, CircleOfFriends circleOfFriends) {
        if (circleOfFriends.getUserIMFriendShowLikeModels().size() != 0) {
            holder.likeLinear.setVisibility(View.VISIBLE);
            String likeName = "";
            for (int j = 0; j < circleOfFriends.getUserIMFriendShowLikeModels().size(); j++) {
                likeName += circleOfFriends.getUserIMFriendShowLikeModels().get(j).getName();
                // The comma is skipped only after the last index, which is what keeps the string
                // from ending with a separator.
                if (j != circleOfFriends.getUserIMFriendShowLikeModels().size() - 1) {
                    likeName += ",";
                }
            }
            holder.likeName.setText(likeName);
        } else {
            holder.likeLinear.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new popup each time the menu is tapped, with like, comment and forward actions for
     * the post at index, and places it beside the tapped view. Each action first dismisses the
     * popup through the popupWindow field, which is assigned further down, before the popup is
     * shown.
     */
    private void showPopupWindow(View view, final int index) {
        View contentView = View.inflate(contextActivity, R.layout.cof_popup_window, null);
        TextView like = (TextView) contentView.findViewById(R.id.cof_popup_window_like);
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消弹出窗口
                popupWindow.dismiss();
                // A second like is blocked by comparing liker names with the signed-in user's
                // name, not ids, so two users with the same name count as one.
                for (int i = 0; i < circleOfFriendses.get(index).getUserIMFriendShowLikeModels().size(); i++) {
                    if (circleOfFriendses.get(index).getUserIMFriendShowLikeModels().get(i).getName().equals(MainActivity.user.getUserDetail().getName())) {
                        Toast.makeText(contextActivity, "您已经给这条朋友圈点过赞啦", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The like only appears in the list after the server confirms, in
                // requestCreateLike.
                requestCreateLike(index);

            }
        });
        TextView comment = (TextView) contentView.findViewById(R.id.cof_popup_window_comment);
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                // The comment dialog opens after the popup is dismissed, so the two are never on
                // screen together.
                showEditDialog(index);
            }
        });
        TextView transmit = (TextView) contentView.findViewById(R.id.cof_popup_window_transmit);
        if(cof != null) {
            transmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    // Own posts are recognised by user detail id, the same test that shows the
                    // delete control in getView.
                    if (circleOfFriendses.get(index).getUserDetailId().equals(MainActivity.user.getUserDetail().getID())) {
                        Toast.makeText(contextActivity, "不可以转发自己的朋友圈", Toast.LENGTH_SHORT).show();
                    } else {
                        cof = circleOfFriendses.get(index);
                        Intent intent = new Intent(contextActivity, CreateCOFActivity2.class);
                        Bundle bundle = new Bundle();
                        // The chosen post is passed as a Serializable extra together with type 4
                        // for CreateCOFActivity2 to read.
                        bundle.putSerializable("cof", cof);
                        bundle.putInt("type", 4);
                        intent.putExtras(bundle);
                        contextActivity.startActivity(intent);
                    }
                }
            });
        }
        else{
            transmit.setVisibility(View.GONE);
        }
        //Parameters：需要显示的布局，宽度，高度
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, Tools.dip2px(contextActivity, 35), true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the popup handle each touch itself, including the outside
                // touches that close it.
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        // 透明背景，点击浮动框以外区域时浮动框消失
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffff));
        // Filled with the screen x and y of the tapped menu icon.
        int location[] = new int[2];
        // 获取控件在屏幕上的位置
        view.getLocationOnScreen(location);
        // The width was given as WRAP_CONTENT, so getWidth() returns -2 here and x works out to
        // location[0] + 2 plus 20 dp; y is the top of the icon.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, (location[0] - popupWindow.getWidth() + Tools.dip2px(contextActivity, 20)), location[1]);
    }

    /**
     * Opens a full-width comment box at the bottom of the screen with the keyboard raised, and
     * hides the keyboard whenever the dialog closes. A send with empty text only shows a toast and
     * keeps the dialog open. Non-empty text is posted for the item at index, and the dialog is
     * then closed.
     */
    void showEditDialog(final int index) {
        final COFDialog dialog = new COFDialog(contextActivity, R.style.cof_dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Tools.hideKeyboardIfActive(contextActivity);
            }
        });
        // The window gravity and attributes are set after the content view, and the attributes are
        // written back with setAttributes so the MATCH_PARENT width takes effect.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);   //此处可以设置dialog显示的位置
        dialog.setContentView(R.layout.cof_dialog);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = window.getAttributes();//获取dialog布局的参数
        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;         //高度
        // The window background comes from the alpha color resource instead of the default dialog
        // frame.
        window.setBackgroundDrawableResource(R.color.alpha);
        window.setAttributes(lp);
        final EditText edit = (EditText) dialog.findViewById(R.id .cof_dialog_edittext);
        edit.setFocusable(true);
        // Focus is requested before Tools.KeyBoard is asked to open the keyboard, so the keyboard
        // has a target field.
        edit.requestFocus();
        Tools.KeyBoard(edit, "open");
        MyTextView send = (MyTextView) dialog.findViewById(R.id.cof_dialog_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edit.getText().length() != 0) {
                    // requestCreateComment reads the text when it builds the request, before
                    // dismiss runs, so the input is captured while the dialog is still open.
                    requestCreateComment(index, edit);
                    dialog.dismiss();
                } else
                    Toast.makeText(contextActivity, "请输入评论内容", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();

    }

    /**
     * Posts a reply for the item at index. The server's returned reply object is given the
     * signed-in user's name locally, appended to that item's replies and shown by rebinding. The
     * index is the one captured when the dialog opened. On error nothing happens, so a failed
     * comment is silently dropped.
     */
    private void requestCreateComment(final int index, final EditText editText) {
        OkHttpClientManager.ResultCallback<MyResponse<UserIMFriendShowReplayModel>> callback = new OkHttpClientManager.ResultCallback<MyResponse<UserIMFriendShowReplayModel>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(MyResponse<UserIMFriendShowReplayModel> response) {
                UserIMFriendShowReplayModel userIMFriendShowReplayModel = response.getResultObj();
                // The reply's user name is set here because showComment prints that name in front
                // of each message.
                userIMFriendShowReplayModel.setRepalyUserName(MainActivity.user.getUserDetail().getName());
                circleOfFriendses.get(index).getUserIMFriendShowReplayModels().add(userIMFriendShowReplayModel);
                notifyDataSetChanged();
            }

        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserIM/CreateUserIMFriendShowReplay", callback, new OkHttpClientManager.Param("userIMFriendShowId", circleOfFriendses.get(index).getID()), new OkHttpClientManager.Param("repalyMessage", editText.getText().toString()), new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()));

    }

    /**
     * Posts a like for the item at index and adds it locally only when the result object is the
     * string "true". The local like carries the signed-in user's id and name, so the duplicate
     * check in showPopupWindow sees it at once. Any other reply, or an error, leaves the list
     * unchanged.
     */
    private void requestCreateLike(final int index) {
        OkHttpClientManager.ResultCallback<MyResponse<String>> callback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(MyResponse<String> response) {
                if (response.getResultObj().equals("true")) {
                    UserIMFriendShowLikeModel userIMFriendShowLikeModel = new UserIMFriendShowLikeModel();
                    userIMFriendShowLikeModel.setUserDetailId(MainActivity.user.getUserDetail().getID());
                    userIMFriendShowLikeModel.setName(MainActivity.user.getUserDetail().getName());
                    userIMFriendShowLikeModel.setUserIMFriendShowId(circleOfFriendses.get(index).getUserIMFriendShowId());
                    circleOfFriendses.get(index).getUserIMFriendShowLikeModels().add(userIMFriendShowLikeModel);
                    notifyDataSetChanged();
                }
            }

        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserIM/CreateUserIMFriendShowLike", callback, new OkHttpClientManager.Param("userIMFriendShowId", circleOfFriendses.get(index).getID()), new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()));
    }

    /**
     * Deletes the post at index, sending its ID as the searchKey parameter. The row is removed
     * only when the response status is 0; any other status leaves the list as it is, and an error
     * is only logged.
     */
    private void delete(final int index) {
       OkHttpClientManager.ResultCallback<MyResponse<String>> callback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("delete","error");
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                if(response.getStatus()==0){
                    // The removal uses the index captured when the delete was confirmed, and
                    // notifyDataSetChanged must follow so getCount and the rows match the shorter
                    // list.
                    circleOfFriendses.remove(index);
                    notifyDataSetChanged();
                }
            }

        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserIM/DeleteUserIMShow", callback, new OkHttpClientManager.Param("searchKey", circleOfFriendses.get(index).getID()));
    }

    /**
     * Caches the views of one inflated row so a recycled row can be filled again without repeating
     * the findViewById lookups.
     */
    class ViewHolder {
        GridLayout gridLayout;
        ImageView picture;
        ImageView userIcon;
        ImageView viewNumImg;
        ImageView menu;
        ImageView popupImageView;
        MyTextView userName;
        MyTextView address;
        MyTextView userTextContext;
        MyTextView time;
        MyTextView likeName;
        MyTextView viewNum;
        MyTextView delete;
        LinearLayout comments;
        LinearLayout likeLinear;
        LinearLayout likesAndComments;
        //视频缩略图
        ImageView videoThumbnail;

    }
}
