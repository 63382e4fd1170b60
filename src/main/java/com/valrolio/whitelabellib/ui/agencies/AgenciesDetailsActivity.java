/*
 * Shows one agency at a time out of a list passed in the launching intent, with previous and next
 * buttons and a position label. The details area is drawn by an AgencyDetailsPartHelper bound to
 * the details view, and its button actions come back through that helper's Listener callbacks.
 * Each callback starts another activity (announce search, calling, mailing, maps) and records a
 * tracking event. The list and current index are the only state; they are saved across recreation
 * and take precedence over the intent extras. _updatePosition must run after every index change to
 * keep the label, details and button states in step.
 */
package com.valrolio.whitelabellib.ui.agencies;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talrirex.mobile.misc.C;
import com.talrirex.mobile.misc.U;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.criterias.AgenciesCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.tracking.TrackingHelper;
import com.valrolio.whitelabellib.common.ui.AppActivity;
import com.valrolio.whitelabellib.ui.announces.AnnounceSearchResultsActivity;

import java.util.ArrayList;
import java.util.List;

public class AgenciesDetailsActivity
    extends AppActivity
    implements View.OnClickListener,
               AgencyDetailsPartHelper.Listener
{
    /**
     * Keys for the saved-state bundle; they use the same strings as the intent extras, but the two
     * live in separate bundles.
     */
    private static final String _SIS_AGENCIES      = "agencies";
    private static final String _SIS_AGENCY_INDEX  = "agencyIndex";
    
    private static final String _EXTRA_AGENCIES     = "agencies";
    private static final String _EXTRA_AGENCY_INDEX = "agencyIndex";
    
    /**
     * The list is copied into a new ArrayList because putParcelableArrayListExtra only accepts an
     * ArrayList. The index is not checked here; onCreate clamps it.
     */
    public static Intent createIntent(int agencyIndex,
                                      List<AgencyModel> agencies,
                                      Context context)
    {
        final Intent result = new Intent(context,AgenciesDetailsActivity.class);
    
        result.putExtra(_EXTRA_AGENCY_INDEX,agencyIndex);
        result.putParcelableArrayListExtra(_EXTRA_AGENCIES,new ArrayList<AgencyModel>(agencies));
        
        return result;
    }
    
    /**
     * Wraps a single agency in a one-element list, so onCreate clamps any index to 0 (index 5
     * gives min(5,0)=0).
     */
    public static Intent createIntent(int agencyIndex,
                                      AgencyModel agency,
                                      Context context)
    {
        final List<AgencyModel> agencies = new ArrayList<AgencyModel>(1);
        
        agencies.add(agency);
        
        return createIntent(agencyIndex,agencies,context);
    }
    
    private TextView _positionTV;
    private View _detailsV;
    private View _nextV,_previousV;
    
    /**
     * Current list and index of the displayed agency; both are written to the saved state and
     * restored in onCreate.
     */
    private List<AgencyModel> _agencies;
    private int _agencyIndex;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentViewWithHeader(R.layout.agenciesdetails_page);
        
        _positionTV = (TextView)findViewById(R.id.agenciesdetails_position);
        _previousV = findViewById(R.id.agenciesdetails_previous);
        _nextV = findViewById(R.id.agenciesdetails_next);
        _detailsV = findViewById(R.id.agenciesdetails_details);
        
        _previousV.setOnClickListener(this);
        _nextV.setOnClickListener(this);
        
        // -1 marks the index as not restored, so the intent extra is read instead.
        _agencies = null;
        _agencyIndex = -1;
        
        // Saved state is read first so that rotation or recreation keeps the agency the user had
        // moved to, rather than the one first requested.
        if (savedInstanceState != null)
        {
            _agencies = savedInstanceState.getParcelableArrayList(_SIS_AGENCIES);
            _agencyIndex = savedInstanceState.getInt(_SIS_AGENCY_INDEX,-1);
        }
        
        if (_agencies == null)
            _agencies = getIntent().getParcelableArrayListExtra(_EXTRA_AGENCIES);
        
        if (_agencyIndex == -1)
            _agencyIndex = getIntent().getIntExtra(_EXTRA_AGENCY_INDEX,0);
        
        // Clamps the index into the list bounds: with 3 agencies, 7 becomes min(7,2)=2 and -4
        // becomes max(0,-4)=0.
        _agencyIndex = Math.max(0,Math.min(_agencyIndex,_agencies.size()-1));
        
        _updatePosition();
    }
    
    /**
     * Gets the helper cached on the details view's tag, so every call reuses the same helper
     * instance. The label is 1-based: index 0 of 3 agencies formats as 1 and 3. Previous is
     * disabled at index 0 and next at the last index.
     */
    private void _updatePosition()
    {
        final AgencyDetailsPartHelper detailsHelper = AgencyDetailsPartHelper.getHelperForView(_detailsV);
            
        _positionTV.setText(getString(R.string.agenciesdetails_position,_agencyIndex+1,_agencies.size()));
        
        detailsHelper.setListener(this);
        detailsHelper.update(_agencies.get(_agencyIndex));
        
        _previousV.setEnabled((_agencyIndex-1)>=0);
        _nextV.setEnabled((_agencyIndex+1)<_agencies.size());
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        
        // Copied into an ArrayList because putParcelableArrayList requires one.
        outState.putParcelableArrayList(_SIS_AGENCIES,new ArrayList<AgencyModel>(_agencies));
        outState.putInt(_SIS_AGENCY_INDEX,_agencyIndex);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    @Override
    public void onClick(View v)
    {
        // The bound checks repeat the button enablement from _updatePosition, so the index never
        // leaves the list. The view is redrawn and a page view is tracked on every click,
        // including one at a bound that leaves the index unchanged.
        if (v == _previousV)
        {
            if ((_agencyIndex-1) >= 0)
                _agencyIndex--;
            
            _updatePosition();
            
            trackPageView();
        }
        else if (v == _nextV)
        {
            if ((_agencyIndex+1) < _agencies.size())
                _agencyIndex++;
            
            _updatePosition();
            
            trackPageView();
        }
    }
    
    /**
     * Builds a search in the chosen universe with a criterion under the key "presto", built from
     * the agency's presto identifier, then records tracking data and opens the results screen. The
     * helper's agency and _agencies.get(_agencyIndex) are the same object here, because
     * _updatePosition hands that element to the helper.
     */
    @Override
    public void onAnnouncesSearchIntent(UniverseModel universe,
                                        AgencyDetailsPartHelper helper)
    {
        final SearchModel search = new SearchModel();
    
        search.setUniverse(universe);
        
        search.setCriteria("presto",new AgenciesCriteriaModel(helper.getAgency().getPrestoIdentifier()));
        
        setEventData("agencyAnnouncesId",
                     TrackingHelper.getAgencyAnnouncesTrackingId(_agencies.get(_agencyIndex),
                                                                 universe));
        trackEvent("agency_opening_announces");
        startActivity(AnnounceSearchResultsActivity.createIntent(search,this));
    }
    
    @Override
    public void onCallIntent(AgencyDetailsPartHelper helper)
    {
        // Does nothing when the agency has no phone number; the helper also disables the call
        // button in that case.
        final String phoneNumber = helper.getAgency().getPhoneNumber();
        
        if (phoneNumber != null) {
            trackEvent("agency_calling");
            startActivity(C.createIntentForCalling(phoneNumber));
        }
    }
    
    @Override
    public void onMailIntent(AgencyDetailsPartHelper helper)
    {
        final AgencyModel agency = helper.getAgency();
        final String emailAddress = agency.getEmailAddress();
        
        // The helper enables the mail button for any non-null address, but this callback also
        // requires an '@'. A click on an address without one therefore does nothing.
        if ((emailAddress != null) && (emailAddress.contains("@"))) {
            final String recipients[] = new String[] { emailAddress };
            final String subject = getString(R.string.agency_contact_subject);
            final String body = getString(R.string.agency_contact_body);
            final String title = getString(R.string.agency_contact_title,
                                           agency.getName());
            
            trackEvent("agency_mailing");
            // Shows a chooser titled with the agency's name instead of starting the mailing intent
            // directly.
            startActivity(Intent.createChooser(C.createIntentForEmailing(recipients,
                                                                         subject,
                                                                         body),
                                               title));
        }
    }
    
    @Override
    public void onMapsIntent(AgencyDetailsPartHelper helper)
    {
        final AgencyModel agency = helper.getAgency();   
        
        // NaN in either coordinate means no location; the helper hides the localize button in the
        // same case.
        if ((!Double.isNaN(agency.getLatitude())) && (!Double.isNaN(agency.getLongitude())))
        {
            trackEvent("agency_opening_locality");
            startActivity(C.createIntentForMaps(agency.getLatitude(),
                                                agency.getLongitude(),
                                                agency.getName()));
        }
    }

    @Override
    public String getPageViewKey()
    {
        return "agency_viewing";
    }

    /**
     * Answers the "agencyId" key with the tracking id of the agency currently shown, converted to
     * the requested type through U.get. Any other key goes to the superclass.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <Type> Type getEventData(String key, Class<Type> typeClass)
    {
        if ("agencyId".equals(key))
            return U.get(TrackingHelper.getAgencyTrackingId(_agencies.get(_agencyIndex)),typeClass);
        else
            return super.getEventData(key,typeClass);
    }
}
