/*
 * Shows a list of comments for one estate, fetching up to twenty from the server. The host calls
 * setEstateDetails before the view is created, because onCreateView reads the estate name for the
 * title and loadComments reads its realty detail id. onCreateView builds the adapter from the
 * comments field, and every onStart posts a request whose response replaces that field and the
 * adapter's data. The back button and the back key hide the screen through MainActivity's
 * operator.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylatec.ibroker.adapter.MallMoreCommentAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.Comment;
import com.sylatec.ibroker.model.EstateDetails;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.List;

public class FragmentEstateAppraises extends MyFragment
{
    View rootView;
    ImageView btnBack;
    TextView title;
    ListView listView;
    MallMoreCommentAdapter adapter;
    EstateDetails estateDetails;

    List<Comment> comments;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.estate_appraises,container,false);

        ImageView customStatusBar = (ImageView)rootView.findViewById(R.id.estate_appraises_custom_status_bar);
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) customStatusBar.setVisibility(View.VISIBLE);

        btnBack = (ImageView)rootView.findViewById(R.id.estate_appraises_back);
        btnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MainActivity.instance.extraViewsOperater.hideFragmentEstateAppraises();
            }
        });

        title = (TextView)rootView.findViewById(R.id.estate_appraises_title);
        title.setText(estateDetails.getEstate().getName());

        listView = (ListView)rootView.findViewById(R.id.estate_appraises_lv);

        // On first creation no comments have been loaded yet, so the adapter starts from the
        // field's current value and receives the real list in loadComments.
        adapter = new MallMoreCommentAdapter(comments, getActivity());
        listView.setAdapter(adapter);

        return rootView;
    }

    public EstateDetails getEstateDetails()
    {
        return estateDetails;
    }

    public void setEstateDetails(EstateDetails estateDetails)
    {
        this.estateDetails = estateDetails;
    }


    @Override
    public void onStart()
    {
        super.onStart();

        // Loading in onStart rather than in onCreateView requests the comments again each time the
        // fragment is started, not only when its view is first built.
        loadComments();
    }

    void loadComments()
    {
        OkHttpClientManager.ResultCallback<MyResponse<List<Comment>>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<List<Comment>>>()
                {
                    // Errors are ignored, so the list keeps whatever it showed before.
                    @Override
                    public void onError(Request request, Exception e)
                    {

                    }

                    @Override
                    public void onResponse(MyResponse<List<Comment>> response)
                    {
                        // The response status is not inspected here; whatever resultObj holds
                        // replaces the whole list, both in the field and in the adapter.
                        comments = response.getResultObj();

                        adapter.setData(comments);

                        adapter.notifyDataSetChanged();
                    }
                };

        // searchKey carries the estate's realty detail id; index 0 with count 20 asks for the
        // first twenty comments, and no later page is requested.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/Realty/GetRealtyComments", resultCallback,
                new OkHttpClientManager.Param("searchKey", estateDetails.getEstate().getRealtyDetailId()),
                new OkHttpClientManager.Param("index", "0"),
                new OkHttpClientManager.Param("count", "20")
        );

    }

    @Override
    public void onKeyBack()
    {
        MainActivity.instance.extraViewsOperater.hideFragmentEstateAppraises();
    }
}
