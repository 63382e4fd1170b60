package com.valrolio.whitelabellib.data.preferences;

/**
 * Told by SearchesPreferences each time an update of the searches' new-announce counts ends.
 */
public interface SearchesPreferencesObserver
{
	public void onUpdatedSearchesCounts();
}
