/*
 * Binds one announce to a details layout. The constructor looks up every subview once and routes
 * their clicks to this object. update then fills the header, the four-picture grid, the text, the
 * contact block, the favorite label and the energy block, and sets a loading or message overlay
 * from the slot status. Clicks are only forwarded as intents to the Listener, which receives this
 * helper so it can read the current announce, agency and resolved phone or email. getHelperForView
 * keeps one helper per container, so callers obtain it there, call setListener, then call update
 * whenever the announce or its status changes.
 */
package com.valrolio.whitelabellib.ui.announces;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talrirex.mobile.images.RemoteImageViewHelper;
import com.talrirex.mobile.images.descriptors.RemoteImageDescriptor;
import com.talrirex.mobile.misc.U;
import com.valrolio.core.helpers.AnnouncePropertyHelper;
import com.valrolio.core.helpers.AnnouncePropertyHelperSingleton;
import com.valrolio.core.model.ContactModel;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.WhiteLabelApplication;
import com.valrolio.whitelabellib.common.formatting.F;
import com.valrolio.whitelabellib.data.AnnouncesHolderSlot;
import com.valrolio.whitelabellib.data.preferences.AnnouncesPreferences;

/**
 * The helper helps for furnishing the view partition for the details of an {@code AnnounceModel}
 *
 */
public class AnnounceDetailsPartHelper implements View.OnClickListener {

    /**
     * Listener
     *
     */
    interface Listener {
        /**
         * Every callback receives this helper so the receiver can read getAnnounce, getAgency and
         * the retrieveContact* values. pictureIndex is 0 for the header picture and 0 to 3 for the
         * grid frames, so the header and the first grid frame both report 0.
         */
        void onPictureOpeningIntent   (int pictureIndex, AnnounceDetailsPartHelper helper);
        void onAgencyOpeningIntent    (AnnounceDetailsPartHelper helper);
        void onShareIntent            (AnnounceDetailsPartHelper helper);
        void onFavoriteStatusChangeIntent(AnnounceDetailsPartHelper helper);
        void onEmailIntent            (AnnounceDetailsPartHelper helper);
        void onCallIntent             (AnnounceDetailsPartHelper helper);
    }

    //region Factory
    public static final AnnounceDetailsPartHelper getHelperForView(View container) {
        // The helper is stored in the container's tag under R.id.announcedetails. Later calls for
        // the same container reuse it instead of repeating the lookups and click registration. A
        // helper built directly with the constructor is not cached this way.
        AnnounceDetailsPartHelper l_helper = (AnnounceDetailsPartHelper)container.getTag(R.id.announcedetails);
        if (l_helper == null) {
            l_helper = new AnnounceDetailsPartHelper(container);
            container.setTag(R.id.announcedetails, l_helper);
        }
        return l_helper;
    }
    //endregion

    private final Context _context;
    /**
     * Stays null until setListener is called; while it is null, onClick ignores every click.
     */
    private Listener _listener;
    /**
     * Set by each update call, including to null; getAnnounce and the instance contact getters
     * read it.
     */
    private AnnounceModel _announce;
    /**
     * Resolved in update from the announce's agency identifier, and cleared when update receives a
     * null announce. The lookup result may be null, and the agency block and contact getters
     * accept that.
     */
    private AgencyModel _agency;
    private final ScrollView _scrollView;
    private final ImageView _mainPictureView;
    private final View _mainPictureFrameView;
    private final TextView _priceView;
    private final TextView _localityView;
    private final TextView _propertyTypeView;
    private final TextView _othersView;
    private final Button _shareButton;
    private final Button _favoriteButton;
    /**
     * Index-aligned with _pictureFramesViews: entry i shows picture descriptor i, and a click on
     * frame i reports index i.
     */
    private final ImageView[] _picturesViews;
    private final View[] _pictureFramesViews;
    private final TextView _textView;
    private final View _agencyView;
    private final ImageView _agencyLogoView;
    private final TextView _agencyNameView;
    private final TextView _agencyAddressView;
    private final TextView _agencyLocalityView;
    private final TextView _agencyPhoneNumberView;
    private final TextView _agencyFaxNumberView;
    private final Button _agencyMailButton, _agencyCallButton;
    private final View _environmentView, _dpeView, _gheView;
    private final ImageView _dpeImageView, _gheImageView;
    private final TextView _dpeLevelView, _gheLevelView;
    private final View _modalView, _modalLoadingView;
    private final TextView _modalMessageView;

    /**
     * Every id looked up here must exist in the container with the cast type. A missing frame,
     * button or agency view makes the click registration below throw.
     */
    public AnnounceDetailsPartHelper(View container) {
        _context = container.getContext();
        _scrollView  = (ScrollView)container.findViewById(R.id.announcedetails_scrollview);
        _mainPictureView  = (ImageView)container.findViewById(R.id.announcedetails_header_picture);
        _mainPictureFrameView = container.findViewById(R.id.announcedetails_header_picture_frame);
        _priceView        = (TextView)container.findViewById(R.id.announcedetails_header_price);
        _localityView     = (TextView)container.findViewById(R.id.announcedetails_header_locality);
        _propertyTypeView = (TextView)container.findViewById(R.id.announcedetails_header_propertytype);
        _othersView       = (TextView)container.findViewById(R.id.announcedetails_header_others);
        _shareButton      = (Button)container.findViewById(R.id.announcedetails_share);
        _favoriteButton      = (Button)container.findViewById(R.id.announcedetails_favorite);
        _picturesViews = new ImageView[]{
            (ImageView)container.findViewById(R.id.announcedetails_picture_1),
            (ImageView)container.findViewById(R.id.announcedetails_picture_2),
            (ImageView)container.findViewById(R.id.announcedetails_picture_3),
            (ImageView)container.findViewById(R.id.announcedetails_picture_4),
        };
        _pictureFramesViews = new View[]{
            container.findViewById(R.id.announcedetails_picture_1_frame),
            container.findViewById(R.id.announcedetails_picture_2_frame),
            container.findViewById(R.id.announcedetails_picture_3_frame),
            container.findViewById(R.id.announcedetails_picture_4_frame),
        };
        _textView = (TextView)container.findViewById(R.id.announcedetails_text);

        _agencyView        = container.findViewById(R.id.announcedetails_agency);
        _agencyLogoView    = (ImageView)container.findViewById(R.id.announcedetails_agency_logo);
        _agencyNameView    = (TextView)container.findViewById(R.id.announcedetails_agency_name);
        _agencyAddressView = (TextView)container.findViewById(R.id.announcedetails_agency_address);
        _agencyLocalityView = (TextView)container.findViewById(R.id.announcedetails_agency_locality);
        _agencyPhoneNumberView = (TextView)container.findViewById(R.id.announcedetails_agency_numbers_phone);
        _agencyFaxNumberView = (TextView)container.findViewById(R.id.announcedetails_agency_numbers_fax);
        _agencyMailButton  = (Button)container.findViewById(R.id.announcedetails_agency_email);
        _agencyCallButton  = (Button)container.findViewById(R.id.announcedetails_agency_call);

        _environmentView = container.findViewById(R.id.announcedetails_environment);
        _dpeView         = container.findViewById(R.id.announcedetails_dpe);
        _gheView         = container.findViewById(R.id.announcedetails_ghe);
        _dpeImageView    = (ImageView)container.findViewById(R.id.announcedetails_dpe_image);
        _gheImageView    = (ImageView)container.findViewById(R.id.announcedetails_ghe_image);
        _dpeLevelView    = (TextView)container.findViewById(R.id.announcedetails_dpe_level);
        _gheLevelView    = (TextView)container.findViewById(R.id.announcedetails_ghe_level);

        _modalView        = container.findViewById(R.id.announcedetails_modal);
        _modalLoadingView = container.findViewById(R.id.announcedetails_modal_loading);
        _modalMessageView     = (TextView)container.findViewById(R.id.announcedetails_modal_message);

        // Registers this object on each clickable view, so onClick must tell them apart by
        // identity.
        _mainPictureFrameView.setOnClickListener(this);
        for (View p_pictureFrameView : _pictureFramesViews) {
            p_pictureFrameView.setOnClickListener(this);
        }
        _shareButton.setOnClickListener(this);
        _favoriteButton.setOnClickListener(this);
        _agencyView.setOnClickListener(this);
        _agencyMailButton.setOnClickListener(this);
        _agencyCallButton.setOnClickListener(this);
    }

    /**
     * @param listener the listener to set
     */
    public void setListener(Listener listener) {
        _listener = listener;
    }

    /**
     * Shows the specified announce
     * @param announce the announce - may be null to reset the screen of value
     * @param status the status
     */
    public void update(AnnounceModel announce, AnnouncesHolderSlot.Status status) {
        // With a null announce none of the views are rewritten and they keep what they last
        // showed. Only the agency is cleared, and the status overlay is still applied below.
        _announce = announce;
        if (_announce != null) {
            // The agency comes from the application-wide white-label holder, matched on the
            // announce's agency identifier. It feeds the contact fallbacks and getAgency.
            _agency = WhiteLabelApplication.getInstance(_context).getWhiteLabelHolder().get().findAgencyByPrestoIdentifier(_announce.getAgencyPrestoIdentifier());
            AnnouncePropertyHelper l_helper = AnnouncePropertyHelperSingleton.getInstance(_context);
            _priceView.setText        (l_helper.format(_announce.getPropertyValue("price")));
            _localityView.setText     (F.formatLocality(_announce.getLocality()));
            _othersView.setText       (U.formatValues(
                _context.getString(R.string.separators_bullet),
                l_helper, 
                _announce.getPropertyValue ("area"), 
                _announce.getPropertyValue ("numberOfRooms")
            ));
            _propertyTypeView.setText(l_helper.format(_announce.getPropertyType()));
            // The header uses descriptor 0 and is never hidden (hideIfNotUsed is false). The grid
            // loop below also starts at descriptor 0, so the first grid cell repeats the header
            // picture.
            _updatePictureViews(_mainPictureView, _mainPictureFrameView, _announce, 0, false);
            // Walks all four grid slots even when the announce has fewer pictures. For example,
            // with 2 descriptors slots 0 and 1 load pictures, and slots 2 and 3 get a null
            // descriptor and are made invisible and unclickable.
            for (int p_pictureI = 0, p_pictureIEnd = _picturesViews.length; p_pictureI != p_pictureIEnd; ++ p_pictureI) {
                _updatePictureViews(_picturesViews[p_pictureI], _pictureFramesViews[p_pictureI], announce, p_pictureI, true);
            }
            _textView.setText         (l_helper.format(_announce.getPropertyValue("text")));

            _updateAgencyBlock(
                _announce.getContact(),
                _agency,
                _agencyLogoView,
                _agencyNameView,
                _agencyAddressView,
                _agencyLocalityView,
                _agencyCallButton,
                _agencyMailButton,
                _agencyFaxNumberView,
                _agencyPhoneNumberView
            );

            //UpdateActions
            if (AnnouncesPreferences.instance(_context).isFavorite(_announce))
                _favoriteButton.setText(R.string.announcedetails_favorites_remove);
            else
                _favoriteButton.setText(R.string.announcedetails_favorites_add);

            //Energy and greenhouse gas levels
            _updateEnvironmentBlock(_announce, l_helper, _environmentView, _dpeView, _dpeImageView, _dpeLevelView, _gheView, _gheImageView, _gheLevelView);
        } else {
            _agency = null;
        }
        // Runs for both branches, so the overlay reflects the status even when no announce is
        // available to show.
        _updateStatus(_modalView, _modalLoadingView, _modalMessageView, status, _context);
    }

    /**
     * Scroll to the top
     */
    public void scrollToTop() {
        // Copied into a final local so the anonymous Runnable can use it.
        final ScrollView p_scrollView = _scrollView;
        // Posting defers the scroll until after work already queued on the view's thread, such as
        // the layout caused by a preceding update, so the scroll targets the refreshed content.
        _scrollView.post(new Runnable() {
            @Override public void run() {
                p_scrollView.smoothScrollTo(0, 0);
            }
        });
    }

    /**
     * Listen to a click
     * @param v the view
     */
    @Override public void onClick(View v) {
        // Clicks are dropped rather than queued when no listener is set.
        if (_listener == null)
            return;
        if (v == _shareButton)
            _listener.onShareIntent(this);
        else
        if (v == _favoriteButton)
            _listener.onFavoriteStatusChangeIntent(this);
        else
        if (v == _agencyView)
            _listener.onAgencyOpeningIntent(this);
        else
        if (v == _agencyCallButton)
            _listener.onCallIntent(this);
        else
        if (v == _agencyMailButton)
            _listener.onEmailIntent(this);
        else
        if (v == _mainPictureFrameView) {
            // The header frame always reports picture 0. It is only clickable when the announce
            // has at least one picture descriptor.
            _listener.onPictureOpeningIntent(0, this);
        } else {
            // Counts frames in array order, so the reported index matches the descriptor index
            // that _updatePictureViews loaded into that frame.
            int p_pictureI = 0;
            for (View p_pictureFrameView : _pictureFramesViews) {
                if (v == p_pictureFrameView) {
                    _listener.onPictureOpeningIntent(p_pictureI, this);
                    break;
                }
                ++ p_pictureI;
            }
        }
    }

    //region Getters
    public AnnounceModel getAnnounce() {
        return _announce;
    }

    /**
     * Can be null, either because no announce is shown or because the agency lookup found nothing.
     */
    public AgencyModel getAgency() {
        return _agency;
    }
    //endregion

    //region Static/Helpers
    /**
     * Retrieves the phone number for the contact. Retrieves it first from the contact itself or from the agency if the contact
     * does not provide it
     * @param announceContact the contact
     * @param agency the agency
     * @return the phone number
     */
    public static String retrieveContactPhoneNumber(ContactModel announceContact, AgencyModel agency) {
        // A null contact yields null even when the agency has a phone number. Otherwise the
        // contact's number and the agency's number are both passed to U.defaultValue, with null
        // standing in for the agency value when there is no agency.
        return announceContact != null ?
            U.defaultValue(announceContact.getPhoneNumber(), agency != null ? agency.getPhoneNumber() : null)
            :
            null;
    }

    /**
     * Retrieves the email address for the contact. Retrieves it first from the contact itself or from the agency if the contact
     * does not provide it
     * @param announceContact the contact
     * @param agency the agency
     * @return the email address
     */
    public static String retrieveContactEmailAddress(ContactModel announceContact, AgencyModel agency) {
        // Same shape as the phone lookup: a null contact gives null, otherwise U.defaultValue
        // receives the contact's address and the agency's address, or null if there is no agency.
        return announceContact != null ?
            U.defaultValue(announceContact.getEmailAddress(), agency != null ? agency.getEmailAddress() : null)
            :
            null;
    }

    /**
     * Uses the announce and agency from the last update, and returns null when no announce is
     * shown.
     */
    public String retrieveContactPhoneNumber() {
        return _announce != null ? retrieveContactPhoneNumber(_announce.getContact(), _agency) : null;
    }

    /**
     * Same state as the phone variant; the value it returns also decides whether the mail button
     * is enabled in _updateAgencyBlock.
     */
    public String retrieveContactEmailAddress() {
        return _announce != null ? retrieveContactEmailAddress(_announce.getContact(), _agency) : null;
    }
    //endregion

    //region Static/Helpers to furnish views
    private static void _updatePictureViews(
        ImageView pictureView,
        View pictureFrameView,
        AnnounceModel announce,
        int pictureI,
        boolean hideIfNotUsed
    ) {
        // Indexes past the descriptor list become a null descriptor rather than an out-of-bounds
        // access, and that null is what marks the slot as unused.
        RemoteImageDescriptor l_descriptor = pictureI < announce.getPictureDescriptors().size() ?
            announce.getPictureDescriptors().get(pictureI)
            :
            null;
        boolean l_isUsed = l_descriptor != null;
        // The image helper is loaded even with a null descriptor, so a slot that had a picture
        // from an earlier announce is given the null descriptor too.
        RemoteImageViewHelper.getHelperForImageView(pictureView).loadDescriptor(l_descriptor);
        pictureFrameView.setClickable(l_isUsed);
        // Unused slots become INVISIBLE, not GONE, when hiding is requested, so the grid keeps its
        // four-cell layout. The header passes false and stays visible even with no picture.
        pictureFrameView.setVisibility(!l_isUsed && hideIfNotUsed ? View.INVISIBLE : View.VISIBLE);
    }
    
    private static void _updateStatus(View modalView, View loadView, TextView messageView, AnnouncesHolderSlot.Status status, Context context) {
        // InError and Vanished map to string resources and None maps to a literal "?". Loading and
        // any other status map to null, meaning no message.
        String l_message = 
            status == AnnouncesHolderSlot.Status.InError 
            ?
            context.getString(R.string.announcedetails_error)
            :
            status == AnnouncesHolderSlot.Status.None
            ?
            "?"
            :
            status == AnnouncesHolderSlot.Status.Vanished
            ?
            context.getString(R.string.announcedetails_not_available)
            :
            null;
        // For example, Loading gives a visible overlay with only the loading view shown. InError
        // gives a visible overlay with only the message. A status that is neither Loading nor one
        // of the three message statuses hides the overlay entirely.
        boolean l_loadingVisibility = status == AnnouncesHolderSlot.Status.Loading;
        boolean l_messageVisibility = l_message != null;
        boolean l_modalVisibility = l_loadingVisibility || l_messageVisibility;
        modalView.setVisibility(l_modalVisibility ? View.VISIBLE : View.GONE);
        // The inner views are only adjusted while the overlay is shown; when it is GONE their
        // previous state is left as is.
        if (l_modalVisibility) {
            messageView.setVisibility(l_messageVisibility ? View.VISIBLE : View.GONE);
            messageView.setText(l_message);
            loadView.setVisibility(!l_loadingVisibility ? View.GONE : View.VISIBLE); 
        }
    }
    
    /**
     * Each displayed field passes the contact's value and the agency's value, or null when there
     * is no agency, to U.defaultValue. Phone and email go through the public retrieve helpers, so
     * the screen and the listener see the same values.
     */
    private static void _updateAgencyBlock(
        ContactModel contact, AgencyModel agency,
        ImageView agencyLogoView,
        TextView agencyNameView, TextView agencyAddressView,
        TextView agencyLocalityView, 
        Button agencyCallButton, Button agencyMailButton,
        TextView agencyFaxNumberView, TextView agencyPhoneNumberView 
    ) {
        // The logo comes only from the agency; the contact offers no logo.
        RemoteImageDescriptor l_logoDescriptor = agency != null ? agency.getLogoDescriptor() : null;
        String l_name          = U.defaultValue(contact.getName(),    agency != null ? agency.getName() : null);
        String l_address       = U.defaultValue(contact.getAddress(), agency != null ? agency.getAddress() : null);
        String l_phoneNumber   = retrieveContactPhoneNumber(contact, agency);
        String l_faxNumber     = U.defaultValue(contact.getFaxNumber(), agency != null ? agency.getFaxNumber() : null);
        String l_emailAddress  = retrieveContactEmailAddress(contact, agency);
        LocalityModel l_locality  = U.defaultValue(contact.getLocality(), agency != null ? agency.getLocality() : null);

        RemoteImageViewHelper.getHelperForImageView(agencyLogoView).loadDescriptor(l_logoDescriptor);
        agencyNameView   .setText(l_name);
        agencyAddressView.setText(l_address);
        agencyLocalityView.setText(F.formatLocality(l_locality));
        // The call and mail buttons are enabled only when a phone number or email address was
        // resolved. The fax number and phone number are shown as text whatever they are.
        agencyCallButton.setEnabled (l_phoneNumber != null);
        agencyMailButton.setEnabled(l_emailAddress != null);
        agencyFaxNumberView.setText(l_faxNumber);
        agencyPhoneNumberView.setText(l_phoneNumber);
    }

    private static void _updateEnvironmentBlock(
        AnnounceModel announce,
        AnnouncePropertyHelper helper,
        View environmentView, 
        View dpeView, ImageView dpeImageView, TextView dpeLevelView, 
        View gheView, ImageView gheImageView, TextView gheLevelView
    ) {
        Context l_context       = environmentView.getContext();
        // Both values go through the property helper's format before being used, both as the
        // displayed level text and as the key for the drawable name.
        String l_dpe = helper.format(announce.getPropertyValue("dpe"));
        String l_ghe = helper.format(announce.getPropertyValue("ghe"));
        // A level with no matching drawable gives 0, which hides that sub-block. When both give 0
        // the whole environment block is hidden.
        int l_dpeImageResId= _imageResId(l_dpe, "c_dpe_%s_img", l_context);
        int l_gheImageResId = _imageResId(l_ghe, "c_ghe_%s_img", l_context);
        boolean l_dpeIsVisible  = l_dpeImageResId != 0;
        boolean l_gheIsVisible = l_gheImageResId != 0;
        boolean l_envIsVisible = l_dpeIsVisible || l_gheIsVisible;
        
        environmentView.setVisibility(l_envIsVisible  ? View.VISIBLE : View.GONE);
        if (l_envIsVisible) 
        {
            // Each sub-block's image and text are only set when it is visible, so a hidden one
            // keeps its previous content.
            dpeView.setVisibility(l_dpeIsVisible ? View.VISIBLE : View.GONE); 
            if (l_dpeIsVisible) {
                dpeImageView.setImageResource(l_dpeImageResId);
                dpeLevelView.setText(l_dpe);
            }
            gheView.setVisibility(l_gheIsVisible ? View.VISIBLE : View.GONE);
            if (l_gheIsVisible) {
                gheImageView.setImageResource(l_gheImageResId);
                gheLevelView.setText(l_ghe);
            }
        }
    }
    //endregion
    
    //region Static/Helpers regarding resources
    private static int _imageResId(String p_value, String pattern, Context context) {
        // Stays 0 for a null value. Resources.getIdentifier also returns 0 when no drawable has
        // the built name, and callers treat 0 as "not available".
        int l_resId = 0;
        if (p_value != null) {
            // The value is lower-cased and put into the pattern; for example, "X" with
            // "c_dpe_%s_img" gives "c_dpe_x_img", which is looked up among the app's drawables.
            String l_resIdName = String.format(pattern, p_value.toLowerCase());
            l_resId = context.getResources().getIdentifier(l_resIdName, "drawable", context.getPackageName());
        }
        return l_resId;
    }
    //endregion
}
