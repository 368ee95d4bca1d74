/*
 * Shows the device's pictures in a three-column grid and lets the user pick up to nine of them for
 * a picture-and-text post. The chosen list is shared by three parts. Grid taps add or remove a
 * path, and the adapter dims chosen cells. The 完成 button copies the list into the draft from the
 * "cof" extra, opens the post screen with that draft and closes this screen.
 */
package com.sylatec.ibroker.cof;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sylatec.ibroker.model.CircleOfFriends;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to nine pictures of the device for a circle-of-friends post (the draft comes as "cof"); 完成 opens the
 * post screen with them as a picture-and-text post.
 */
public class COFChoosePictureActivity extends Activity {

    /**
     * Cap on chosen pictures; it also forms the counter text, which starts as 完成(0/9).
     */
    private static final int MAX_PICTURES = 9;

    /**
     * Chosen picture paths in tap order. A path appears at most once, because tapping a chosen
     * picture removes it instead of adding it again.
     */
    private final List<String> chosen = new ArrayList<String>();
    private Button done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final CircleOfFriends circleOfFriends = (CircleOfFriends) getIntent().getSerializableExtra("cof");
        final List<String> pictures = COFChooseBackgroundIconActivity.devicePictures(this);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        // The override dims a chosen cell each time the cell is bound. Recycled cells that scroll
        // back into view then show the right state, not only the cell that was tapped.
        grid.setAdapter(new COFChooseBackgroundIconActivity.PictureAdapter(this, pictures) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                view.setAlpha(chosen.contains(pictures.get(position)) ? 0.5f : 1f);
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = pictures.get(position);
                // remove returns true only when the path was already chosen, so one call both
                // tests and deselects. With 9 chosen, tapping a chosen picture drops the count to
                // 8; tapping an unchosen one shows the toast and leaves the count at 9.
                if (chosen.remove(path)) {
                    view.setAlpha(1f);
                } else if (chosen.size() < MAX_PICTURES) {
                    chosen.add(path);
                    view.setAlpha(0.5f);
                } else {
                    Toast.makeText(COFChoosePictureActivity.this, "最多选择" + MAX_PICTURES + "张图片", Toast.LENGTH_SHORT).show();
                }
                // Runs after every tap, including a refused one, so the button text always matches
                // chosen.size(), e.g. 完成(3/9) after three picks.
                done.setText("完成(" + chosen.size() + "/" + MAX_PICTURES + ")");
            }
        });
        // done is assigned here, before setContentView, so any grid tap finds it set.
        done = new Button(this);
        done.setText("完成(0/" + MAX_PICTURES + ")");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing chosen the button does nothing and the picker stays open.
                if (chosen.isEmpty()) {
                    return;
                }
                // A new list, so the draft holds its own copy of the paths in tap order.
                circleOfFriends.setImagePaths(new ArrayList<String>(chosen));
                Intent intent = new Intent(COFChoosePictureActivity.this, CreateCOFActivity2.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("cof", circleOfFriends);
                bundle.putInt("type", COFActivity.TYPE_IMAGE_AND_TEXT);
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing removes the picker, so going back from the post screen does not return
                // here.
                finish();
            }
        });
        // Height 0 with weight 1 gives the grid all the height the button leaves.
        content.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        content.addView(done);
        setContentView(content);
    }
}
