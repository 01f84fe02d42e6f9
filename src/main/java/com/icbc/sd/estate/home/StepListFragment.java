/*
 * Lists the step records of the hosting HealthWalkActivity and opens a step-rank page for the
 * tapped entry. onCreateView inflates rootView before calling setupList, which needs it to find
 * the ListView. setupList then takes the records from the activity and binds them through a
 * StepAdapter. A click maps the list position back into the record list by reversing the index.
 */
package com.icbc.sd.estate.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.StepAdapter;
import com.icbc.sd.estate.base.BaseFragment;
import com.icbc.sd.estate.beans.StepBean;
import com.icbc.sd.estate.settings.HealthWalkActivity;
import com.icbc.sd.estate.utils.PageNavigator;

import java.util.List;

public class StepListFragment extends BaseFragment implements AdapterView.OnItemClickListener {


    /**
     * The same list object that is handed to the adapter, so click indexes refer to the records
     * shown.
     */
    private List<StepBean> steps;

    private View rootView;

    private void setupList() {
        // Throws ClassCastException if the fragment is hosted by any other activity.
        HealthWalkActivity activity = (HealthWalkActivity) getActivity();
        steps = activity.getStepBeans();

        ListView listView = (ListView) rootView.findViewById(R.id.q4);

        StepAdapter stepAdapter = new StepAdapter(getActivity(), steps);
        listView.setAdapter(stepAdapter);
        listView.setOnItemClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.de, container, false);

        setupList();

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list is shown in reverse order
        int n = steps.size() - position - 1;
        // Example: with 5 records, position 0 reads index 4 and position 4 reads index 0.
        StepBean step = steps.get(n);

        PageNavigator.openStepRank(thisActivity,
                step.getDateReal(),
                step.getStepCount(),
                "false");

    }
}
