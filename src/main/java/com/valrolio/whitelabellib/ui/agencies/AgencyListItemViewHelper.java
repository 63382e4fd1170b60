/*
 * Fills one agency row in a list with the agency's logo, name, address and locality. An instance
 * is cached on the row's tag by getHelperForView, so recycled rows reuse the views looked up once
 * in the constructor, and update is called on each bind.
 */
package com.valrolio.whitelabellib.ui.agencies;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrirex.mobile.images.RemoteImageViewHelper;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.formatting.F;

public class AgencyListItemViewHelper
{
    /**
     * Returns the helper stored under the agencieslist_agency_item tag, creating and storing one
     * the first time a row is seen.
     */
    public static AgencyListItemViewHelper getHelperForView(View rootView)
    {
        AgencyListItemViewHelper result = (AgencyListItemViewHelper)rootView.getTag(R.id.agencieslist_agency_item);
        
        if (result == null) {
            result = new AgencyListItemViewHelper(rootView);
            rootView.setTag(R.id.agencieslist_agency_item,result);
        }
        
        return result;
    }
    
    private final ImageView _agencyLogoView;
    private final TextView _agencyNameView,_agencyAddressView,_agencyLocalityView;

    public AgencyListItemViewHelper(View rootView)
    {
        _agencyLogoView = (ImageView)rootView.findViewById(R.id.agency_logo);
        _agencyNameView = (TextView)rootView.findViewById(R.id.agency_name);
        _agencyAddressView = (TextView)rootView.findViewById(R.id.agency_address);
        _agencyLocalityView = (TextView)rootView.findViewById(R.id.agency_locality);
    }
    
    /**
     * Every text field is overwritten on each call, so a recycled row never keeps the previous
     * agency's text.
     */
    public void update(AgencyModel agency)
    {
        RemoteImageViewHelper.getHelperForImageView(_agencyLogoView)
                             .loadDescriptor(agency.getLogoDescriptor());
            
        _agencyNameView.setText(agency.getName());
        _agencyAddressView.setText(agency.getAddress());
        _agencyLocalityView.setText(F.formatLocality(agency.getLocality()));
    }
}
