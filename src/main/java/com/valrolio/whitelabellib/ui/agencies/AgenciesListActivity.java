/*
 * Shows the agencies carried by the launching Intent in a ListView, with a placeholder view when
 * there are none. createIntent packs the list as a parcelable extra and onCreate unpacks it into
 * _agencies. That same list backs the adapter and is handed on whole when a row is tapped.
 */
package com.valrolio.whitelabellib.ui.agencies;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.ui.AppActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the white label's agencies; a tap opens the agencies' details at that position.
 */
public class AgenciesListActivity
    extends AppActivity
    implements AdapterView.OnItemClickListener
{
    private static final String _EXTRA_AGENCIES = "agencies";
    
    /**
     * The list is copied into an ArrayList because putParcelableArrayListExtra accepts only
     * ArrayList.
     */
    public static Intent createIntent(List<AgencyModel> agencies,
                                      Context context)
    {
        return new Intent(context,AgenciesListActivity.class)
                   .putParcelableArrayListExtra(_EXTRA_AGENCIES,new ArrayList<AgencyModel>(agencies));
    }
    
    /**
     * Set in onCreate and used as the adapter's backing list, so a row's position is also its
     * index here, which onItemClick relies on.
     */
    private List<AgencyModel> _agencies;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentViewWithHeader(R.layout.agencieslist_page);
        
        _agencies = getIntent().getParcelableArrayListExtra(_EXTRA_AGENCIES);
        
        final ListView listView = (ListView)findViewById(R.id.agencieslist_list);
        
        // The ListView shows this view instead of rows whenever the adapter is empty.
        listView.setEmptyView(findViewById(R.id.agencieslist_none));
        listView.setAdapter(new ArrayAdapter<AgencyModel>(this,R.layout.agencieslist_agency_item,_agencies) {
            @Override
            public View getView(int position,View convertView,ViewGroup parent)
            {
                // A recycled row view is reused; a new one is inflated only when none is offered.
                final View itemView = (convertView != null) ? convertView
                                      : getLayoutInflater().inflate(R.layout.agencieslist_agency_item,parent,false);
                
                // The helper attached to the row view fills it from the agency at this position.
                AgencyListItemViewHelper.getHelperForView(itemView).update(getItem(position));
                
                return itemView;
            }
        });
        listView.setOnItemClickListener(this);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent,View view,int position,long id)
    {
        // Sends the whole list along with the index, so the details screen can start on the tapped
        // agency and still reach the others.
        startActivity(AgenciesDetailsActivity.createIntent(position,_agencies,this));
    }
}
