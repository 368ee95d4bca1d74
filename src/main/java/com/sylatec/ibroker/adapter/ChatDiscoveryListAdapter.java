/*
 * Binds a feed of posts into list rows: author avatar and name, Base64-decoded text, either a
 * picture block (one image or a grid) or a link card to a house listing, then location, a
 * shortened date and a like and comment area. Each row action (like, unlike, comment, delete, open
 * profile, image or listing) sends a request through OkHttpClientManager.getAsyn. Its callback
 * then edits the shared mUsers entry at the captured position and redraws. Likes and comments
 * share each post's FhMxenter list and are told apart by type "0" and "1". The mPopupWindow field
 * is set when the like/comment popup opens and is dismissed by the like, unlike and comment
 * callbacks, so those calls assume the popup was shown first. Deleting a post is reported to the
 * owner through DeleteDiscoveryItemInterface, which must be set with setDeleteDiscoveryItem before
 * a delete succeeds.
 */
package com.sylatec.ibroker.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sylatec.ibroker.bean.Estate;
import com.sylatec.ibroker.bean.FhDiscoveryBean;
import com.sylatec.ibroker.bean.FhMxenter;
import com.sylatec.ibroker.bean.FhMxphoto;
import com.sylatec.ibroker.bean.FhUser;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.ResultBean;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.main.broker.ProjectDetailActivity;
import com.sylatec.ibroker.main.emchat.ChatShowLoadImage;
import com.sylatec.ibroker.main.emchat.ChatUserDetail;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.ToastShowUtils;
import com.sylatec.ibroker.util.Tools;
import com.sylatec.ibroker.view.ExpandGridView;
import com.sylatec.ibroker.view.MyListView;
import com.sylatec.ibroker.view.TouchImageView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChatDiscoveryListAdapter extends BaseAdapter {
    /**
     * Backing list for every row. The constructor, refresh and updateData replace it with the
     * caller's list object. Network callbacks look entries up by position when the reply arrives,
     * not when the request was made.
     */
    private List<FhDiscoveryBean> mUsers=new ArrayList<>();
    private Context mContext;
    /**
     * Holds the popup opened most recently by a like/comment button. The like, unlike and comment
     * callbacks all dismiss this same instance.
     */
    private PopupWindow mPopupWindow;
    /**
     * Reassigned on every getView call, so it refers to the comment adapter of the row bound most
     * recently. The delete-comment listener and setInfoComment read this field, not an adapter of
     * their own.
     */
    private ChatDiscoveryListNextAdapter nextAdapter;
    /**
     * Listing returned by the most recent getHouseInfo reply and handed to ProjectDetailActivity.
     */
    private Estate estate;
    /**
     * Keeps the caller's list object itself. A later clear() in refresh or updateData therefore
     * empties that same list.
     */
    public ChatDiscoveryListAdapter(Context context,
                                    List<FhDiscoveryBean> users) {
        this.mContext = context;
        this.mUsers=users;
    }

    /**
     * Clears the currently held list, then adopts users when it is non-null. With null, the
     * adapter keeps its now-empty list and shows no rows. The clear acts on the list held before
     * the call, so whoever passed that earlier list sees it emptied too.
     */
    public void refresh(List<FhDiscoveryBean> users) {
        this.mUsers.clear();
        if (users!=null) {
            // A list size is never negative, so any non-null list is adopted here.
            if (users.size() >= 0) {
                this.mUsers = users;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Redraws after entries in mUsers have been changed in place, as the network callbacks do.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null backing list counts as zero rows.
        return mUsers ==null?0: mUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return mUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids change whenever rows shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        // These lists are created anew on each bind and captured by the listeners below. A
        // recycled row therefore never shares them with the post it showed before.
        List<String> likeNames=new ArrayList<>();
        final List<FhMxenter> likeRetrys=new ArrayList<>();
        final List<FhMxphoto> mGridData= new ArrayList<>();
        final List<String> images = new ArrayList<>();
        // Views are looked up once per inflated row and cached in the holder stored as the view's
        // tag. Recycled rows skip the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext,
                    R.layout.chat_discovery_friend_group_item, null);
            holder.photo = (ImageView) convertView
                    .findViewById(R.id.chat_discovery_friend_item_icon);
            holder.name = (TextView) convertView
                    .findViewById(R.id.chat_discovery_friend_item_name);
            holder.content = (TextView) convertView
                    .findViewById(R.id.chat_discovery_friend_item_content);
            holder.article_singlepic=(ImageView)convertView
                    .findViewById(R.id.chat_discovery_friend_item_content_singlepic);
            holder.article_mulpic = (ExpandGridView)convertView
                    .findViewById(R.id.chat_discovery_friend_item_content_mulpic);
            holder.article_picture = (LinearLayout)convertView
                    .findViewById(R.id.chat_discovery_friend_item_article_pic);
            holder.article_singlepic =(ImageView)convertView
                    .findViewById(R.id.chat_discovery_friend_item_content_singlepic);
            holder.article_link = (LinearLayout)convertView
                    .findViewById(R.id.chat_discovery_friend_item_link);
            holder.article_link_pic =(ImageView)convertView
                    .findViewById(R.id.chat_discovery_friend_item_link_singlepic);
            holder.article_link_title =(TextView) convertView
                    .findViewById(R.id.chat_discovery_friend_item_link_title);
            holder.article_link_address =(TextView) convertView
                    .findViewById(R.id.chat_discovery_friend_item_link_address);
            holder.address=(TextView) convertView
                    .findViewById(R.id.chat_discovery_friend_item_content_address);
            holder.article_create_time=(TextView)convertView
                    .findViewById(R.id.chat_discovery_friend_item_content_createtime);
            holder.article_like_comment=(ImageView)convertView
                    .findViewById(R.id.chat_discovery_friend_item_like_icon);

            holder.like_ll=(LinearLayout)convertView
                    .findViewById(R.id.chat_discovery_friend_item_like_list);
            holder.like_names=(TextView)convertView
                    .findViewById(R.id.chat_discovery_friend_item_like_list_names);

            holder.retryList=(MyListView) convertView
                    .findViewById(R.id.chat_discovery_friend_item_retry_list);
            holder.retryll=(LinearLayout) convertView
                    .findViewById(R.id.chat_discovery_friend_item_retry_list_flag);

            holder.chat_discovery=(EditText) convertView
                    .findViewById(R.id.chat_discovery_text_edit);

            holder.input=(LinearLayout) convertView
                    .findViewById(R.id.chart_discovery_bar_bottom);
            holder.send_button=(TextView) convertView
                    .findViewById(R.id.chat_discovery_send_retry);
            holder.delete_item=(TextView) convertView
                    .findViewById(R.id.chat_discovery_friend_item_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A new grid adapter on every bind means the grid starts empty. Rows without several
        // photos keep no leftovers from a recycled row.
        final  ChatDiscoveryListGridAdapter gridAdapter = new ChatDiscoveryListGridAdapter(mContext, mGridData);
        holder.article_mulpic.setAdapter(gridAdapter);
        // Overwrites the shared nextAdapter field. Only right after this line is it certain to
        // belong to this row.
        nextAdapter=new ChatDiscoveryListNextAdapter(mContext,likeRetrys);
        holder.retryList.setAdapter(nextAdapter);

        nextAdapter.setDeleteDiscoveryItemCommnet(new ChatDiscoveryListNextAdapter.DeleteDiscoveryItemCommnetInterface() {
            @Override
            public void deleteDiscoveryItemComment(int poti) {
                // poti must be a valid index into likeRetrys. An index at or past its size makes
                // remove throw IndexOutOfBoundsException.
                if (likeRetrys.size()>0){
                    LogUtils.v("poti="+poti);
                    // Example: FhMxenter holds [like A, comment B, like C, comment D], so
                    // likeRetrys is [B, D]. poti 1 removes D here, and the object removal below
                    // leaves [A, B, C] in the post.
                    FhMxenter removedEnter = likeRetrys.remove(poti);
                    if (likeRetrys.size() > 0) {
                        LogUtils.v("---------------评论条数：" + likeRetrys.size());
                        holder.retryll.setVisibility(View.VISIBLE);
                    } else {
                        holder.retryll.setVisibility(View.GONE);
                    }
                    nextAdapter.refresh(likeRetrys);
                    // The comment list holds both likes (type "0") and comments (type "1"), and
                    // poti indexes the filtered comment list, so the entry itself is removed.
                    mUsers.get(position).getFhMxenter().remove(removedEnter);
                    // Rebinding rebuilds likeRetrys from the edited FhMxenter list, so every row
                    // matches the data.
                    notifyDataSetChanged();
                }
            }
        });

        // The listeners below read userInfo when clicked, so they see any like state or id changed
        // by earlier callbacks on the same object.
        final FhDiscoveryBean userInfo = mUsers.get(position);
        likeNames.clear();
        likeRetrys.clear();
        holder.article_like_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View popupView=LayoutInflater.from(mContext)
                        .inflate(R.layout.chat_discovery_friend_item_popupwindow, null);
                LinearLayout like=(LinearLayout) popupView
                        .findViewById(R.id.chat_discovery_friend_item_conment_like);
                LinearLayout comment=(LinearLayout) popupView
                        .findViewById(R.id.chat_discovery_friend_item_comment_comment);
                TextView likeText=(TextView) popupView
                        .findViewById(R.id.chat_discovery_friend_item_conment_likeflag);
                // Being focusable and outside-touchable, with a background drawable set, lets a
                // tap outside the popup or the back key close it.
                mPopupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,true);
                mPopupWindow.setFocusable(true);
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mPopupWindow.setOutsideTouchable(true);
                // 获取xoff
                popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int mShowMorePopupWindowWidth = popupView.getMeasuredWidth();
                int xoff = -mShowMorePopupWindowWidth;
                // 获取弹出窗口的高度
                int viewHeight = popupView.getMeasuredHeight();
                // 设置PopupWindow相对点赞按钮的显示位置
                int yoff = -viewHeight;
                // showAsDropDown offsets from the anchor's bottom-left corner. Negative width and
                // height put the popup left of the like button with its bottom at the button's
                // bottom. Example: a popup measuring 300 by 120 px is shown with offsets (-300,
                // -120).
                mPopupWindow.showAsDropDown(holder.article_like_comment, xoff, yoff);
                // The label is chosen when the popup opens. If the like state changes while it is
                // open, the label is not updated.
                if (userInfo.isEnterYes()) {
                    likeText.setText("取消");
                }else {
                    likeText.setText("赞");
                }
                like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                // An already-liked post is unliked using the stored like-entry id (EnterId).
                // Otherwise a like is sent for the post id. The popup stays open until the server
                // replies, and the callbacks dismiss it.
                if (userInfo.isEnterYes()) {
                    try {
                        setInfoNoLike(userInfo.getEnterId(), holder.like_ll, holder.like_names, position);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        setInfoLike(userInfo.getId(), holder.like_ll, holder.like_names, position);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                    }
                });
                comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                 // The popup is closed before the comment dialog opens. setInfoComment later calls
                 // dismiss on the same, already closed popup.
                 mPopupWindow.dismiss();
                      showIconSetMenu(userInfo,position);
                    }
                });
            }
        });
        // Only the author's own posts show a delete button.
        if (userInfo.isMyself()){
            holder.delete_item.setVisibility(View.VISIBLE);
        }else {
            holder.delete_item.setVisibility(View.GONE);
        }
        holder.delete_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs only after the user confirms. The confirm button closes the
                // dialog, then sends the delete request for this post.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("您是否确定删除本条信息？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        try {
                            deleteItemData(userInfo.getId(),position);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
        String name = "";
        // The display name prefers the trimmed name, then the trimmed nickname, else an empty
        // string. Both getters must return non-null here, because trim is called on them directly.
        if (userInfo.getFhUser().getName().trim().length() > 0) {
            name = userInfo.getFhUser().getName().trim();
        } else if (userInfo.getFhUser().getNickname().trim().length() > 0) {
            name = userInfo.getFhUser().getNickname().trim();
        } else {
            name = "";
        }
        // set nickname
        holder.name.setText(name);
        // Avatar URL is the photoip prefix plus the stored relative path. The default avatar shows
        // while loading and on failure.
        Glide
                .with(mContext)
                .load(OkHttpClientManager.photoip + userInfo.getFhUser().getPhoto())
                .centerCrop()
                .placeholder(R.mipmap.default_avatar)
                .error(R.mipmap.default_avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.photo);
        // Opens the author's profile with the code, names and photo as extras. The phone extra is
        // empty and flag is true.
        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mxCode=userInfo.getFhUser().getMxCode();
                String mxNickName=userInfo.getFhUser().getNickname();
                String mxName=userInfo.getFhUser().getName();
                String mxIcon=userInfo.getFhUser().getPhoto();
                Intent intent =new Intent(mContext, ChatUserDetail.class);
                intent.putExtra("mxCode",mxCode);
                intent.putExtra("mxPhone","");
                intent.putExtra("mxNickName",mxNickName);
                intent.putExtra("mxIcon",mxIcon);
                intent.putExtra("mxName",mxName);
                intent.putExtra("flag",true);
                mContext.startActivity(intent);
            }
        });
        String mxContent = "";
        // Post text is stored Base64-encoded and decoded for display. getContent must not return
        // null, since it is trimmed directly.
        if (userInfo.getContent().trim().length() > 0) {
            mxContent = Tools.base64ToString(userInfo.getContent().trim());
        } else {
            mxContent = "";
        }
        holder.content.setText(mxContent);
        // Type 0 shows the picture block and type 1 the link card. For any other value, neither
        // branch runs, so both sections keep the visibility left by the row's previous bind.
        if (userInfo.getContenttype()==0){
            holder.article_picture.setVisibility(View.VISIBLE);
            holder.article_link.setVisibility(View.GONE);
            // Exactly one photo uses the single ImageView, and tapping it opens the viewer with a
            // one-item list. More than one fills the grid. None hides both.
            if (userInfo.getFhMxphoto().size()==1){
                images.clear();
                images.add(userInfo.getFhMxphoto().get(0).getPhoto());
                holder.article_singlepic.setVisibility(View.VISIBLE);
                holder.article_mulpic.setVisibility(View.GONE);
                Glide
                        .with(mContext)
                        .load(OkHttpClientManager.photoip+userInfo.getFhMxphoto().get(0).getPhoto())
                        .centerCrop()
                        .placeholder(R.mipmap.default_avatar)
                        .error(R.mipmap.default_avatar)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.article_singlepic);
                holder.article_singlepic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ChatShowLoadImage.class);
                        // images is an ArrayList, which implements Serializable, so the cast
                        // succeeds.
                        intent.putExtra("datas", (Serializable) images);
                        mContext.startActivity(intent);
                    }
                });
            }else {
                if (userInfo.getFhMxphoto().size()>1){
                    holder.article_singlepic.setVisibility(View.GONE);
                    holder.article_mulpic.setVisibility(View.VISIBLE);
                    // The grid adapter is refreshed with this bind's own list, so the grid shows
                    // exactly this post's photos.
                    mGridData.clear();
                    mGridData.addAll(userInfo.getFhMxphoto());
                    gridAdapter.refresh(mGridData);
                }else {
                    holder.article_singlepic.setVisibility(View.GONE);
                    holder.article_mulpic.setVisibility(View.GONE);
                }
            }
        }else {
            if (userInfo.getContenttype()==1){
                holder.article_picture.setVisibility(View.GONE);
                holder.article_link.setVisibility(View.VISIBLE);
                // A link post may carry no listing. Glide.clear then cancels any load still
                // pending into the recycled ImageView before the default image is set, so a
                // previous post's thumbnail cannot land later.
                if (userInfo.getFhHouseNew()!=null){
                    Glide
                            .with(mContext)
                            .load(OkHttpClientManager.photoip+userInfo.getFhHouseNew().getThumbnail())
                            .centerCrop()
                            .placeholder(R.mipmap.default_avatar)
                            .error(R.mipmap.default_avatar)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.article_link_pic);
                    holder.article_link_title.setText(userInfo.getFhHouseNew().getCompanyName());
                    holder.article_link_address.setText(userInfo.getFhHouseNew().getAddress());
                }else {
                    Glide.clear(holder.article_link_pic);
                    holder.article_link_pic.setImageResource(R.mipmap.default_avatar);
                    holder.article_link_title.setText("");
                    holder.article_link_address.setText("");
                }
                // Only users whose stored ISBROKER flag equals "1" fetch the listing. Others get a
                // toast, and a link post without a listing does nothing.
                holder.article_link.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String isBroker = SharedPreferencesUtil.getinstance(mContext).getString(SharedPreferencesUtil.ISBROKER);
                            if("1".equals(isBroker)){
                                if (userInfo.getFhHouseNew()!=null) {
                                    getHouseInfo(userInfo.getFhHouseNew().getId());
                                }
                            }else{
                                ToastShowUtils.show(mContext,"您不是经纪人，不能访问！",5);
                            }

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        // Type "0" entries are likes and contribute a name: the user's name, or the nickname when
        // the name is null or empty. Type "1" entries are comments. Any other type is ignored.
        if (userInfo.getFhMxenter() != null) {
            if (userInfo.getFhMxenter().size() > 0) {
                likeNames.clear();
                likeRetrys.clear();
                List<FhMxenter> mXenterList = userInfo.getFhMxenter();
                for (int i = 0; i < mXenterList.size(); i++) {
                    if ("0".equals(mXenterList.get(i).getType())) {
                        if (mXenterList.get(i).getFhUser().getName() != null &&
                                mXenterList.get(i).getFhUser().getName().length() > 0) {
                            likeNames.add(mXenterList.get(i).getFhUser().getName());
                        } else {
                            likeNames.add(mXenterList.get(i).getFhUser().getNickname());
                        }
                    } else if ("1".equals(mXenterList.get(i).getType())) {
                            likeRetrys.add(mXenterList.get(i));
                    }
                }
                if (likeNames.size() > 0) {
                    LogUtils.v("---------------点赞个数：" + likeNames.size());
                    holder.like_ll.setVisibility(View.VISIBLE);
                    // List.toString gives "[A, B]", and stripping the brackets leaves "A, B". Any
                    // bracket inside a name is stripped as well.
                    holder.like_names.setText(likeNames.toString().replace("[", "").replace("]", ""));
                    holder.like_names.setTextColor(ContextCompat.getColor(mContext, R.color.text_light_blue));
                } else {
                    holder.like_ll.setVisibility(View.GONE);
                }
                if (likeRetrys.size() > 0) {
                    LogUtils.v("---------------评论条数：" + likeRetrys.size());
                    holder.retryll.setVisibility(View.VISIBLE);
                    nextAdapter.updateData(likeRetrys);
                } else {
                    holder.retryll.setVisibility(View.GONE);
                }
            } else {
                holder.like_ll.setVisibility(View.GONE);
                holder.retryll.setVisibility(View.GONE);
            }
        }else {
            holder.like_ll.setVisibility(View.GONE);
            holder.retryll.setVisibility(View.GONE);
        }
        if (userInfo.getAddress().trim().length()>0){
            holder.address.setVisibility(View.VISIBLE);
            holder.address.setText(userInfo.getAddress().trim());
        }else {
            holder.address.setVisibility(View.GONE);
        }
        if (userInfo.getCreateDate().trim().length()>0){
            holder.article_create_time.setVisibility(View.VISIBLE);
            String time=userInfo.getCreateDate().trim();
            // Removes every run of four digits followed by a hyphen, so a value shaped "YYYY-MM-DD
            // hh:mm" is shown as "MM-DD hh:mm".
            String time1=time.replaceAll("[0-9]{4}-","");
            holder.article_create_time.setText(time1);
        }else {
            holder.article_create_time.setVisibility(View.GONE);
        }

        return convertView;
    }
    /**
     * Cached view references for one row, created once per inflated view and reused through the
     * view's tag.
     */
    private class ViewHolder {
        private ImageView photo;
        private TextView name;
        private TextView content;
        private ImageView article_singlepic;
        private ExpandGridView article_mulpic;
        private LinearLayout article_picture;
        private LinearLayout article_link;
        private ImageView article_link_pic;
        private TextView article_link_title;
        private TextView article_link_address;
        private ImageView article_like_comment;
        private TextView address;
        private TextView article_create_time;

        private LinearLayout like_ll;
        private TextView like_names;

        private MyListView retryList;
        private LinearLayout retryll;

        private EditText chat_discovery;

        private LinearLayout input;
        private TextView send_button;
        private TextView delete_item;
    }

    /**
     * Sends cancelEnter with the like entry's id. On success it clears the post's like flag and
     * id, closes the popup and takes the user's like out of FhMxenter. It then rewrites the
     * liked-by views passed in directly instead of rebinding the list. The user's own like is
     * found by comparing each like's name with the stored MXNAME.
     */
    private void setInfoNoLike(String id, final LinearLayout like_ll, final TextView like_names, final int position)
            throws UnsupportedEncodingException {
        OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                // On failure, only the popup is closed; the like state stays as it was.
                mPopupWindow.dismiss();
            }

            @Override
            public void onResponse(MyResponse<ResultBean> response) {
                if (response.getResult() == 1) {
                    if (response.getObj() != null) {
                        mUsers.get(position).setEnterYes(false);
                        mUsers.get(position).setEnterId("");
                        mPopupWindow.dismiss();
                        List<FhMxenter> mFhMxenter = mUsers.get(position).getFhMxenter();
                        List<String> list = new ArrayList<>();
                        // Example with likes [A, Me, B]. At i=0, A is added. At i=1, Me is
                        // removed, shifting B to index 1, and the bound check lets B be added. The
                        // loop ends at size 2, and the views show "A, B".
                        if (mFhMxenter.size()>1) {
                            for (int i = 0; i < mFhMxenter.size(); i++) {
                                if ("0".equals(mFhMxenter.get(i).getType())) {
                                    if (mFhMxenter.get(i).getFhUser().getName().equals(SharedPreferencesUtil.getinstance(mContext)
                                            .getString(SharedPreferencesUtil.MXNAME))) {
                                        mFhMxenter.remove(i);
                                    }
                                    if (i < mFhMxenter.size()) {
                                        list.add(mFhMxenter.get(i).getFhUser().getName());
                                    }
                                }
                            }
                            if (list.size() > 0) {
                                like_ll.setVisibility(View.VISIBLE);
                                like_names.setText(list.toString().replace("[", "").replace("]", ""));
                            } else {
                                like_ll.setVisibility(View.GONE);
                            }
                        }else {
                            // With at most one entry, that entry is taken to be the user's own
                            // like. It is removed without checking its type or name, and the
                            // liked-by row is hidden.
                            if (mFhMxenter.size()>0) {
                                mFhMxenter.remove(0);
                            }
                            like_ll.setVisibility(View.GONE);
                        }

                    }
                }
            }
        };
        ArrayList<NameValuePair> baseParams = new ArrayList<>();
        baseParams.add(new BasicNameValuePair("id", id));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "cancelEnter", baseParams, resultCallback);
    }

    // 赞
    private void setInfoLike(String contentId, final LinearLayout like_ll, final TextView like_names, final int position)
            throws UnsupportedEncodingException {
        // Sends saveMxUserEnter with type "0" and the user's phone. The reply object is the new
        // like's id, stored as EnterId for a later unlike and as the id of a new type-"0" entry
        // named after MXNAME. Liked-by names are then rebuilt from all type-"0" entries and
        // written into the views passed in.
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                mPopupWindow.dismiss();
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                if (response.getResult() == 1) {
                    if (response.getObj() != null) {
                        List<String> list = new ArrayList<>();
                        mUsers.get(position).setEnterYes(true);
                        mUsers.get(position).setEnterId(response.getObj());
                        FhMxenter mxenter=new FhMxenter();
                        mxenter.setId(response.getObj());
                        mxenter.setType("0");
                        FhUser mFhUser=new FhUser();
                        mFhUser.setName(SharedPreferencesUtil.getinstance(mContext).getString(SharedPreferencesUtil.MXNAME));
                        mxenter.setFhUser(mFhUser);
                        mUsers.get(position).getFhMxenter().add(mxenter);
                        mPopupWindow.dismiss();
                        List<FhMxenter> mFhMxenter = mUsers.get(position).getFhMxenter();
                        if (mFhMxenter.size() > 0) {
                            list.clear();
                            for (int i = 0; i < mFhMxenter.size(); i++) {
                                LogUtils.v("mFhMxenter.get(i).getType()==" + mFhMxenter.get(i).getType());
                                if ("0".equals(mFhMxenter.get(i).getType())) {
                                    list.add(mFhMxenter.get(i).getFhUser().getName());
                                }
                            }
                            // Two or more names are joined with commas. Exactly one can only be
                            // the like just added, so the stored MXNAME is shown.
                            if (list.size() >= 2) {
                                like_ll.setVisibility(View.VISIBLE);
                                like_names.setText(list.toString().replace("[", "").replace("]", ""));
                            } else if (list.size() > 0) {
                                like_ll.setVisibility(View.VISIBLE);
                                like_names.setText(SharedPreferencesUtil.getinstance(mContext).getString(SharedPreferencesUtil.MXNAME));
                            } else {
                                like_ll.setVisibility(View.GONE);
                            }
                        } else {
                            like_ll.setVisibility(View.GONE);
                        }
                    }
                }
            }
        };
        ArrayList<NameValuePair> baseParams = new ArrayList<>();
        baseParams.add(new BasicNameValuePair("contentId", contentId));
        baseParams.add(new BasicNameValuePair("type", "0"));
        baseParams.add(new BasicNameValuePair("phone", SharedPreferencesUtil.getinstance(mContext).getString(SharedPreferencesUtil.PHONE)));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "saveMxUserEnter", baseParams, resultCallback);
    }

    /**
     * Posts a comment through the same endpoint as likes. type comes from the caller ("1" from the
     * comment dialog), and retry is the already Base64-encoded text. On success it appends a
     * type-"1" entry marked as the user's own, still holding the encoded text. Hiding the keyboard
     * casts mContext, so the adapter must be built with an Activity.
     */
    private void setInfoComment(String contentId, String retry, String type, final int position)
            throws UnsupportedEncodingException {
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
             mPopupWindow.dismiss();
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                if (response.getResult() == 1) {
                    if (response.getObj() != null) {
                        ToastShowUtils.show(mContext,"评论成功！",5);
                        mPopupWindow.dismiss();
                        Tools.hideKeyboardActivity((Activity) mContext);
                        FhMxenter mxenter=new FhMxenter();
                        mxenter.setId(response.getObj());
                        mxenter.setType("1");
                        mxenter.setMyself(true);
                        FhUser mFhUser=new FhUser();
                        mxenter.setRetry(retry);
                        mFhUser.setName(SharedPreferencesUtil.getinstance(mContext).getString(SharedPreferencesUtil.MXNAME));
                        mxenter.setFhUser(mFhUser);
                        mUsers.get(position).getFhMxenter().add(mxenter);
                        LogUtils.v("评论成功->mUsers.get(position).getFhMxenter()="+mUsers.get(position).getFhMxenter().size());
                        // nextAdapter gets the full FhMxenter list, likes included. The
                        // notifyDataSetChanged that follows rebinds the rows and replaces it with
                        // the filtered comments.
                        nextAdapter.refresh(mUsers.get(position).getFhMxenter());
                        notifyDataSetChanged();
                    }
                }
            }
        };
        ArrayList<NameValuePair> baseParams = new ArrayList<>();
        baseParams.add(new BasicNameValuePair("contentId", contentId));
        baseParams.add(new BasicNameValuePair("retry", retry));
        baseParams.add(new BasicNameValuePair("type", type));
        baseParams.add(new BasicNameValuePair("phone", SharedPreferencesUtil.getinstance(mContext).getString(SharedPreferencesUtil.PHONE)));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "saveMxUserEnter", baseParams, resultCallback);
    }

    /**
     * Fetches one listing by id with findHouseOne and, on success, opens ProjectDetailActivity
     * with it. Failures are ignored. putExtra requires Estate to be Serializable or Parcelable.
     */
    private void getHouseInfo(String id)
            throws UnsupportedEncodingException {
        OkHttpClientManager.ResultCallback<MyResponse<Estate>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<Estate>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(MyResponse<Estate> response) {
                if (response.getResult() == 1) {
                    if (response.getObj() != null) {
                        estate=null;
                        estate = response.getObj();
                        Intent intent=new Intent(mContext,ProjectDetailActivity.class);
                        intent.putExtra("estate", estate);
                        mContext.startActivity(intent);
                    }
                }
            }
        };
        ArrayList<NameValuePair> baseParams = new ArrayList<>();
        baseParams.add(new BasicNameValuePair("id", id));
        baseParams.add(new BasicNameValuePair("phone", SharedPreferencesUtil.getinstance(mContext).getString(SharedPreferencesUtil.PHONE)));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "findHouseOne", baseParams, resultCallback);
    }

    /**
     * Sends deleteContent for the post. On success it only asks the registered listener to remove
     * the row at position; mUsers is left to that listener. The listener must have been set, or
     * the call fails with a NullPointerException.
     */
    private void deleteItemData(String id,final int position)
            throws UnsupportedEncodingException {
        OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                    e.printStackTrace();
            }
            @Override
            public void onResponse(MyResponse<ResultBean> response) {
                if (response.getResult() == 1) {
                    if (response.getObj() != null) {
                        deleteDiscoveryItem.deleteDiscoveryItem(position);
                    }
                }
            }
        };
        ArrayList<NameValuePair> baseParams = new ArrayList<>();
        baseParams.add(new BasicNameValuePair("id", id));
        baseParams.add(new BasicNameValuePair("phone", SharedPreferencesUtil.getinstance(mContext).getString(SharedPreferencesUtil.PHONE)));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "deleteContent", baseParams, resultCallback);
    }
    /**
     * Clears the currently held list, then adopts the new one, with no null check. getCount treats
     * a null list as empty.
     */
    public void updateData(List<FhDiscoveryBean> mUsers1) {
        mUsers.clear();
        mUsers=mUsers1;
        notifyDataSetChanged();
    }

    /**
     * Shows an image in a full-screen, transparent-background dialog using a zoomable
     * TouchImageView. A tap closes it, and a long press only logs and consumes the event.
     */
    private void showIconPreview(String url) {
        View iconPreview = LayoutInflater.from(mContext).inflate(R.layout.big_image_preview, null);
        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(iconPreview);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(lp);
        dialog.show();

        TouchImageView v = (TouchImageView) iconPreview.findViewById(R.id.big_image_preview);

        // Placeholder and error images come from the takephoto library's resources, not this
        // app's.
        Glide
                .with(mContext)
                .load(url)
                .fitCenter()
                .placeholder(com.jph.takephoto.R.mipmap.ic_launcher)
                .error(com.jph.takephoto.R.mipmap.ic_launcher)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(v);
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LogUtils.v("显示大图片");
                return true;
            }
        });
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Opens a bottom-anchored, full-width dialog holding a comment input.
     * SOFT_INPUT_ADJUST_NOTHING stops the window from resizing for the keyboard. resetSendMsgRl
     * then raises the input bar by the keyboard's height instead.
     */
    private void showIconSetMenu(final FhDiscoveryBean userInfo, final int position) {
        View iconSetMenu = LayoutInflater.from(mContext).inflate(R.layout.chat_discovery_retry_dialog, null);
        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(iconSetMenu);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        WindowManager.LayoutParams lp = window.getAttributes();

        Rect rect = new Rect();
        window.setGravity(Gravity.BOTTOM);
        View view1 = window.getDecorView();
        view1.getWindowVisibleDisplayFrame(rect);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.dialogddsd);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(lp);
        dialog.show();

        final LinearLayout mLL = (LinearLayout) iconSetMenu.findViewById(R.id.rl_bottom);
        final EditText mEditText = (EditText) iconSetMenu.findViewById(R.id.chat_discovery_text_edit1_retry);
        // Casts mContext, so this works only when the adapter was built with an Activity.
        resetSendMsgRl(mLL, (Activity) mContext);
        TextView mTextView = (TextView) iconSetMenu.findViewById(R.id.chat_discovery_send1_retry);

        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setFocusable(true);
                mEditText.setFocusableInTouchMode(true);
                mEditText.requestFocus();
                String sendInfo = mEditText.getText().toString().trim();
                // Text that is empty after trimming only shows a toast. Otherwise the dialog
                // closes and the text is sent Base64-encoded as a type-"1" comment on this post.
                if ("".equals(sendInfo) == false && sendInfo.length() > 0) {
                    try {
                        dialog.dismiss();
                        setInfoComment(userInfo.getId(), Tools.stringToBase64(sendInfo), "1",position);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastShowUtils.show(mContext, "评论内容不能为空！", 5);
                }
            }
        });

    }
    /**
     * On every layout pass of the activity's decor view, the part of the screen covered below the
     * visible frame is applied as the bar's bottom margin. Example: screen height 1920 with a
     * visible bottom of 1100 gives a margin of 820. With the keyboard closed, the bottom is 1920
     * and the margin is 0. Each call adds another listener to the same decor view.
     */
    private void resetSendMsgRl(final LinearLayout rlContent, final Activity mActivity) {
        final View decorView = mActivity.getWindow().getDecorView();
        decorView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        decorView.getWindowVisibleDisplayFrame(r);

                        int screenHeight = getScreenHeight(mActivity);
                        int heightDifference = screenHeight - r.bottom;

                        LinearLayout.LayoutParams mBtnParams = (LinearLayout.LayoutParams) rlContent
                                .getLayoutParams();
                        mBtnParams.setMargins(0, 0, 0, heightDifference);
                        rlContent.requestLayout();

                    }
                });
    }
    /**
     * Returns the default display's height in pixels, as reported by getMetrics, for the margin
     * calculation in resetSendMsgRl.
     */
    private int getScreenHeight(final Activity mActivity) {
        WindowManager manager = mActivity.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);

        return outMetrics.heightPixels;
    }
    /**
     * Receives the position of a post the server confirmed as deleted. It is null until
     * setDeleteDiscoveryItem is called.
     */
    private DeleteDiscoveryItemInterface deleteDiscoveryItem;
    public interface DeleteDiscoveryItemInterface{
        void deleteDiscoveryItem(int position);
    }

    /**
     * Must be called before any delete succeeds, because deleteItemData calls this listener
     * without a null check.
     */
    public void setDeleteDiscoveryItem(DeleteDiscoveryItemInterface deleteDiscoveryItemInterface){
        this.deleteDiscoveryItem=deleteDiscoveryItemInterface;
    }
}
