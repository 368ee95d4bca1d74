/*
 * Lays out ILVBRoom entries as a grid of three thumbnails per list row, and sends a tap either
 * into a live room or to an external video player. getCount turns the room count into a row count,
 * and getView maps row position p to rooms 3p, 3p+1 and 3p+2, hiding the second and third slots
 * when the list runs out. Each thumbnail's play or replay badge and its click action depend on the
 * room's status: 1 enters the room through the owning LiveActivity, and 0 opens the recorded video
 * URL. The activity given to the constructor supplies the window size, starts intents and handles
 * room entry.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.sylatec.ibroker.ilvb.activity.LiveActivity;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.ILVBRoom;
import com.sylatec.ibroker.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class LiveStarAdapter extends BaseAdapter {
    LiveActivity context;
    List<ILVBRoom> rooms = new ArrayList<>();

    public LiveStarAdapter(LiveActivity context){
        this.context = context;
    }

    public void setData(List<ILVBRoom> rooms){
        // The list reference is replaced and the log reports its size; no refresh is triggered
        // here.
        this.rooms = rooms;
        Log.i("ibroker","rooms::size=="+rooms.size());
    }

    // Each row shows up to three rooms; a partially filled last row still counts.
    @Override
    public int getCount() {
        // Worked values: 0 rooms give 0 rows, 2 rooms give 1, 3 give (3+2)/3 = 1, and 7 give
        // (7+2)/3 = 3; the +2 rounds the division up.
        return rooms.size()==0?0:(rooms.size()<3?1:((rooms.size()+2)/3));
    }

    @Override
    public ILVBRoom getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so all three slots
        // are set up from scratch each time.
        View view = View.inflate(MainActivity.instance, R.layout.live_star_item,null);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int mWindowWidth = wm.getDefaultDisplay().getWidth();
        // Rows are as wide as the screen and one third as tall, which gives three square cells; on
        // a 1080-pixel-wide display each row is 1080 by 360.
        view.setLayoutParams(new AbsListView.LayoutParams(mWindowWidth,mWindowWidth/3));
        ImageView pic1 = (ImageView) view.findViewById(R.id.live_star_item_pic1);
        ImageView play1 = (ImageView) view.findViewById(R.id.live_star_item_play1);
        ImageView pic2 = (ImageView) view.findViewById(R.id.live_star_item_pic2);
        ImageView play2 = (ImageView) view.findViewById(R.id.live_star_item_play2);
        ImageView pic3 = (ImageView) view.findViewById(R.id.live_star_item_pic3);
        ImageView play3 = (ImageView) view.findViewById(R.id.live_star_item_play3);
        // The first slot is always filled, because getCount only yields row p when at least 3p+1
        // rooms exist; for example, with 7 rooms row 2 starts at index 6.
        final ILVBRoom ilvbRoom1 = rooms.get(position*3);
        // Any status other than 1 shows the replay badge, though only status 0 has a click action
        // below.
        if (ilvbRoom1.getIlVBRoomStatus() == 1){
            play1.setImageResource(R.mipmap.ilvb_star_item_play);
        }else {
            play1.setImageResource(R.mipmap.ilvb_star_item_replay);
        }
        Tools.displayImageByImageLoader(ilvbRoom1.getIcon(),pic1);
        pic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ilvbRoom1.getIlVBRoomStatus() == 0 ){
                    // A missing or empty recording URL shows a short toast instead of starting an
                    // activity.
                    if (ilvbRoom1.getRecVideoURL() != null && ilvbRoom1.getRecVideoURL().length() > 0){
                        Uri uri = Uri.parse(ilvbRoom1.getRecVideoURL());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Log.v("URI:::::::::", uri.toString());
                        // The URI is typed as video/mp4 so the system resolves an app that can
                        // play it.
                        intent.setDataAndType(uri, "video/mp4");
                        context.startActivity(intent);
                    }else{
                        Toast.makeText(context,"数据有误",Toast.LENGTH_SHORT).show();
                    }
                } else if (ilvbRoom1.getIlVBRoomStatus() == 1){
                    // Live rooms are handed to the activity, which joins them as an audience
                    // member.
                    context.audienceEnterRoom(ilvbRoom1);
                }
            }
        });

        // With 7 rooms, row 2 fails this check (7 > 7 is false), so the second and third slots are
        // hidden.
        if(rooms.size() > position*3+1){
            final ILVBRoom ilvbRoom2 = rooms.get(position*3+1);
            pic2.setVisibility(View.VISIBLE);
            play2.setVisibility(View.VISIBLE);
            if (ilvbRoom2.getIlVBRoomStatus() == 1){
                play2.setImageResource(R.mipmap.ilvb_star_item_play);
            }else {
                play2.setImageResource(R.mipmap.ilvb_star_item_replay);
            }
            Tools.displayImageByImageLoader(ilvbRoom2.getIcon(),pic2);
            pic2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ilvbRoom2.getIlVBRoomStatus() == 0 ){
                        // Unlike the first slot, this toast shows the URL before the check, and an
                        // empty URL leads to no further action.
                        Toast.makeText(context,"播放视频::"+ilvbRoom2.getRecVideoURL(),Toast.LENGTH_SHORT).show();
                        if (ilvbRoom2.getRecVideoURL() != null && ilvbRoom2.getRecVideoURL().length() > 0){
                            Uri uri = Uri.parse(ilvbRoom2.getRecVideoURL());
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Log.v("URI:::::::::", uri.toString());
                            intent.setDataAndType(uri, "video/mp4");
                            context.startActivity(intent);
                        }
                    } else if (ilvbRoom2.getIlVBRoomStatus() == 1){
                        context.audienceEnterRoom(ilvbRoom2);
                    }
                }
            });
        }else {
            // Hidden slots use GONE so they take no space in the row.
            pic2.setVisibility(View.GONE);
            play2.setVisibility(View.GONE);
        }

        // The third slot needs index 3p+2 to exist; for example, row 2 needs 9 rooms.
        if(rooms.size() > position*3+2){
            final ILVBRoom ilvbRoom3 = rooms.get(position*3+2);
            pic3.setVisibility(View.VISIBLE);
            play3.setVisibility(View.VISIBLE);
            if (ilvbRoom3.getIlVBRoomStatus() == 1){
                play3.setImageResource(R.mipmap.ilvb_star_item_play);
            }else {
                play3.setImageResource(R.mipmap.ilvb_star_item_replay);
            }
            Tools.displayImageByImageLoader(ilvbRoom3.getIcon(),pic3);
            pic3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ilvbRoom3.getIlVBRoomStatus() == 0 ){
                        Toast.makeText(context,"播放视频::"+ilvbRoom3.getRecVideoURL(),Toast.LENGTH_SHORT).show();
                        if (ilvbRoom3.getRecVideoURL() != null && ilvbRoom3.getRecVideoURL().length() > 0){
                            Uri uri = Uri.parse(ilvbRoom3.getRecVideoURL());
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Log.v("URI:::::::::", uri.toString());
                            intent.setDataAndType(uri, "video/mp4");
                            context.startActivity(intent);
                        }
                    } else if (ilvbRoom3.getIlVBRoomStatus() == 1){
                        context.audienceEnterRoom(ilvbRoom3);
                    }
                }
            });
        }else {
            pic3.setVisibility(View.GONE);
            play3.setVisibility(View.GONE);
        }

        return view;
    }

}
