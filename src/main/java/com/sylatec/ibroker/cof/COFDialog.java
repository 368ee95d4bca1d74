package com.sylatec.ibroker.cof;

import android.app.Dialog;
import android.content.Context;

/**
 * The bottom dialog in which a comment on a circle-of-friends post is typed; its caller sets the content view.
 */
public class COFDialog extends Dialog {

    /**
     * The theme decides how the dialog looks; no content is set here.
     */
    public COFDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
