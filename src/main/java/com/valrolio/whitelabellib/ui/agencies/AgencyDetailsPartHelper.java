/*
 * Fills an agency detail layout from an AgencyModel and forwards clicks on its five buttons to a
 * Listener. One instance is kept per view in a view tag by getHelperForView; the constructor looks
 * up the child views once and registers itself as their click listener. Callers set a listener and
 * then call update; getAgency returns the agency passed to the last update, which the listener
 * reads inside its callbacks. Clicks that arrive before a listener is set are ignored.
 */
package com.valrolio.whitelabellib.ui.agencies;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrirex.mobile.images.RemoteImageViewHelper;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.WhiteLabelApplication;
import com.valrolio.whitelabellib.common.formatting.F;

public class AgencyDetailsPartHelper
    implements View.OnClickListener
{
    /**
     * Returns the helper stored under the agencydetails tag, creating and storing one on the first
     * call, so repeated redraws of the same view share one instance.
     */
    @SuppressWarnings("unchecked")
    public static final AgencyDetailsPartHelper getHelperForView(View view)
    {
        AgencyDetailsPartHelper result = (AgencyDetailsPartHelper)view.getTag(R.id.agencydetails);
        
        if (result == null) {
            result = new AgencyDetailsPartHelper(view);
            view.setTag(R.id.agencydetails,result);
        }
        
        return result;
    }

    /**
     * Each callback passes the helper itself, so the receiver can read the agency being shown
     * through getAgency.
     */
    interface Listener
    {
        public void onAnnouncesSearchIntent(UniverseModel universe,AgencyDetailsPartHelper helper);
        public void onCallIntent(AgencyDetailsPartHelper helper);
        public void onMailIntent(AgencyDetailsPartHelper helper);
        public void onMapsIntent(AgencyDetailsPartHelper helper);
    }
    
    /**
     * Used for string formatting and to reach the application instance in update.
     */
    private final Context _context;
    
    private final ImageView _logoIV;
    private final TextView _nameTV;
    private final TextView _addressTV;
    private final TextView _localityTV;
    private final TextView _phoneNumberTV;
    private final TextView _faxNumberTV;
    
    private final Button _mailB;
    private final Button _callB;
    private final Button _salesB;
    private final Button _rentsB;
    private final Button _localizeB;
    
    /**
     * Null until setListener is called; onClick returns early while it is null.
     */
    private Listener _listener;
    
    /**
     * Null until the first update, so getAgency returns null before then.
     */
    private AgencyModel _agency;
    
    /**
     * The view must contain all five buttons; otherwise findViewById returns null and
     * setOnClickListener throws.
     */
    public AgencyDetailsPartHelper(View view)
    {
        _context = view.getContext();
        
        _logoIV = (ImageView)view.findViewById(R.id.agencydetails_logo);
        _nameTV = (TextView)view.findViewById(R.id.agencydetails_name);
        _addressTV = (TextView)view.findViewById(R.id.agencydetails_address);
        _localityTV = (TextView)view.findViewById(R.id.agencydetails_locality);
        _phoneNumberTV = (TextView)view.findViewById(R.id.agencydetails_numbers_phone);
        _faxNumberTV = (TextView)view.findViewById(R.id.agencydetails_numbers_fax);
        
        _mailB = (Button)view.findViewById(R.id.agencydetails_contacts_mail);
        _callB = (Button)view.findViewById(R.id.agencydetails_contacts_call);
        _salesB = (Button)view.findViewById(R.id.agencydetails_sales);
        _rentsB = (Button)view.findViewById(R.id.agencydetails_rents);
        _localizeB = (Button)view.findViewById(R.id.agencydetails_localize);
        
        _mailB.setOnClickListener(this);
        _callB.setOnClickListener(this);
        _salesB.setOnClickListener(this);
        _rentsB.setOnClickListener(this);
        _localizeB.setOnClickListener(this);
    }
    
    public void setListener(Listener listener) {
        this._listener = listener;
    }
    
    public AgencyModel getAgency()
    {
        return _agency;
    }
    
    /**
     * Replaces the shown agency and redraws every field. The agency must be non-null because its
     * getters are called right away.
     */
    public void update(AgencyModel agency)
    {
        _agency = agency;
        
        RemoteImageViewHelper.getHelperForImageView(_logoIV)
                             .loadDescriptor(_agency.getLogoDescriptor());
        _nameTV.setText(_agency.getName());
        _addressTV.setText(_agency.getAddress());
        _localityTV.setText(F.formatLocality(_agency.getLocality()));
        _phoneNumberTV.setText(agency.getPhoneNumber());
        _faxNumberTV.setText(agency.getFaxNumber());
        // Call is enabled only when a phone number exists, and mail only when an email address
        // exists; the activity checks the address further.
        _callB.setEnabled(agency.getPhoneNumber() != null);
        _mailB.setEnabled(agency.getEmailAddress() != null);

        // GONE, rather than a disabled state, removes the localize button from the layout when
        // either coordinate is NaN.
        final boolean localizationIsOK = (!Double.isNaN(agency.getLatitude())) && (!Double.isNaN(agency.getLongitude()));
        
        _localizeB.setVisibility(localizationIsOK ? View.VISIBLE : View.GONE);

        final UniverseModel loneUniverse = WhiteLabelApplication.getInstance(_context)
                                                                .getWhiteLabelHolder()
                                                                .get()
                                                                .getLoneUniverse();
        // With a lone universe, empty counts hide the buttons; otherwise they are only disabled
        if (loneUniverse != null)
        {
            // A universe missing from the count map counts as 0. For example, with sales 12 and no
            // rents entry, the sales button shows 12 and the rents button is GONE. Its text is
            // still set with 0.
            final Integer salesCountInteger = _agency.getCountByUniverseMap().get(UniverseModel.saleUniverse);
            final Integer rentsCountInteger = _agency.getCountByUniverseMap().get(UniverseModel.rentUniverse);

            final int salesCount = salesCountInteger != null ? salesCountInteger : 0;
            final int rentsCount = rentsCountInteger != null ? rentsCountInteger : 0;

            _salesB.setVisibility(salesCount > 0 ? View.VISIBLE : View.GONE);
            _rentsB.setVisibility(rentsCount > 0 ? View.VISIBLE : View.GONE);
            _salesB.setText(_context.getString(R.string.agencydetails_sales_x, salesCount));
            _rentsB.setText(_context.getString(R.string.agencydetails_rents_x, rentsCount));
        }
        else
        {
            // Here visibility is left unchanged and only the enabled state follows the count: a
            // null or 0 count disables the button, and its text shows 0.
            final Integer salesCount = _agency.getCountByUniverseMap().get(UniverseModel.saleUniverse);
            final Integer rentsCount = _agency.getCountByUniverseMap().get(UniverseModel.rentUniverse);
            
            _salesB.setEnabled(salesCount != null && salesCount > 0);
            _salesB.setText(_context.getString(R.string.agencydetails_sales_x,
                                               salesCount != null ?
                                                                 salesCount : 0));

            _rentsB.setEnabled(rentsCount != null && rentsCount > 0);
            _rentsB.setText(_context.getString(R.string.agencydetails_rents_x,
                                               rentsCount != null ?
                                                                 rentsCount : 0));
        }
    }

    /**
     * Dispatches by view identity. Sales and rents map to the sale and rent universes, and clicks
     * on other views fall through without a callback.
     */
    @Override
    public void onClick(View v)
    {
        if (_listener == null)
            return;
        
        if (v == _salesB)
            _listener.onAnnouncesSearchIntent(UniverseModel.saleUniverse,this);
        else if (v == _rentsB)
            _listener.onAnnouncesSearchIntent(UniverseModel.rentUniverse,this);    
        else if (v == _callB)
            _listener.onCallIntent(this);
        else if (v == _mailB)
            _listener.onMailIntent(this);
        else if (v == _localizeB)
            _listener.onMapsIntent(this);
    }
}
