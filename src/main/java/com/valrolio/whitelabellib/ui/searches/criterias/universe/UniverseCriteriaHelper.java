package com.valrolio.whitelabellib.ui.searches.criterias.universe;

import android.view.View;
import android.widget.Button;

import com.valrolio.core.model.UniverseModel;

/**
 * Sale / rent selector of the search form. A tap on a universe's button reports it to the
 * observer; the form then calls update with the universe it keeps.
 */
public class UniverseCriteriaHelper implements View.OnClickListener {

	public UniverseCriteriaHelper(Observer observer, View universesView, Button saleButton, Button rentButton) {
		_observer = observer;
		_universesView = universesView;
		_saleButton = saleButton;
		_rentButton = rentButton;
		_saleButton.setOnClickListener(this);
		_rentButton.setOnClickListener(this);
	}

	/**
	 * Marks the button of the given universe as selected (neither for another universe).
	 */
	public void update(UniverseModel universe) {
		_saleButton.setSelected(universe == UniverseModel.saleUniverse);
		_rentButton.setSelected(universe == UniverseModel.rentUniverse);
	}

	/**
	 * Used when the white label has a lone universe: there is nothing to choose.
	 */
	public void hide() {
		_universesView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		_observer.onUniverseCriteriaChange((v == _saleButton) ? UniverseModel.saleUniverse : UniverseModel.rentUniverse, this);
	}

	public static interface Observer {
		public void onUniverseCriteriaChange(UniverseModel universe, UniverseCriteriaHelper helper);
	}

	private final Observer _observer;
	private final View _universesView;
	private final Button _saleButton, _rentButton;

}
