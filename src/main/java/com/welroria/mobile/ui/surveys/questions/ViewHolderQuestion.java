/*
 * Holds the views of one question row and turns taps into calls on the ItemClickListener it
 * receives. A tap on the row and a tap on the camera button both report the adapter position and
 * pass the camera button along. They differ only in the flag, which is false for the row and true
 * for the camera. The listener is fixed in the constructor, so it must be set on the adapter
 * before rows are created.
 */
package com.welroria.mobile.ui.surveys.questions;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welroria.mobile.R;
import com.welroria.mobile.adapters.FormsAdapter;
import com.welroria.mobile.interfaces.ItemClickCameraListener;
import com.welroria.mobile.interfaces.ItemClickListener;

import java.io.File;

public class ViewHolderQuestion extends RecyclerView.ViewHolder implements View.OnClickListener {

    ItemClickListener clickListener;
    ItemClickCameraListener cameraClickListener;
    TextView questionText;
    ImageView requiredIcon;
    TextView answerText;
    ImageButton cameraButton;
    private File photoFile;
    private final Context context;
    private static final String NAME_FILE_SURVEY = "SU";
    private static final String TAG = "ViewHolderQuestion";
    private static final int REQUEST_CAMERA_INIT_VISIT = 1000;
    private FormsAdapter.ProductInterface productInterface;




    /**
     * getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row is no longer bound, so
     * the receiver must handle that value before indexing its list.
     */
    public void clickCamera(View v){
        clickListener.onClick(v, getAdapterPosition(),true,cameraButton);
    }

    public ViewHolderQuestion(View itemView, ItemClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        this.cameraClickListener = cameraClickListener;
        requiredIcon = (ImageView) itemView.findViewById(R.id.iv_required);
        questionText = (TextView) itemView.findViewById(R.id.tv_question);
        answerText = (TextView) itemView.findViewById(R.id.tv_answer);
        cameraButton  = (ImageButton) itemView.findViewById(R.id.camButtonQuestion);
        context = itemView.getContext();
        itemView.setTag(itemView);
        itemView.setOnClickListener(this);

        // The button's own listener consumes its taps, so a camera tap does not also reach the
        // row's onClick below.
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                clickCamera(v);
            }
        });
    }

    @Override
    public void onClick(View v) {

        Log.d(TAG, "sobreescritura del objeto" + v.getId() );
        clickListener.onClick(v, getAdapterPosition(),false,cameraButton);
    }


}
