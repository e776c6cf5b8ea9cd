/*
 * Binds survey questions into RecyclerView rows and picks a phone or tablet row layout from the
 * physical screen diagonal. Each bind sets the question text and a required marker. It also sets a
 * camera button whose icon shows whether the first saved answer has an image, a left indent for
 * sub-questions and the joined answer text. Rows get their click listener from setListener when
 * they are created, and refreshData swaps the whole list and rebinds every row.
 */
package com.welroria.mobile.ui.surveys.questions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welroria.mobile.R;
import com.welroria.mobile.interfaces.ItemClickCameraListener;
import com.welroria.mobile.interfaces.ItemClickListener;
import com.welroria.mobile.vo.Question;
import com.welroria.mobile.vo.UserAnswer;

import java.util.List;

public class QuestionsRvAdapter extends RecyclerView.Adapter<ViewHolderQuestion> {

    private ItemClickListener listener;
    private ItemClickCameraListener listenerCamera;
    private int dpSizePadding;
    private Context context;

    private List<Question> questionList;

    private static final String TAG = "dentro";


    public QuestionsRvAdapter(List<Question> questionList, Context context) {
        this.context = context;
        this.questionList = questionList;
        final float scale = context.getResources().getDisplayMetrics().density;
        // Left indent for sub-question rows, in pixels: 20dp times density, rounded by adding 0.5
        // before truncating, e.g. density 2.0 gives 40.5, stored as 40, and density 1.5 gives 30.
        dpSizePadding = (int) (20 * scale + 0.5f);
    }



    @Override
    public int getItemCount() {
        return questionList.size();
    }

    // Treats screens with a diagonal of 10 inches or more as tablets
    public boolean isTablet()  {
        boolean isTablet = false;
        // Any failure while reading the metrics leaves the result false, so the phone layout is
        // used.
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Inches per axis are pixels divided by dots per inch, e.g. 1600 by 2560 px at 240 dpi
            // gives 6.67 by 10.67, a diagonal near 12.6, so the tablet layout is chosen.
            float screenWidth  = dm.widthPixels / dm.xdpi;
            float screenHeight = dm.heightPixels/ dm.ydpi;
            double size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
            if (size >= 10) {
                isTablet = true;
            }
        } catch(Throwable t) {
        }
        return isTablet;
    }

    /**
     * Replaces the list reference rather than copying it, then rebinds every row because no
     * item-level change is reported.
     */
    public void refreshData(List<Question> data) {
        this.questionList = data;
        notifyDataSetChanged();
    }

    /**
     * Only holders created after this call receive the listener, because onCreateViewHolder hands
     * it to each new holder, so it has to be set before rows are first created.
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolderQuestion viewHolder, int position) {
        Question question = questionList.get(position);
        viewHolder.questionText.setText(question.getDescription());
        if (question.getRequired() == 1) {
            viewHolder.requiredIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.requiredIcon.setVisibility(View.GONE);
        }
        // Assumes the answer list is never null, and that the first answer's image is non-null.
        // Only the first answer's image is checked, and an empty string skips the icon change.
        // A recycled row starts from the plain icon, not the last question's photo-taken one.
        viewHolder.cameraButton.setImageResource(R.drawable.ic_camera_photo);
        List<UserAnswer>myList= question.getUserAnswerList();
        Log.d(TAG, "tamaño"+myList.size());
        if(myList.size()>0) {
            myList.get(0).getAnswerDescription();
            String image = myList.get(0).getImage();
            Log.d(TAG, "IMAGE-icon"+image.length());
            if (image.length()> 0){
                // On API 21 and up the icon is loaded through ContextCompat, and on API 16 to 20
                // it is set by resource id. Below 16 the plain icon set above stays.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Log.d(TAG, "ENTRA AQUI ES MAYOR A 16");
                    Drawable img= ContextCompat.getDrawable(context, R.drawable.ic_camera_photo_taken);
                    viewHolder.cameraButton.setImageDrawable(img);

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    Log.d(TAG, "ENTRA AQUI ES MENOR A 16");
                    viewHolder.cameraButton.setImageResource(R.drawable.ic_camera_photo_taken);
                }
            }
        }

        // The camera button is shown only when the question's photo flag equals 1, and any other
        // value hides it.
        if (question.getRequiere_foto() == 1) {
            viewHolder.cameraButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cameraButton.setVisibility(View.GONE);
        }



        if (question.isSubQuestion()) {
            viewHolder.questionText.setPadding(dpSizePadding, 0, 0, 0);
        } else {
            viewHolder.questionText.setPadding(0, 0, 0, 0);
        }
        // The answer line copies the question's left padding, so it is indented the same 20dp
        // under a sub-question and flush otherwise. This must run after the question padding is
        // set.
        viewHolder.answerText.setPadding(viewHolder.questionText.getPaddingLeft(), 0, 0, 0);
        Log.d(TAG, "ESTO ES LO QUE NECESITAMOS"+question.getUserAnswersString());
        Log.d(TAG, "ESTO ES LO QUE NECESITAMOS"+question.getDescription());
        Log.d(TAG, "ESTO ES LO QUE NECESITAMOS");


        viewHolder.answerText.setText(question.getUserAnswersString());
    }

    @Override
    public ViewHolderQuestion onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The screen check runs for every new holder, and both layouts must provide the view ids
        // that ViewHolderQuestion looks up.
        if(isTablet()== false){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rv_row_question, parent, false);
            return new ViewHolderQuestion(view, listener);
        }else{
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rv_row_question_2, parent, false);
            return new ViewHolderQuestion(view, listener);
        }

    }
}
