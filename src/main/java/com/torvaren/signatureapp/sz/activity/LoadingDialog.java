/*
 * Shows a dialog whose image with id loading spins a full turn every two seconds, repeating until
 * the dialog is dismissed. show() lets the base dialog build its layout, then starts the rotation
 * and installs a dismiss listener that ends it and drops the animator and view references.
 */
package com.torvaren.signatureapp.sz.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatImageView;

import com.torvaren.signatureapp.R;

public class LoadingDialog extends Dialog {
    private ObjectAnimator objectAnimator = null;
    private AppCompatImageView circle;
    /**
     * Length of one full 0 to 360 degree turn in milliseconds; with infinite RESTART repeats the
     * image turns once every 2000 ms.
     */
    private long duration = 2000L;

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int i) {
        super(context, i);
    }

    protected LoadingDialog(Context context, boolean z, DialogInterface.OnCancelListener onCancelListener) {
        super(context, z, onCancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_dialog);

    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show() because the first show triggers onCreate, which sets the layout
        // that startAnim searches for the image.
        startAnim();
        setOnDismissListener(dialog -> endAnim());
    }

    private void startAnim() {


        // Re-applied on each show so outside touches never close it; a back press can still cancel
        // it, which also fires the dismiss listener.
        setCanceledOnTouchOutside(false);
        circle = (AppCompatImageView) findViewById(R.id.loading);



            objectAnimator = ObjectAnimator.ofFloat(circle, "rotation", 0f, 360f);
            objectAnimator.setDuration(duration);
            objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            objectAnimator.setRepeatMode(ValueAnimator.RESTART);
            objectAnimator.start();


    }

    private void endAnim() {
        // The dismiss callback arrives later as a message: a dismiss followed at once by show()
        // (the fallback login does this) ends the new animation, and the next dismiss finds none.
        if (objectAnimator == null) return;
        objectAnimator.end();
        objectAnimator = null;
        circle = null;
    }

}
