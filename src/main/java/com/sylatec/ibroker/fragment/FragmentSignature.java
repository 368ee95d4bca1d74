/*
 * Edits the user's signature, showing a live count of remaining characters and capping the text at
 * num characters. onCreateView opens the keyboard on the editor, pre-fills it from the "signature"
 * argument, and adds a TextWatcher that updates the counter and trims input past the cap. The
 * confirm button closes the keyboard, updates the profile label, closes the sheet and calls
 * upLoadSignature. upLoadSignature posts the text to UpdateUserDetail; success stores the server's
 * signature in MainActivity.user, and failure restores the label from that cached value. Every
 * exit path closes the keyboard before hiding the sheet.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.UserDetails;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.squareup.okhttp.Request;

public class FragmentSignature extends MyFragment{
    View rootView;
    ImageView btnBack;
    EditText signatureEditer;
    TextView signatureTextManager;
    TextView signatureEntry;
    /**
     * This is the maximum length in characters. The counter shows num minus the current length, so
     * 12 typed characters show 5.
     */
    int num = 17;

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.signature,container,false);

        ImageView customStatusBar = (ImageView)rootView.findViewById(R.id.signature_custom_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            customStatusBar.setVisibility(View.VISIBLE);
        }
        //*************************标题栏*************************
        btnBack = (ImageView) rootView.findViewById(R.id.signature_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The soft keyboard is closed first so it is not left open after the editor is
                // hidden.
                Tools.KeyBoard(signatureEditer, "close");
                MainActivity.instance.extraViewsOperater.hideFragmentSignature();
            }
        });

        signatureEditer = (EditText) rootView.findViewById(R.id.signature_editer);
        signatureEditer.requestFocus();//获取焦点
        Tools.KeyBoard(signatureEditer,"open");
        //获取原有签名初始化editer
        String signature = getArguments().getString("signature");
        // When the argument equals this fixed string, the editor starts empty instead of showing
        // that text as a signature.
        if (signature.equals("尚未设定")){
            signatureEditer.setText(null);
        }else{
            signatureEditer.setText(signature);
        }

        signatureTextManager = (TextView) rootView.findViewById(R.id.signature_text_manager);

        signatureEditer.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the latest text so afterTextChanged can compare its length with num.
                temp = s;

            }

            @Override
            public void afterTextChanged(Editable s) {
                signatureTextManager.setVisibility(View.VISIBLE);
                // The counter can go negative: 18 characters gives -1, which shows the limit toast
                // before the trim below runs.
                int number = num - s.length();
                if (number<0){
                    Toast.makeText(MainActivity.instance,"签名已超过字数上限",Toast.LENGTH_SHORT).show();
                }
                signatureTextManager.setText(""+number);


                selectionStart = signatureEditer.getSelectionStart();
                selectionEnd = signatureEditer.getSelectionEnd();
                // When the text is over the cap, this removes the range from one before the
                // selection start to the selection end. With 18 characters and the cursor at the
                // end, delete(17, 18) drops the last typed character and leaves 17.
                if (temp.length() > num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    // setText fires this watcher again with the shortened text, which recomputes
                    // the counter shown to the user.
                    signatureEditer.setText(s);
                    signatureEditer.setSelection(tempSelection);
                }
            }
        });

        //***********************确定*************************
        signatureEntry = (TextView) rootView.findViewById(R.id.signature_entry);
        signatureEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.KeyBoard(signatureEditer, "close");
                // The local label is updated before the upload and is put back to the cached
                // signature if the upload fails.
                String signature = signatureEditer.getText().toString();
                MainActivity.instance.extraViewsOperater.setUserInfoSignature(signature);
                MainActivity.instance.extraViewsOperater.hideFragmentSignature();
                upLoadSignature(signature);
            }
        });

        return  rootView;
    }

    //上传到服务器
    public void upLoadSignature(String s){
        OkHttpClientManager.ResultCallback<MyResponse<UserDetails>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<UserDetails>>() {
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("result=="+request.toString());
                Toast.makeText(MainActivity.instance,"签名上传失败",Toast.LENGTH_SHORT).show();
                // Restores the label from MainActivity.user, which this file updates only after a
                // successful upload, so the last confirmed signature shows again.
                MainActivity.instance.extraViewsOperater.setUserInfoSignature(MainActivity.user.getUserDetail().getSignature());
            }
            @Override
            public void onResponse(MyResponse<UserDetails> response) {
                // Any exception while reading the response, such as a null response or result
                // object, is swallowed. The cached signature then stays unchanged and no message
                // is shown.
                try{
                    MainActivity.user.getUserDetail().setSignature(response.getResultObj().getSignature());
                    System.out.println("response=="+response);
                }catch (Exception e){

                }

            }
        };
        // Only the signature field is updated; an empty editor sends an empty string.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip+"/api/UserSetting/UpdateUserDetail", resultCallback,
                new OkHttpClientManager.Param("UserDetailId",MainActivity.user.getUserDetail().getID()),
                new OkHttpClientManager.Param("fields","signature"),
                new OkHttpClientManager.Param("signature",s));
    }


    @Override
    public void onKeyBack() {
        // Mirrors the back button: the keyboard is closed and the sheet hidden without uploading
        // anything.
        Tools.KeyBoard(signatureEditer, "close");
        MainActivity.instance.extraViewsOperater.hideFragmentSignature();
    }
}
