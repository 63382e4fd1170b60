/*
 * Stores searches as one JSON file each, named by search identifier, in a Searches directory under
 * the app's files. A search with no name is a history entry, and a search with a name is a
 * registered search. Saving a history entry trims history to the five most recently created.
 * updateSearchesCounts takes new-result counts, writes them onto the stored searches and then
 * notifies every registered observer. updateCounts hands the work to a notifications helper that
 * is given this object.
 */
package com.valrolio.whitelabellib.data.preferences;

import android.content.Context;
import android.text.format.DateFormat;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.FS;
import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.searches.SearchModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

@SuppressWarnings({ "unused" })
public class SearchesPreferences
{
	private final File 				_searchesFile;
	private final SearchesNotificationsHelper _helper;
	// A HashSet, so adding the same observer twice has no effect and notification order is
	// unspecified.
	private final Set<SearchesPreferencesObserver> _observers = new HashSet<>();

	private static SearchesPreferences _instance;

	public static final SearchesPreferences instance(Context context)
	{
		if (_instance == null)
			_instance = new SearchesPreferences(context);
		return _instance;
	}

	public SearchesPreferences(Context context)
	{
		this._searchesFile = new File(context.getFilesDir(), "Searches/");
		this._helper = new SearchesNotificationsHelper(this, context);
		if (!this._searchesFile.isDirectory())
		{
			this._searchesFile.delete();
			this._searchesFile.mkdir();
		}
	}

	public String generateSearchIdentifier()
	{
		// The "hh" pattern gives a 12-hour clock with seconds, so two searches can share a base
		// name; the loop below handles that.
		String originalSearchIdentifier = DateFormat.format("yyyy-MM-dd_hhmmss", System.currentTimeMillis()).toString();
		String searchIdentifier = originalSearchIdentifier;
		int counter = 0;
		// Appends an increasing suffix until the name is free: base, then base_0, base_1 and so
		// on.
		while (this._fileForSearchIdentifier(searchIdentifier).exists())
			searchIdentifier = originalSearchIdentifier + "_" + counter++;

		return searchIdentifier;
	}

	public List<SearchModel> readAllSearches(boolean includeRegistered, boolean includeHistorical)
	{
		List<SearchModel> searches = new ArrayList<>();
		File[] searchFiles = this._searchesFile.listFiles();
		if (searchFiles != null)
			for (File searchFile : searchFiles)
			{
				String identifier = searchFile.getName();
				SearchModel search = _readSearch(identifier);
				if (search != null)
				{
					boolean isHistorical = search.getName() == null;
					if (isHistorical)
					{
						if (includeHistorical)
							searches.add(search);
					}
					else if (includeRegistered)
						searches.add(search);
				}
				else
				{
					// Any file that fails to read or parse is deleted, as well as skipped.
					searchFile.delete();
					CLog.w("AnnouncesPreferences: Removed invalid search " + identifier);
				}
			}

		// Oldest first by creation date; save relies on this to delete the oldest history entries.
		Collections.sort(searches, SearchesByCreationDateComparator);

		return searches;
	}

	public boolean save(SearchModel search)
	{
		boolean saved = false;

		if (_writeSearch(search))
		{
			saved = true;
			if (search.getName() == null)
			{
				List<SearchModel> historySearches = this.readAllSearches(false, true);
				// For example, after a seventh history search is saved the list holds 7, so the
				// entries at index 0 are deleted twice, leaving the five newest. Failed deletions
				// are not reported.
				while (historySearches.size() > 5)
				{
					deleteSearch(historySearches.get(0));
					historySearches.remove(0);
				}
			}
		}

		return saved;
	}

	public boolean deleteSearch(SearchModel search)
	{
		// Returns false when no file exists for the identifier.
		return _deleteSearch(search.getIdentifier());
	}

	public void addObserver(SearchesPreferencesObserver observer)
	{
		this._observers.add(observer);
	}

	public void removeObserver(SearchesPreferencesObserver observer)
	{
		this._observers.remove(observer);
	}

	public boolean updateCounts(boolean includeHistory)
	{
		return this._helper.updateCounts(includeHistory);
	}

	// Changes the stored copy, not the given object: it stamps the read date, resets the new count
	// to zero and writes it back. Returns false if nothing is stored.
	public boolean updateReadDate(SearchModel search)
	{
		boolean updated = false;
		SearchModel originalSearch = _readSearch(search.getIdentifier());
		if (originalSearch != null)
		{
			originalSearch.setReadDate(System.currentTimeMillis());
			originalSearch.setNewCount(0);
			updated = _writeSearch(originalSearch);
		}

		return updated;
	}

	// Sums counts of registered searches only; history entries are left out.
	public int getAllNewCounts()
	{
		int newCount = 0;

		for (SearchModel search : readAllSearches(true, false))
			newCount += search.getNewCount();

		return newCount;
	}

	protected void updateSearchesCounts(List<SearchModel> updatedSearches)
	{
		int updatedSearchesCount = 0;
		for (SearchModel updatedSearch : updatedSearches)
		{
			SearchModel originalSearch = _readSearch(updatedSearch.getIdentifier());
			// A count is applied only when the stored read date still equals the one in the
			// update, so a count computed before updateReadDate ran does not undo its reset to
			// zero.
			if (originalSearch != null && updatedSearch.getReadDate() == originalSearch.getReadDate())
			{
				originalSearch.setNewCount(updatedSearch.getNewCount());
				if (_writeSearch(originalSearch))
					updatedSearchesCount++;
			}
		}
		// Observers are notified even when no search was updated.
		for (SearchesPreferencesObserver observer : _observers)
			observer.onUpdatedSearchesCounts();
		CLog.i("SearchesPreferences: Updated " + updatedSearchesCount + " search(es).");
	}

	private boolean _deleteSearch(String searchIdentifier)
	{
		return this._fileForSearchIdentifier(searchIdentifier).delete();
	}

	private SearchModel _readSearch(String searchIdentifier)
	{
		File searchFile = this._fileForSearchIdentifier(searchIdentifier);
		if (searchFile.isFile())
		{
			try
			{
				String serializedSearch = FS.readStringFromInputSource(new FileInputStream(searchFile), "UTF-8");
				JSONObject searchJSON = new JSONObject(serializedSearch);
				return (SearchModel) J.deserialize(searchJSON);
			}
			catch (Exception exception)
			{
				CLog.e("SearchesPreferences: Could not read search for identifier " + searchIdentifier, exception);
			}
		}

		return null;
	}

	// Returns false without writing when the search has no identifier or when serializing or
	// writing throws.
	private boolean _writeSearch(SearchModel search)
	{
		boolean written = false;

		String searchIdentifier = search.getIdentifier();
		if (searchIdentifier != null)
			try
			{
				File searchFile = this._fileForSearchIdentifier(searchIdentifier);
				FileOutputStream outputStream = new FileOutputStream(searchFile);
				JSONObject searchJSON = J.serialize(search);
				FS.writeStringIntoOutputSource(searchJSON.toString(), outputStream, "UTF-8");
				written = true;
			}
			catch (Exception exception)
			{
				CLog.e("SearchesPreferences: Could not write search " + search.getIdentifier(), exception);
			}

		return written;
	}

	private File _fileForSearchIdentifier(String searchIdentifier)
	{
		return new File(this._searchesFile, searchIdentifier);
	}

	public static final Comparator<? super SearchModel> SearchesByCreationDateComparator = new Comparator<SearchModel>()
	{
		@Override
		public int compare(SearchModel lhs, SearchModel rhs)
		{
			// Compared without subtraction so distant dates cannot overflow the int result
			if (lhs.getCreationDate() < rhs.getCreationDate())
				return -1;
			return (lhs.getCreationDate() == rhs.getCreationDate()) ? 0 : 1;
		}
	};
}
