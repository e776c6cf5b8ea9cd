/*
 * Binds a list of Survey objects to ViewHolderSurvey rows, showing each survey's name and a done
 * icon for completed surveys. Each new holder gets one of two row layouts, chosen from the
 * device's physical screen diagonal. The listener given to setOnItemClickListener is copied into
 * every holder created afterwards.
 */
package com.welroria.mobile.ui.surveys;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welroria.mobile.R;
import com.welroria.mobile.interfaces.ItemClickListener;
import com.welroria.mobile.vo.Survey;

import java.util.List;

public class SurveysRvAdapter extends RecyclerView.Adapter<ViewHolderSurvey>{

    /**
     * This is the caller's own list object, and addItem appends to it directly.
     */
    private List<Survey> surveyList;

    private ItemClickListener listener;

    public SurveysRvAdapter(List<Survey> surveyList) {
        this.surveyList = surveyList;
    }

    @Override
    public ViewHolderSurvey onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        Log.d("tablet","isTablet()" + isTablet(parent));

        // rv_row_survey is used when the diagonal is below 10 inches, and rv_row_survey_2 when it
        // is 10 inches or more.
        if(!isTablet(parent)) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rv_row_survey, parent, false);
            return new ViewHolderSurvey(view, listener);
        }
        else{
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rv_row_survey_2, parent, false);
            return new ViewHolderSurvey(view, listener);

        }
    }


    @Override
    public void onBindViewHolder(ViewHolderSurvey holder, int position) {

        Survey survey= surveyList.get(position);
        holder.surveyName.setText(survey.getName());

        // Both branches set the icon because holders are recycled, and a reused row would
        // otherwise keep the previous survey's visibility.
        if (surveyList.get(position).isComplete()) {
           holder.doneIcon.setVisibility(View.VISIBLE);
        } else {
           holder.doneIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return surveyList.size();
    }

    public boolean isTablet(ViewGroup parent){
        Log.d("DEBE","DEBE DE LLEGAR A QUI");
        try {
            // Compute screen size
            DisplayMetrics dm = parent.getContext().getResources().getDisplayMetrics();
            Log.d("DENTRO","DMaadsdsa"+dm);
            // Pixels divided by dots per inch give inches on each axis. For example, 1080 x 1920
            // px at 440 dpi is about 2.45 x 4.36 in, a diagonal near 5.0, so the result is false.
            // Any exception or error also yields false, which selects the phone layout.
            float screenWidth  = dm.widthPixels / dm.xdpi;
            float screenHeight = dm.heightPixels / dm.ydpi;
            double size = Math.sqrt(Math.pow(screenWidth, 2) +
                    Math.pow(screenHeight, 2));
            // Tablet devices have a screen diagonal of at least 10 inches
            return size >= 10;
        } catch(Throwable t) {
            return false;
        }
    }

    public void refreshData(List<Survey> surveyList) {
        this.surveyList = surveyList;
        this.notifyDataSetChanged();
    }

    public void addItem(Survey survey){
        this.surveyList.add(survey);
        // The appended survey is the last item, so its position is the new size minus one.
        this.notifyItemInserted(this.surveyList.size()-1);
    }

    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

}
