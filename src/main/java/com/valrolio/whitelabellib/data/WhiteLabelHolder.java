/*
 * Holds the white label, the master identifier with all its agencies, as a ValueHolder value. Each
 * update fetches every agency matching the master criterion through the agencies web client; a
 * result becomes the new value and is written to a private JSON file, and a failure is passed on
 * as an update failure. The file is read in the constructor, so the last saved agencies are
 * available before a fetch completes.
 */
package com.valrolio.whitelabellib.data;

import android.content.Context;
import android.text.format.DateUtils;

import com.talrirex.mobile.data.ValueHolder;
import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.FS;
import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.web.WebClient;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.agencies.WhiteLabelModel;
import com.valrolio.core.model.criterias.MasterIdCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.webclients.GetAgenciesWebClient;
import com.valrolio.core.webclients.GetAgenciesWebClientListener;

import java.util.List;

import org.json.JSONObject;

public class WhiteLabelHolder extends ValueHolder<WhiteLabelModel> implements GetAgenciesWebClientListener
{
	/**
	 * Named after the class's full name, so moving or renaming the class makes the saved file
	 * unreachable.
	 */
	private static final String _WHITELABEL_FILENAME = WhiteLabelHolder.class.getName() + ".json";

	private final SearchModel _search;
	private final GetAgenciesWebClient _agenciesWC;

	private final Context _context;

	private final String _masterIdentifier;
	private final PlatformModel _platform;


	public WhiteLabelHolder(final String masterIdentifier, final PlatformModel platform, final Context context)
	{
		super(15 * DateUtils.SECOND_IN_MILLIS);

		_masterIdentifier = masterIdentifier;

		_search = new SearchModel();
		_search.setCriteria("master", new MasterIdCriteriaModel(masterIdentifier));

		// Only the application context is kept, so the holder does not keep the given context,
		// possibly an activity, alive.
		_context = context.getApplicationContext();
		_platform = platform;

		_agenciesWC = new GetAgenciesWebClient(this, context);
		// Runs last, once _context is set, since loading reads the private file.
		_loadWhiteLabel();
	}


	public String getMasterIdentifier()
	{
		return _masterIdentifier;
	}


	@Override
	protected boolean updateValue()
	{
		try
		{
			// Offset 0 with a count of 9999 asks for all agencies in one page; an exception while
			// launching counts as a failed update.
			return _agenciesWC.launch(_search, 0, 9999, true, _platform);
		}
		catch (Exception e)
		{
			CLog.e("Couldn't launch agencies wc", e);

			return false;
		}
	}

	@Override
	public void onWebClientException(Exception exception, WebClient<?, ?> webClient)
	{
		if (webClient == _agenciesWC)
		{
			CLog.e("Couldn't retrieve agencies", exception);
			notifyUpdateFailure();
		}
	}

	@Override
	public void onRetrievedAgencies(List<AgencyModel> agencies, int offset, int total, GetAgenciesWebClient webClient)
	{
		setAndNotifyUpdate(new WhiteLabelModel(_masterIdentifier, agencies));

		// Saving reads the value back with get(), so it must follow setAndNotifyUpdate.
		_saveWhiteLabel();
	}


	private void _loadWhiteLabel()
	{
		if (FS.getPrivateFile(_WHITELABEL_FILENAME, _context).exists())
		{
			try
			{
				final String serializedWhiteLabel = FS.readStringFromPrivateFile(_WHITELABEL_FILENAME, _context);
				final WhiteLabelModel whiteLabel = (WhiteLabelModel) J.deserialize(new JSONObject(serializedWhiteLabel));

				if (whiteLabel != null)
				{
					setAndNotifyUpdate(whiteLabel);

					CLog.i("WhiteLabelHolder: Loaded " + get().getAgencies().size() + " agency(ies).");
				}
				else
				{
					CLog.i("WhiteLabelHolder: No agency loaded.");
				}
			}
			catch (Exception exception)
			{
				// Any failure, including an unexpected type, deletes the file so the next start
				// does not fail on it again; a null result keeps the file.
				CLog.e("WhiteLabelHolder: Exception while loading " + _WHITELABEL_FILENAME + ", deleting it.", exception);

				FS.deletePrivateFile(_WHITELABEL_FILENAME, _context);
			}
		}
		else
		{
			CLog.i("WhiteLabelHolder: First launch.");
		}
	}

	private void _saveWhiteLabel()
	{
		final WhiteLabelModel whiteLabel = get();

		if (whiteLabel != null)
		{
			try
			{
				final String serializedWhiteLabel = J.serialize(whiteLabel).toString();

				FS.writeStringIntoPrivateFile(serializedWhiteLabel, _WHITELABEL_FILENAME, _context);

				CLog.i("WhiteLabelHolder: Saved " + whiteLabel.getAgencies().size() + " agency(ies).");
			}
			catch (Exception exception)
			{
				// A save failure is only logged; the new value stays in memory.
				CLog.e("WhiteLabelHolder: Exception while saving WhiteLabel.", exception);
			}
		}
	}
}
