package com.valrolio.whitelabellib.ui.searches;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.talrirex.mobile.misc.U;
import com.valrolio.whitelabellib.R;

/**
 * Asks for a name before a search is launched. Register with a name reports a registration;
 * cancel, or register with a blank name, reports no registration. Dismissing the dialog otherwise
 * reports nothing.
 */
public class SearchFormRegisterDialogHelper implements View.OnClickListener {

	// region Life Cycle

	public SearchFormRegisterDialogHelper(Context context, Observer observer) {
		_context = context;
		_observer = observer;
	}

	// endregion


	// region Behaviour

	/**
	 * initialName (may be null) fills the name field.
	 */
	public void show(String initialName) {
		// Inflated with the dialog's theme, so the question's colour reads on the dialog's background.
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		View dialogView = LayoutInflater.from(builder.getContext()).inflate(R.layout.searchform_register_dialog, null);
		_nameView = (EditText) dialogView.findViewById(R.id.register_name);
		_nameView.setText(initialName);
		_cancelView = dialogView.findViewById(R.id.register_cancel);
		_confirmView = dialogView.findViewById(R.id.register_confirm);
		_cancelView.setOnClickListener(this);
		_confirmView.setOnClickListener(this);
		_dialog = builder.setView(dialogView).create();
		_dialog.show();
	}

	// endregion


	// region OnClickListener Implementation

	@Override
	public void onClick(View v) {
		if (v == _cancelView || v == _confirmView) {
			String name = U.filterString(_nameView.getText().toString());
			_dialog.dismiss();
			if (v == _confirmView && name != null) {
				_observer.onRegistrationIntent(name, this);
			} else {
				_observer.onNoRegistrationIntent(this);
			}
		}
	}

	// endregion


	// region Observer Interface

	public static interface Observer {
		public void onNoRegistrationIntent(SearchFormRegisterDialogHelper helper);
		public void onRegistrationIntent(String registrationName, SearchFormRegisterDialogHelper helper);
	}

	// endregion


	// region Members

	private final Context _context;
	private final Observer _observer;
	private AlertDialog _dialog;
	private EditText _nameView;
	private View _cancelView, _confirmView;

	// endregion

}
