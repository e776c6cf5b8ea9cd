/*
 * Holds the name text and done icon of one survey row. A tap on the whole row becomes an
 * ItemClickListener call with the row's current adapter position, fromImage set to true and no
 * image button.
 */
package com.welroria.mobile.ui.surveys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welroria.mobile.R;
import com.welroria.mobile.interfaces.ItemClickListener;

public class ViewHolderSurvey extends RecyclerView.ViewHolder implements View.OnClickListener {

    TextView surveyName;
    ImageView doneIcon;

    ItemClickListener clickListener;


    public ViewHolderSurvey(View itemView, ItemClickListener listener) {
        super(itemView);
        // The listener is fixed here, so changing the adapter's listener later does not reach this
        // holder.
        this.clickListener= listener;

        surveyName = (TextView) itemView.findViewById(R.id.tv_survey_name);
        doneIcon = (ImageView) itemView.findViewById(R.id.iv_done);

        itemView.setTag(itemView);

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        clickListener.onClick(view, getAdapterPosition(), true, null);
    }
}
