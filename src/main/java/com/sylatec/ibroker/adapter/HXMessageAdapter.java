/*
 * Turns a list of chat messages into list rows, picking one of ten row layouts by message type
 * (location, image, video, voice, text) and by whether the message was sent or received. getView
 * inflates a row through createViewByMessage and keeps its child views in a ViewHolder stored as
 * the row's tag. It then fills the row: a time stamp based on the gap to the previous message, and
 * the own avatar from preferences on sent rows. Received rows get the sender's avatar from a
 * server lookup on a background thread, and each type gets its own content and tap handlers. Sent
 * rows show a progress bar or failure mark from the message status and register a callback that
 * updates these on the UI thread.
 */
package com.sylatec.ibroker.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Spannable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylatec.ibroker.bean.IMUserInfo2;
import com.sylatec.ibroker.bean.IMUserInfo3;
import com.sylatec.ibroker.bean.MyResponse2;
import com.sylatec.ibroker.db.Model;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.main.emchat.ChatActivity;
import com.sylatec.ibroker.main.emchat.ChatLocationAddress;
import com.sylatec.ibroker.main.emchat.ChatShowVideoActivity;
import com.sylatec.ibroker.main.emchat.ChatUserDetail;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LJYImageLoader;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.SmileUtils;
import com.sylatec.ibroker.util.ToastShowUtils;
import com.sylatec.ibroker.util.Tools;
import com.sylatec.ibroker.util.VoicePlayClickListener;
import com.sylatec.ibroker.view.GifView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HXMessageAdapter extends BaseAdapter {


    /**
     * The same object as mContext, cast once in the constructor, so the context passed in must be
     * an Activity or construction throws ClassCastException. It starts the video screen and is
     * handed to VoicePlayClickListener.
     */
    private Activity activity;

    /**
     * Used for preferences, dp conversion, toasts and starting screens. It is also cast back to
     * Activity wherever work is posted with runOnUiThread.
     */
    private Context mContext;

    /**
     * Held by reference, not copied, so getCount, getItem and handlerTimeStamp always read the
     * caller's current list. handlerTimeStamp also reads the element before each position to
     * decide whether to show a time.
     */
    private List<EMMessage> messages;

    int chatType;

    /**
     * Inflater built from the constructor's context; createViewByMessage uses it for every new
     * row.
     */
    private LayoutInflater mInflate;

    /**
     * Set only by the four-argument constructor; the three-argument constructor leaves it null.
     */
    private String heIconStr;

    /**
     * Both constructors require an Activity context because of the cast below. This one also
     * stores an icon string.
     */
    public HXMessageAdapter(Context context, List<EMMessage> messages, String heIconStr, int chatType) {
        this.chatType = chatType;
        mContext = context;
        this.messages = messages;
        this.heIconStr = heIconStr;
        activity = (Activity) context;
        mInflate = LayoutInflater.from(context);
    }

    /**
     * Same setup as the four-argument constructor, without the icon string.
     */
    public HXMessageAdapter(Context context, List<EMMessage> messages, int chatType) {
        this.chatType = chatType;
        mContext = context;
        this.messages = messages;
        activity = (Activity) context;
        mInflate = LayoutInflater.from(context);
    }

    // 获取消息总数
    @Override
    public int getCount() {
        // The row count follows the live message list, so adding to the list and notifying the
        // adapter is enough to show new rows.
        return messages.size();
    }

    // 获取消息实体
    @Override
    public Object getItem(int position) {
        // Returns the EMMessage itself; getView casts it back to EMMessage.
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when messages are inserted or
        // removed ahead of a row.
        return position;
    }

    // 获取消息种类的总数
    @Override
    public int getViewTypeCount() {
        // Ten matches the ten MESSAGE_TYPE constants, which take the values 0 to 9 once each, the
        // range getItemViewType must stay within for recycling to work.
        return 10;
    }

    // 获取消息种类
    @Override
    public int getItemViewType(int position) {
        // Each of the five known types splits by direction into a distinct constant; for example,
        // a sent voice message gives MESSAGE_TYPE_SENT_VOICE, 5. Any other type returns -1, the
        // framework's value for ignored view types, so such rows are never recycled;
        // createViewByMessage still inflates the text layout for them.
        EMMessage message = messages.get(position);
        if (message.getType() == EMMessage.Type.LOCATION)
            return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_LOCATION
                    : MESSAGE_TYPE_SENT_LOCATION;
        if (message.getType() == EMMessage.Type.IMAGE)
            return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_IMAGE : MESSAGE_TYPE_SENT_IMAGE;
        if (message.getType() == EMMessage.Type.VOICE)
            return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE : MESSAGE_TYPE_SENT_VOICE;
        if (message.getType() == EMMessage.Type.VIDEO)
            return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO : MESSAGE_TYPE_SENT_VIDEO;
        if (message.getType() == EMMessage.Type.TXT)
            return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_TXT : MESSAGE_TYPE_SENT_TXT;
        else
            return -1;
    }


    /**
     * The API level annotation covers setMarginStart, which the red-bag branches call on the
     * avatar's layout params.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The own avatar path is read from preferences on every bind. It is shown on all sent
        // rows; an empty path is not handed to the loader, which would clear the row's default
        // avatar.
        final EMMessage message = (EMMessage) getItem(position);
        // The holder caches the child views of this row's layout. Which fields are set depends on
        // the message type that caused the row to be inflated.
        final ViewHolder holder;
        String iconAddress = SharedPreferencesUtil.getinstance(mContext).getString(SharedPreferencesUtil.MXICON);
        // A new row is inflated for the current message and its child views are looked up once. A
        // recycled row is only ever given to a message of the same view type, so its cached fields
        // match the layout it was built from.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = createViewByMessage(message);
            // Location rows need the address text but no image or voice views. A lookup failure is
            // logged and leaves the remaining fields null.
            if (message.getType() == EMMessage.Type.LOCATION) {
                try {
                    holder.timeStamp = (TextView) convertView.findViewById(R.id.location_time_stamp);
                    holder.icon = (ImageView) convertView.findViewById(R.id.location_icon);
                    holder.locationText = (TextView) convertView.findViewById(R.id.location_text);
                    holder.status = (ImageView) convertView.findViewById(R.id.location_status);
                    holder.sending = (ProgressBar) convertView.findViewById(R.id.location_sending);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (message.getType() == EMMessage.Type.IMAGE) {
                try {
                    holder.timeStamp = (TextView) convertView.findViewById(R.id.image_time_stamp);
                    holder.icon = (ImageView) convertView.findViewById(R.id.image_icon);
                    holder.status = (ImageView) convertView.findViewById(R.id.image_status);
                    holder.sending = (ProgressBar) convertView.findViewById(R.id.image_progressBar);
                    holder.image = (ImageView) convertView.findViewById(R.id.image_image);
                    holder.percent = (TextView) convertView.findViewById(R.id.image_percent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (message.getType() == EMMessage.Type.VOICE) {
                try {
                    holder.timeStamp = (TextView) convertView.findViewById(R.id.voice_time_stamp);
                    holder.icon = (ImageView) convertView.findViewById(R.id.voice_icon);
                    holder.voice = (ImageView) convertView.findViewById(R.id.voice);
                    holder.voiceLength = (TextView) convertView.findViewById(R.id.voice_length);
                    holder.voiceUnRead = (ImageView) convertView.findViewById(R.id.voice_unread);
                    holder.status = (ImageView) convertView.findViewById(R.id.voice_status);
                    holder.sending = (ProgressBar) convertView.findViewById(R.id.voice_sending);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (message.getType() != EMMessage.Type.VIDEO) {

                // Text rows also hold the gif view and red-bag views, so a text row can switch
                // between plain text, animated sticker and red-bag display on each bind.
                try {
                    holder.timeStamp = (TextView) convertView.findViewById(R.id.text_time_stamp);
                    holder.icon = (ImageView) convertView.findViewById(R.id.text_icon);
                    holder.textText = (TextView) convertView.findViewById(R.id.text_text);
                    holder.sending = (ProgressBar) convertView.findViewById(R.id.text_sending);
                    holder.status = (ImageView) convertView.findViewById(R.id.text_status);
                    holder.gifView = (GifView) convertView.findViewById(R.id.text_gif);
                    holder.redBagContainer = (LinearLayout) convertView.findViewById(R.id.red_bag_container);
                    holder.redBagCount = (TextView) convertView.findViewById(R.id.red_bag_count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (message.getType() == EMMessage.Type.VIDEO) {
                holder.timeStamp = (TextView) convertView.findViewById(R.id.video_time_stamp);
                holder.icon = (ImageView) convertView.findViewById(R.id.video_icon);
                holder.image = (ImageView) convertView.findViewById(R.id.video_Thumbnail);
                holder.videoLength = (TextView) convertView.findViewById(R.id.video_length);
                holder.videoPlayHandle = (ImageView) convertView.findViewById(R.id.video_play_handle);
                holder.sending = (ProgressBar) convertView.findViewById(R.id.video_progressBar);
                holder.status = (ImageView) convertView.findViewById(R.id.video_status);
            }
            // Storing the holder as the tag lets later binds of a recycled row skip every
            // findViewById call.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Final reference captured by the listeners and background tasks created below.
        final ViewHolder holderRef = holder;


        // A new listener is set on every bind. It replaces the previous one, so a recycled row's
        // avatar click always refers to the message now shown.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the static ChatActivity instance, so this adapter expects that
                // screen to be alive while rows are clicked.
                ChatActivity.instance.hideKeyboardIfActiveChat();
                SharedPreferencesUtil share = SharedPreferencesUtil.getinstance(mContext);
                String mxCode = share.getString(SharedPreferencesUtil.MXCODE);
                // The sender id is compared with the stored own code. On a match, the detail
                // screen opens at once from preference values with flag true; otherwise the
                // profile is fetched first and the screen opens from the server reply.
                if (message.getFrom().equals(mxCode)) {
                    Intent intent = new Intent(mContext, ChatUserDetail.class);
                    intent.putExtra("mxCode", mxCode);
                    intent.putExtra("mxNickName", share.getString(SharedPreferencesUtil.MXNICKNAME));
                    intent.putExtra("mxIcon", share.getString(SharedPreferencesUtil.MXICON));
                    intent.putExtra("flag", true);
                    intent.putExtra("mxPhone", share.getString(SharedPreferencesUtil.PHONE));
                    mContext.startActivity(intent);
                } else {
                    try {
                        // The detail screen opens only from inside searchChatUser2's response
                        // callback, so nothing opens if the lookup fails or finds nobody.
                        searchChatUser2(holderRef, message.getFrom());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

            }
        });


        // Messages of a type not listed here fall through the switch. Their row keeps only what
        // was set at inflation and the avatar listener.
        switch (message.getType()) {
            // 根据消息type显示item
            case LOCATION: // 位置消息
                // Received location rows get a time stamp, a sender avatar fetched in the
                // background, the address text and a tap that opens the map screen.
                if (message.direct() == EMMessage.Direct.RECEIVE) {


                    LogUtils.v("LOCATION:接收方向=" + message.getFrom());
                    handlerTimeStamp(message, position, holder);

                    // This branch uses the shared thread pool, while the other received branches
                    // start a new Thread through handlerIcon. Either way, searchChatUser sets the
                    // avatar only when its network callback arrives.
                    Model.getInstance().getGlobalThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                searchChatUser(holderRef, message);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    holder.locationText.setText(((EMLocationMessageBody) message.getBody()).getAddress());
                    // The tap reads the coordinates from the message body, not from captured
                    // locals, so it uses the body's values at click time.
                    holder.locationText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Double lat = ((EMLocationMessageBody) message.getBody()).getLatitude();
                            Double lan = ((EMLocationMessageBody) message.getBody()).getLongitude();
                            Intent intent = new Intent(mContext, ChatLocationAddress.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("myself", false);
                            intent.putExtra("lat", lat);
                            intent.putExtra("lan", lan);
                            intent.putExtra("address", ((EMLocationMessageBody) message.getBody()).getAddress());
                            // Only the received branch writes the coordinates into preferences, as
                            // strings, before starting the map screen with myself=false.
                            SharedPreferencesUtil.getinstance(mContext).setString(SharedPreferencesUtil.CHATDLATITUDE,
                                    String.valueOf(lat));
                            SharedPreferencesUtil.getinstance(mContext).setString(SharedPreferencesUtil.CHATDLONGITUDE,
                                    String.valueOf(lan));
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    // On sent location rows, a tap takes the address and coordinates from the
                    // message body. The coordinates are passed as doubles, as in the received
                    // branch.
                    handlerTimeStamp(message, position, holder);
                    if (iconAddress.length() > 0) Tools.displayImageByImageLoader(iconAddress, holder.icon);
                    holder.locationText.setText(((EMLocationMessageBody) message.getBody()).getAddress());
                    // handlerStatus shows the state the message has now. The callback set by
                    // handlerStatusAndSending then updates the same views on later status changes.
                    handlerStatus(message, holder);//设置发送状态
                    handlerStatusAndSending(message, holder);//设置发送状态
                    holder.locationText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ChatLocationAddress.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("myself", true);
                            intent.putExtra("address", ((EMLocationMessageBody) message.getBody()).getAddress());
                            intent.putExtra("lat", ((EMLocationMessageBody) message.getBody()).getLatitude());
                            intent.putExtra("lan", ((EMLocationMessageBody) message.getBody()).getLongitude());
                            mContext.startActivity(intent);
                        }
                    });

                }
                break;
            // Received images show the remote thumbnail. Tapping one opens the large view with no
            // local path.
            case IMAGE: // 图片消息
                if (message.direct() == EMMessage.Direct.RECEIVE) {
                    handlerTimeStamp(message, position, holder);

                    // Created but not started here; handlerIcon starts it.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                searchChatUser(holderRef, message);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    handlerIcon(message, holder, thread);
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                // getView runs on the UI thread, and runOnUiThread executes at
                                // once on that thread, so the display call starts during this
                                // bind. RGB_565 stores two bytes per pixel instead of four, and
                                // the thumbnail is cached in memory and on disk.
                                ImageLoader.getInstance().displayImage(
                                        ((EMImageMessageBody) message.getBody()).getThumbnailUrl(), holderRef.image,
                                        new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                                                .cacheInMemory(true).cacheOnDisk(true).build());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    // Only the thumbnail URL is passed; the local-path argument is null for
                    // received images.
                    holder.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                public void run() {
                                    ChatActivity.showBigImage(null,
                                            ((EMImageMessageBody) message.getBody()).getThumbnailUrl());
                                }
                            });
                        }
                    });
                } else {
                    // Sent images prefer the local file and fall back to the remote thumbnail when
                    // no local file exists.
                    handlerTimeStamp(message, position, holder);
                    if (iconAddress.length() > 0) Tools.displayImageByImageLoader(iconAddress, holder.icon);

                    // The progress percent view is hidden on every bind of a sent image.
                    holder.percent.setVisibility(View.GONE);

                    handlerStatus(message, holder);
                    handlerStatusAndSending(message, holder);
                    String filePath = ((EMImageMessageBody) message.getBody()).getLocalUrl();
                    if (filePath != null && new File(filePath).exists()) {
                        int degree = Tools.readPictureDegree(filePath);
                        if (degree != 0) {
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            // An inSampleSize of 2 halves each side of the decoded image. For
                            // example, a 4000×3000 file decodes to 2000×1500, a quarter of the
                            // pixels.
                            opts.inSampleSize = 2;
                            Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
                            Bitmap newBitmap = Tools.rotaingImageView(degree, bitmap);
                            holder.image.setImageBitmap(newBitmap);
                        } else {
                            ImageLoader.getInstance().displayImage("file://" + filePath, holder.image);
                        }

                    } else {
                        // No readable local file, for example after the file was deleted, so the
                        // remote thumbnail is loaded with the same caching options as received
                        // images.
                        ImageLoader.getInstance().displayImage(
                                ((EMImageMessageBody) message.getBody()).getThumbnailUrl(), holder.image,
                                new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                                        .cacheOnDisk(true).build());
                    }

                    // Both the local path and the thumbnail URL are handed to showBigImage, posted
                    // through runOnUiThread like the received branch.
                    holder.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                public void run() {
                                    ChatActivity.showBigImage(((EMImageMessageBody) message.getBody()).getLocalUrl(),
                                            ((EMImageMessageBody) message.getBody()).getThumbnailUrl());
                                }
                            });
                        }
                    });
                }

                break;
            // Both video branches share the same play handler and duration label; they differ in
            // where the thumbnail comes from and in the status views.
            case VIDEO: // 视频消息
                if (message.direct() == EMMessage.Direct.RECEIVE) {
                    handlerTimeStamp(message, position, holder);

                    // Background task that looks up the sender's avatar; handlerIcon starts it.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                searchChatUser(holderRef, message);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    handlerIcon(message, holder, thread);
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                ImageLoader.getInstance().displayImage(
                                        ((EMVideoMessageBody) message.getBody()).getThumbnailUrl(), holderRef.image,
                                        new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                                                .cacheInMemory(true).cacheOnDisk(true).build());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // The duration from the body is shown as is, followed by a double-prime mark.
                    holder.videoLength.setText(((EMVideoMessageBody) message.getBody()).getDuration() + "″");

                    // The play screen gets the local path, the secret and the remote URL together,
                    // read from the body at click time.
                    holder.videoPlayHandle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, ChatShowVideoActivity.class);
                            intent.putExtra("localpath",
                                    ((EMVideoMessageBody) message.getBody()).getLocalUrl());
                            intent.putExtra(
                                    "secret", ((EMVideoMessageBody) message.getBody()).getSecret());
                            intent.putExtra("remotepath",
                                    ((EMVideoMessageBody) message.getBody()).getRemoteUrl());

                            activity.startActivity(intent);
                        }
                    });

                } else {
                    // Sent videos use the own avatar and the status views.
                    handlerTimeStamp(message, position, holder);
                    if (iconAddress.length() > 0) Tools.displayImageByImageLoader(iconAddress, holder.icon);

                    handlerStatus(message, holder);
                    handlerStatusAndSending(message, holder);
                    holder.videoLength.setText(((EMVideoMessageBody) message.getBody()).getDuration() + "″");
                    // A local thumbnail file that exists is loaded with LJYImageLoader in FIFO
                    // order; otherwise the remote thumbnail is loaded through ImageLoader.
                    String filePath = ((EMVideoMessageBody) message.getBody()).getLocalThumb();
                    if (filePath != null && new File(filePath).exists()) {

                        LJYImageLoader.getInstance(1, LJYImageLoader.Type.FIFO).loadImage(filePath, holder.image);

                    } else {
                        ImageLoader.getInstance().displayImage(
                                ((EMVideoMessageBody) message.getBody()).getThumbnailUrl(), holder.image,
                                new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                                        .cacheOnDisk(true).build());
                    }
                    holder.videoPlayHandle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, ChatShowVideoActivity.class);
                            intent.putExtra("localpath", ((EMVideoMessageBody) message.getBody()).getLocalUrl());
                            intent.putExtra("secret", ((EMVideoMessageBody) message.getBody()).getSecret());
                            intent.putExtra("remotepath", ((EMVideoMessageBody) message.getBody()).getRemoteUrl());
                            activity.startActivity(intent);
                        }
                    });
                }
                break;
            // Voice bubbles widen with the recording length, up to a cap, and received ones show
            // an unread dot until the message is marked as listened.
            case VOICE: // 语音消息
                if (message.direct() == EMMessage.Direct.RECEIVE) {
                    handlerTimeStamp(message, position, holder);

                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                searchChatUser(holderRef, message);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Starts the avatar lookup thread created above.
                    handlerIcon(message, holder, thread);

                    // Received widths: a length of 20 or more gives 169dp, shorter ones 70 + 3 ×
                    // length dp. For example, length 10 gives 100dp and length 19 gives 127dp.
                    int length = ((EMVoiceMessageBody) message.getBody()).getLength();
                    holder.voiceLength.setText(length + "″");
                    ViewGroup.LayoutParams params = holder.voice.getLayoutParams();
                    if (length >= 20) {
                        params.width = Tools.dip2px(mContext, 169);
                    } else {
                        params.width = Tools.dip2px(mContext, 70 + length * 3);
                    }
                    holder.voice.setLayoutParams(params);

                    // The dot's visibility is set on every bind, so a recycled row never keeps the
                    // previous message's dot.
                    if (message.isListened())
                        holder.voiceUnRead.setVisibility(View.GONE);
                    else
                        holder.voiceUnRead.setVisibility(View.VISIBLE);


                    // The adapter itself is passed to the listener along with the bubble and
                    // unread dot, which lets playback change those views.
                    holder.voice.setOnClickListener(new VoicePlayClickListener(message, holder.voice,
                            holder.voiceUnRead, this, activity));

                } else {
                    handlerTimeStamp(message, position, holder);
                    if (iconAddress.length() > 0) Tools.displayImageByImageLoader(iconAddress, holder.icon);

                    // Sent widths grow faster than received ones: 70 + 5 × length dp below 20,
                    // capped at 170dp. For example, length 10 gives 120dp and length 19 gives
                    // 165dp.
                    int length = ((EMVoiceMessageBody) message.getBody()).getLength();
                    holder.voiceLength.setText(length + "″");
                    ViewGroup.LayoutParams params = holder.voice.getLayoutParams();
                    if (length >= 20) {
                        params.width = Tools.dip2px(mContext, 170);
                    } else {
                        params.width = Tools.dip2px(mContext, 70 + length * 5);
                    }
                    holder.voice.setLayoutParams(params);

                    handlerStatus(message, holder);
                    handlerStatusAndSending(message, holder);

                    holder.voice.setOnClickListener(new VoicePlayClickListener(message, holder.voice,
                            holder.voiceUnRead, this, activity));


                }
                break;
            // Text rows check two string attributes in order. A sticker id shows a gif; otherwise
            // a red-bag count shows the red-bag container; otherwise the body text is shown with
            // emoticons.
            case TXT: // 文本消息
                if (message.direct() == EMMessage.Direct.RECEIVE) {

                    handlerTimeStamp(message, position, holder);

                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                searchChatUser(holderRef, message);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    handlerIcon(message, holder, thread);
                    // When both attributes are present, the sticker wins because it is tested
                    // first.
                    String identification = message.getStringAttribute("em_expression_id", null);
                    String redBagCount = message.getStringAttribute("message_expression_red", null);
                    if (identification != null) {
                        holder.textText.setVisibility(View.GONE);
                        holder.redBagContainer.setVisibility(View.GONE);
                        holder.gifView.setVisibility(View.VISIBLE);
                        // The ids em1101 to em1124 each select one raw gif resource. The view
                        // types set visibility, then the switch sets the movie.
                        switch (identification) {
                            case "em1101"://猴子
                                holder.gifView.setMovieResource(R.raw.great_monkey17);
                                break;
                            case "em1102"://疑问
                                holder.gifView.setMovieResource(R.raw.great_monkey02);
                                break;
                            case "em1103"://庆祝
                                holder.gifView.setMovieResource(R.raw.great_monkey11);
                                break;
                            case "em1104"://眨眼
                                holder.gifView.setMovieResource(R.raw.great_monkey23);
                                break;
                            case "em1105"://笑到流眼泪
                                holder.gifView.setMovieResource(R.raw.great_monkey03);
                                break;
                            case "em1106"://信任
                                holder.gifView.setMovieResource(R.raw.great_monkey20);
                                break;
                            case "em1107"://微笑
                                holder.gifView.setMovieResource(R.raw.great_monkey09);
                                break;
                            case "em1108"://迷糊
                                holder.gifView.setMovieResource(R.raw.great_monkey24);
                                break;
                            case "em1109"://震惊
                                holder.gifView.setMovieResource(R.raw.great_monkey04);
                                break;
                            case "em1110"://抠鼻
                                holder.gifView.setMovieResource(R.raw.great_monkey12);
                                break;
                            case "em1111"://色
                                holder.gifView.setMovieResource(R.raw.great_monkey22);
                                break;
                            case "em1112"://生病
                                holder.gifView.setMovieResource(R.raw.great_monkey15);
                                break;
                            case "em1113"://可爱
                                holder.gifView.setMovieResource(R.raw.great_monkey14);
                                break;
                            case "em1114"://亲亲
                                holder.gifView.setMovieResource(R.raw.great_monkey21);
                                break;
                            case "em1115"://大惊
                                holder.gifView.setMovieResource(R.raw.great_monkey07);
                                break;
                            case "em1116"://大笑
                                holder.gifView.setMovieResource(R.raw.great_monkey01);
                                break;
                            case "em1117"://大哭
                                holder.gifView.setMovieResource(R.raw.great_monkey05);
                                break;
                            case "em1118"://顽皮
                                holder.gifView.setMovieResource(R.raw.great_monkey13);
                                break;
                            case "em1119"://委屈
                                holder.gifView.setMovieResource(R.raw.great_monkey06);
                                break;
                            case "em1120"://骄傲
                                holder.gifView.setMovieResource(R.raw.great_monkey16);
                                break;
                            case "em1121"://懒
                                holder.gifView.setMovieResource(R.raw.great_monkey10);
                                break;
                            case "em1122"://害羞
                                holder.gifView.setMovieResource(R.raw.great_monkey08);
                                break;
                            case "em1123"://打招呼
                                holder.gifView.setMovieResource(R.raw.great_monkey18);
                                break;
                            case "em1124"://加油
                                holder.gifView.setMovieResource(R.raw.great_monkey19);
                                break;
                            default:
                                break;
                        }

                    } else if (redBagCount != null) {
                        // The avatar's layout params are replaced with a 45dp square, centered
                        // vertically with a 5dp start margin. The dp values are converted with
                        // ChatActivity.instance's density.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Tools.dip2px(ChatActivity.instance, 45), Tools.dip2px(ChatActivity.instance, 45));
                        lp.gravity = Gravity.CENTER_VERTICAL;
                        lp.setMarginStart(Tools.dip2px(ChatActivity.instance, 5));
                        holder.icon.setLayoutParams(lp);
                        holder.textText.setVisibility(View.GONE);
                        holder.gifView.setVisibility(View.GONE);
                        holder.redBagContainer.setVisibility(View.VISIBLE);
                        holder.redBagCount.setText(redBagCount);
                    } else {
                        // SmileUtils.getSmiledText turns the body text into a Spannable, and the
                        // SPANNABLE buffer type keeps its spans on the TextView.
                        String txt = "" + ((EMTextMessageBody) message.getBody()).getMessage();
                        holder.gifView.setVisibility(View.GONE);
                        holder.redBagContainer.setVisibility(View.GONE);
                        holder.textText.setVisibility(View.VISIBLE);
                        Spannable span = SmileUtils.getSmiledText(mContext, txt);
                        holder.textText.setText(span, TextView.BufferType.SPANNABLE);
                    }

                    // Received text rows hide both status views directly and register no status
                    // callback.
                    holder.sending.setVisibility(View.GONE);
                    holder.status.setVisibility(View.GONE);
                } else {

                    // Sent text rows use the same three-way display as received ones, followed by
                    // the status views and callback.
                    handlerTimeStamp(message, position, holder);
                    if (iconAddress.length() > 0) Tools.displayImageByImageLoader(iconAddress, holder.icon);

                    String identification = message.getStringAttribute("em_expression_id", null);
                    String redBagCount = message.getStringAttribute("message_expression_red", null);
                    if (identification != null) {
                        holder.textText.setVisibility(View.GONE);
                        holder.redBagContainer.setVisibility(View.GONE);
                        holder.gifView.setVisibility(View.VISIBLE);
                        switch (identification) {
                            case "em1101"://猴子
                                holder.gifView.setMovieResource(R.raw.great_monkey17);
                                break;
                            case "em1102"://疑问
                                holder.gifView.setMovieResource(R.raw.great_monkey02);
                                break;
                            case "em1103"://庆祝
                                holder.gifView.setMovieResource(R.raw.great_monkey11);
                                break;
                            case "em1104"://眨眼
                                holder.gifView.setMovieResource(R.raw.great_monkey23);
                                break;
                            case "em1105"://笑到流眼泪
                                holder.gifView.setMovieResource(R.raw.great_monkey03);
                                break;
                            case "em1106"://信任
                                holder.gifView.setMovieResource(R.raw.great_monkey20);
                                break;
                            case "em1107"://微笑
                                holder.gifView.setMovieResource(R.raw.great_monkey09);
                                break;
                            case "em1108"://迷糊
                                holder.gifView.setMovieResource(R.raw.great_monkey24);
                                break;
                            case "em1109"://震惊
                                holder.gifView.setMovieResource(R.raw.great_monkey04);
                                break;
                            case "em1110"://抠鼻
                                holder.gifView.setMovieResource(R.raw.great_monkey12);
                                break;
                            case "em1111"://色
                                holder.gifView.setMovieResource(R.raw.great_monkey22);
                                break;
                            case "em1112"://生病
                                holder.gifView.setMovieResource(R.raw.great_monkey15);
                                break;
                            case "em1113"://可爱
                                holder.gifView.setMovieResource(R.raw.great_monkey14);
                                break;
                            case "em1114"://亲亲
                                holder.gifView.setMovieResource(R.raw.great_monkey21);
                                break;
                            case "em1115"://大惊
                                holder.gifView.setMovieResource(R.raw.great_monkey07);
                                break;
                            case "em1116"://大笑
                                holder.gifView.setMovieResource(R.raw.great_monkey01);
                                break;
                            case "em1117"://大哭
                                holder.gifView.setMovieResource(R.raw.great_monkey05);
                                break;
                            case "em1118"://顽皮
                                holder.gifView.setMovieResource(R.raw.great_monkey13);
                                break;
                            case "em1119"://委屈
                                holder.gifView.setMovieResource(R.raw.great_monkey06);
                                break;
                            case "em1120"://骄傲
                                holder.gifView.setMovieResource(R.raw.great_monkey16);
                                break;
                            case "em1121"://懒
                                holder.gifView.setMovieResource(R.raw.great_monkey10);
                                break;
                            case "em1122"://害羞
                                holder.gifView.setMovieResource(R.raw.great_monkey08);
                                break;
                            case "em1123"://打招呼
                                holder.gifView.setMovieResource(R.raw.great_monkey18);
                                break;
                            case "em1124"://加油
                                holder.gifView.setMovieResource(R.raw.great_monkey19);
                                break;
                            default:
                                break;
                        }

                    } else if (redBagCount != null) {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Tools.dip2px(ChatActivity.instance, 45), Tools.dip2px(ChatActivity.instance, 45));
                        lp.gravity = Gravity.CENTER_VERTICAL;
                        lp.setMarginStart(Tools.dip2px(ChatActivity.instance, 5));
                        holder.icon.setLayoutParams(lp);
                        holder.textText.setVisibility(View.GONE);
                        holder.gifView.setVisibility(View.GONE);
                        holder.redBagContainer.setVisibility(View.VISIBLE);
                        holder.redBagCount.setText(redBagCount);
                    } else {
                        String txt = "" + ((EMTextMessageBody) message.getBody()).getMessage();
                        holder.gifView.setVisibility(View.GONE);
                        holder.redBagContainer.setVisibility(View.GONE);
                        holder.textText.setVisibility(View.VISIBLE);
                        Spannable span = SmileUtils.getSmiledText(mContext, txt);
                        holder.textText.setText(span, TextView.BufferType.SPANNABLE);
                    }

                    // Sets the current status views, then registers the callback for later
                    // changes, in the same order as the other sent branches.
                    handlerStatus(message, holder);
                    handlerStatusAndSending(message, holder);
                }

                break;
        }

        // The same view is returned whether it was freshly inflated or recycled; the tag holds its
        // holder in both cases.
        return convertView;
    }

    /**
     * 设置发送状态，包括成功，失败，发送中
     *
     * @param message
     * @param holder
     */
    private void handlerStatus(EMMessage message, ViewHolder holder) {
        // SUCCESS hides both views, FAIL shows only the status mark and INPROGRESS shows only the
        // progress bar. Any other status leaves both views as they were, which on a recycled row
        // is the previous message's state.
        try {
            switch (message.status()) {
                case SUCCESS:
                    holder.sending.setVisibility(View.GONE);
                    holder.status.setVisibility(View.GONE);
                    break;
                case FAIL:
                    holder.sending.setVisibility(View.GONE);
                    holder.status.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS:
                    holder.sending.setVisibility(View.VISIBLE);
                    holder.status.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理失败或成功的状态的发送
     *
     * @param message
     * @param holder
     */
    private void handlerStatusAndSending(final EMMessage message, final ViewHolder holder) {
        // The callback captures this bind's holder. Each method posts its view change through
        // runOnUiThread, so the views are touched on the UI thread whatever thread reports the
        // status.
        message.setMessageStatusCallback(new EMCallBack() {

            @Override
            public void onSuccess() {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            holder.sending.setVisibility(View.GONE);
                            holder.status.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                });
            }

            @Override
            public void onError(int code, String error) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            holder.sending.setVisibility(View.GONE);
                            holder.status.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                });

            }

            // The progress value and status text are not shown; any progress report just shows the
            // bar and hides the mark.
            @Override
            public void onProgress(int progress, String status) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            holder.sending.setVisibility(View.VISIBLE);
                            holder.status.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                });
            }

        });
    }

    /**
     * 处理时间戳
     */
    private void handlerTimeStamp(EMMessage message, int position, ViewHolder holder) {
        // The first row always shows its time. Later rows show it only when the gap to the
        // previous message is at least 30 whole seconds, using integer division. For example, a
        // gap of 29,999 ms gives 29 and hides the time, while 30,000 ms gives 30 and shows it. A
        // negative gap also hides it. The time is formatted as month/day hour:minute in the
        // default locale and time zone.
        if (position == 0) {
            holder.timeStamp.setVisibility(View.VISIBLE);
            holder.timeStamp.setText(new SimpleDateFormat("MM/dd HH:mm").format(new Date(message.getMsgTime())));
        } else {

            // 两条消息时间离得如果稍长，显示时间
            if ((message.getMsgTime() - messages.get(position - 1).getMsgTime()) / 1000 < 30) {
                holder.timeStamp.setVisibility(View.GONE);
            } else {
                holder.timeStamp.setVisibility(View.VISIBLE);
                holder.timeStamp.setText(new SimpleDateFormat("MM/dd HH:mm").format(new Date(message.getMsgTime())));
            }
        }
    }

    //根据环信id搜索聊天着
    private void searchChatUser(ViewHolder holder, EMMessage message) throws UnsupportedEncodingException {

        // Looks up the sender by id and, on a hit, shows the first returned user's photo in the
        // given holder's avatar. A result other than 1 is ignored, and an empty list shows a
        // toast.
        OkHttpClientManager.ResultCallback<MyResponse2<IMUserInfo2>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse2<IMUserInfo2>>() {

            @Override
            public void onError(Request request, Exception e) {
                LogUtils.v("ChatListFriendAdapter------searchChatUser----------error");
                e.printStackTrace();
            }

            @Override
            public void onResponse(final MyResponse2<IMUserInfo2> response) {
                if (response.getResult() == 1) {// 能找到此好友

                    try {
                        if (response.getObj().size() > 0) {
                            // The photo URL is the photo host prefix joined with the photo path
                            // from the reply.
                            Tools.displayImageByImageLoader(OkHttpClientManager.photoip+response.getObj().get(0).getPhoto(), holder.icon);
                        } else {
                            ToastShowUtils.show(mContext, "未查找到相关信息！", 5);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        };

        // The sender id goes in the single query parameter, which the endpoint matches against
        // either an id or a phone number.
        ArrayList<NameValuePair> baseParams = new ArrayList<>();
        baseParams.add(new BasicNameValuePair("mxCodeorTophone", message.getFrom()));
        // getAsyn returns without waiting; the avatar changes only when resultCallback runs.
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "getMxUserInfos", baseParams, resultCallback);

    }

    //根据环信id搜索聊天着
    private void searchChatUser2(final ViewHolder holder, final String mxCode) throws UnsupportedEncodingException {

        // Same endpoint as searchChatUser, but a hit opens the detail screen instead of setting an
        // avatar. Any exception while building the screen is caught and logged, so no screen
        // opens.
        OkHttpClientManager.ResultCallback<MyResponse2<IMUserInfo3>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse2<IMUserInfo3>>() {

            @Override
            public void onError(Request request, Exception e) {
                LogUtils.v("ChatListFriendAdapter------searchChatUser----------error");
                e.printStackTrace();
            }

            @Override
            public void onResponse(final MyResponse2<IMUserInfo3> response) {
                int result = response.getResult();
                try {
                    if (result == 1) {// 能找到此好友
                        if (response.getObj().size() > 0) {

                            Intent intent = new Intent(mContext, ChatUserDetail.class);
                            // flag is true only when the local contact table already has an entry
                            // for this id, telling the detail screen whether the user is a saved
                            // contact.
                            IMUserInfo3 m = Model.getInstance().getDbManager().getContactTableDao().getContactByHx(mxCode);
                            if (m != null) {
                                intent.putExtra("flag", true);
                            } else {
                                intent.putExtra("flag", false);
                            }
                            intent.putExtra("mxCode", mxCode);
                            // All detail fields come from the first entry of the reply, the same
                            // entry searchChatUser uses for the avatar.
                            intent.putExtra("mxPhone", response.getObj().get(0).getPhone());
                            intent.putExtra("mxNickName", response.getObj().get(0).getNickName());
                            intent.putExtra("mxIcon", response.getObj().get(0).getPhoto());
                            intent.putExtra("mxName", response.getObj().get(0).getName());
                            intent.putExtra("mxDev_type", response.getObj().get(0).getDev_type());
                            intent.putExtra("mxChannel_id", response.getObj().get(0).getChanel_id());
                            mContext.startActivity(intent);

                        } else {
                            ToastShowUtils.show(mContext, "未查找到相关信息！", 5);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        ArrayList<NameValuePair> baseParams = new ArrayList<>();
        baseParams.add(new BasicNameValuePair("mxCodeorTophone", mxCode));
        // Sends the id being clicked, not a message's sender field, so it works for any code the
        // caller passes.
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "getMxUserInfos", baseParams, resultCallback);
    }

    /**
     * 处理头像
     */
    private void handlerIcon(EMMessage message, ViewHolder holder, Thread thread) {
        // Starts the avatar lookup thread passed in by the received branches; each bind of such a
        // row starts a new thread.
        thread.start();
    }

    /**
     * 根据消息生成View
     *
     * @param message
     * @return
     */
    private View createViewByMessage(EMMessage message) {
        // Inflating with a null parent means the XML root's layout attributes are not applied when
        // the row is created.
        switch (message.getType()) {
            case LOCATION:
                return message.direct() == EMMessage.Direct.RECEIVE ? mInflate.inflate(
                        R.layout.row_received_location, null) : mInflate.inflate(R.layout.row_sent_location, null);

            case IMAGE:
                return message.direct() == EMMessage.Direct.RECEIVE ? mInflate
                        .inflate(R.layout.row_received_picture, null) : mInflate
                        .inflate(R.layout.row_sent_picture, null);

            case VIDEO:
                return message.direct() == EMMessage.Direct.RECEIVE ? mInflate
                        .inflate(R.layout.row_received_video, null) : mInflate
                        .inflate(R.layout.row_sent_video, null);
            case VOICE:
                return message.direct() == EMMessage.Direct.RECEIVE ? mInflate
                        .inflate(R.layout.row_received_voice, null) : mInflate
                        .inflate(R.layout.row_sent_voice, null);

            // TXT and any type not listed above use the text layouts. This matches getView's text
            // branch, which looks up ids for any non-video type outside the first three.
            default:
                return message.direct() == EMMessage.Direct.RECEIVE ? mInflate.inflate(
                        R.layout.row_received_message, null) : mInflate
                        .inflate(R.layout.row_sent_message, null);
        }
    }

    /**
     * Only the fields that belong to the inflated layout are set; the others stay null, so each
     * getView branch reads only the fields of its own type.
     */
    class ViewHolder {
        TextView timeStamp;// 消息时间戳
        ImageView icon;// 头像

        ImageView image;// 缩略图
        TextView percent;// 进度
        ImageView videoPlayHandle;// 播放视频的图标

        TextView locationText;// 定位

        TextView videoLength;// 视频时长
        ProgressBar sending;// 发送进度
        ImageView status;// 消息状态

        ImageView voice;// 语音内容
        ImageView voiceUnRead;// 语音未读icon
        TextView voiceLength;// 语音时长
        TextView textText;// 文本消息内容

        GifView gifView;// gif展示
        LinearLayout redBagContainer;
        TextView redBagCount;
    }

    // 文本消息
    public static final int MESSAGE_TYPE_RECV_TXT = 8;

    /**
     * The ten constants take each value from 0 to 9 once, as getViewTypeCount's 10 requires.
     * Received types are even and sent types odd: location 0/1, image 2/3, voice 4/5, video 6/7
     * and text 8/9.
     */
    public static final int MESSAGE_TYPE_SENT_TXT = 9;

    // 图片消息
    public static final int MESSAGE_TYPE_SENT_IMAGE = 3;
    public static final int MESSAGE_TYPE_RECV_IMAGE = 2;

    // 语音消息
    public static final int MESSAGE_TYPE_SENT_VOICE = 5;
    public static final int MESSAGE_TYPE_RECV_VOICE = 4;

    // 视频消息
    public static final int MESSAGE_TYPE_SENT_VIDEO = 7;
    public static final int MESSAGE_TYPE_RECV_VIDEO = 6;

    // 发送位置消息
    public static final int MESSAGE_TYPE_SENT_LOCATION = 1;
    // 接收位置消息
    public static final int MESSAGE_TYPE_RECV_LOCATION = 0;


}
