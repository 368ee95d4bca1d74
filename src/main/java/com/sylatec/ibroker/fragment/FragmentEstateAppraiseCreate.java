/*
 * Lets the user write a comment on the estate held in estateDetails and post it to the server. The
 * host must call setEstateDetails before confirm is pressed, because createAppraise reads the
 * estate's realty detail id from it. Confirm checks the trimmed text, shows a loading dialog and
 * posts the comment with the current user's detail id. On status 0 it reloads the estate fragment
 * and closes this screen through MainActivity's extraViewsOperater. The back button and the back
 * key close the screen the same way.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.EstateDetails;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.squareup.okhttp.Request;

public class FragmentEstateAppraiseCreate extends MyFragment
{
    View rootView;
    ImageView btnBack;
    EditText appraiseInput;
    TextView btnConfirm;
    ImageView iconAnonymous;

    EstateDetails estateDetails;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.estate_appraise_create,container,false);

        ImageView customStatusBar = (ImageView)rootView.findViewById(R.id.estate_appraise_create_custom_status_bar);
        // The custom status bar image is made visible only on KitKat and later; on older versions
        // it keeps whatever visibility the layout gives it.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) customStatusBar.setVisibility(View.VISIBLE);

        btnBack = (ImageView)rootView.findViewById(R.id.estate_appraise_create_back);
        btnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Hides this screen through the shared operator on MainActivity; onKeyBack makes
                // the same call, so both ways out behave alike.
                MainActivity.instance.extraViewsOperater.hideFragmentEstateAppraiseCreate();
            }
        });

        appraiseInput = (EditText)rootView.findViewById(R.id.estate_appraise_create_input);

        btnConfirm = (TextView)rootView.findViewById(R.id.estate_appraise_create_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                createAppraise();
            }
        });

        iconAnonymous = (ImageView)rootView.findViewById(R.id.estate_appraise_create_icon_anonymous);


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

    public void createAppraise()
    {
        // Trimming makes input of only spaces count as empty, e.g. "   " becomes "" and is
        // rejected by the check below with a short toast.
        String appraiseTxt = appraiseInput.getText().toString().trim();
        if( "".equals(appraiseTxt) )
        {
            Toast.makeText(MainActivity.instance, "请输入评论内容", Toast.LENGTH_SHORT).show();
            return;
        }


        // Both callbacks dismiss the dialog, so it closes on a network error and on any response,
        // whatever its status.
        final LoadingDialog dialog = new LoadingDialog(MainActivity.instance);
        dialog.show();

        OkHttpClientManager.ResultCallback<MyResponse<Object>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<Object>>()
                {
                    @Override
                    public void onError(Request request, Exception e)
                    {
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(MyResponse<Object> response)
                    {
                        // Only status 0 counts as success; any other status just closes the dialog
                        // and leaves this screen open with the typed text still in place.
                        if( response.getStatus() == 0 )
                        {
                            // Reloads the estate fragment's data first, then hides this screen.
                            MainActivity.instance.extraViewsOperater.fragmentEstate.reLoadData();
                            MainActivity.instance.extraViewsOperater.hideFragmentEstateAppraiseCreate();
                        }

                        dialog.dismiss();
                    }
                };



        // Posts three form params: the realty detail id of the estate given to setEstateDetails,
        // the logged-in user's detail id from MainActivity.user, and the trimmed comment text.
        OkHttpClientManager.postAsyn( OkHttpClientManager.ip + "/api/Realty/CreateRealtyComments", resultCallback,
                new OkHttpClientManager.Param("realtyDetailId", estateDetails.getEstate().getRealtyDetailId()),
                new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()),
                new OkHttpClientManager.Param("comments", appraiseTxt) );

    }



    @Override
    public void onKeyBack()
    {
        MainActivity.instance.extraViewsOperater.hideFragmentEstateAppraiseCreate();
    }
}
