/*
 * Shows a frameless dialog where the user draws a signature on a MyView placed inside llPaint, and
 * hands the result to a PaintDialogListener as a Bitmap. Android calls onCreate, then
 * onCreateDialog, then onCreateView, which inflates the layout and runs initUI to build the paint,
 * the canvas and the click handlers. Accept captures llPaint's drawing cache only when the canvas
 * reports isValid(). Delete clears the canvas. Cancel and a click on the dialog area close the
 * dialog.
 */
package com.welroria.mobile.fragments;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.welroria.mobile.R;

public class SignDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Receives the captured signature; setListener must be called before the user presses accept,
     * because onClick dereferences it without a null check.
     */
    private PaintDialogListener listener;

    private MyView myView;
    private LinearLayout llPaint;

    private Button btnAcept, btnCancel, btnDelete;
    private RelativeLayout rlDialogArea;

    /**
     * Shared stroke settings handed to MyView; the two mask filters are built alongside it in
     * initUI.
     */
    private Paint mPaint;
    private MaskFilter mEmboss;
    private MaskFilter mBlur;

    /**
     * Runs from onCreateView on each view creation, so the paint and canvas are rebuilt with the
     * view and start empty.
     */
    public void initUI(View view) {
        llPaint = (LinearLayout) view.findViewById(R.id.llPaint);

        btnAcept = (Button) view.findViewById(R.id.btnAcept);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnDelete = (Button) view.findViewById(R.id.btnDelete);

        rlDialogArea = (RelativeLayout) view.findViewById(R.id.rlDialogArea);

        // Create paint defaults for our drawing
        mPaint = new Paint();
        // Anti-aliasing and dithering smooth the stroke edges. Round joins and caps keep sharp
        // corners out of fast strokes.
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(ContextCompat.getColor(getActivity(), android.R.color.black));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // Width is 10 pixels, since Paint stroke width is in pixels.
        mPaint.setStrokeWidth(10);

        // Light comes from direction (1,1,1) with 0.4 ambient light, specular exponent 6 and blur
        // radius 3.5.
        mEmboss = new EmbossMaskFilter(new float[]{1, 1, 1}, 0.4f, 6, 3.5f);
        mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);

        // The same mPaint instance is passed in, so later changes to it affect the drawn strokes.
        myView = new MyView(getActivity(), mPaint);
        llPaint.addView(myView);

        // LISTENERS
        btnAcept.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        rlDialogArea.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's resource id; each id is wired to this listener in
        // initUI.
        switch (v.getId()) {
            case R.id.btnAcept: {
                // Usuario debio haber firmado al menos una vez para poder continuar
                if (myView.isValid()) {
                    // Activa cache
                    llPaint.setDrawingCacheEnabled(true);
                    // Obtiene cache
                    Bitmap bmp = llPaint.getDrawingCache();
                    // Pasa bitmap al listener para guardado
                    listener.onBitmapPaint(bmp);
                    // Dismissed only after the listener has received the bitmap.
                    dismiss();
                } else {
                    // Without a valid signature the dialog stays open and only a short toast is
                    // shown.
                    String toastMSG = getString(R.string.title_toast_sign_error);
                    Toast.makeText(getActivity(), toastMSG, Toast.LENGTH_SHORT).show();
                }

            }
            break;
            case R.id.btnDelete: {
                // Clearing the valid flag means accept is rejected until the user draws again.
                myView.setValid(false);
                myView.reset();
            }
            break;
            case R.id.btnCancel: {
                dismiss();
            }
            break;
            // A click on the surrounding area layout closes the dialog the same way cancel does.
            case R.id.rlDialogArea: {
                dismiss();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is built, for the style and theme to apply.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.MaterialDialogSheet);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Called before any content is set on the dialog, which requestWindowFeature requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(true);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment attaches the view to the dialog itself.
        View view = inflater.inflate(R.layout.dialog_fragment_sign, container, false);
        initUI(view);
        return view;
    }


    public void setListener(PaintDialogListener listener) {
        this.listener = listener;
    }

    public interface PaintDialogListener {
        void onBitmapPaint(Bitmap _bmp);
    }
}
