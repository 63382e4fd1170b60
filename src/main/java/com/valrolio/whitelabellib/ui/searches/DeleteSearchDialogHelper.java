package com.valrolio.whitelabellib.ui.searches;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.whitelabellib.R;

/**
 * Asks whether a search should be deleted and reports the answer; the observer does the deletion.
 * Built in a field initializer, so the dialog is only built in showDialogFor.
 */
public class DeleteSearchDialogHelper implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    // region Life Cycle

    public DeleteSearchDialogHelper(Context context, Observer observer) {
        _context = context;
        _observer = observer;
    }

    // endregion


    // region Behaviour

    /**
     * The question names a registered search; an unnamed one is asked about as history.
     */
    public void showDialogFor(SearchModel search) {
        _search = search;
        new AlertDialog.Builder(_context)
                .setIcon(R.drawable.w_launcher_icn)
                .setTitle(R.string.whitelabel_name)
                .setMessage((search.getName() != null)
                        ? _context.getString(R.string.searches_delete_registered_question, search.getName())
                        : _context.getString(R.string.searches_delete_historical_question))
                .setPositiveButton(R.string.searches_delete_confirm, this)
                .setNegativeButton(R.string.searches_delete_cancel, this)
                .setOnCancelListener(this)
                .show();
    }

    /**
     * The search given to the last showDialogFor.
     */
    public SearchModel getSearch() {
        return _search;
    }

    // endregion


    // region DialogInterface Listeners Implementation

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            _observer.onConfirmedDeletion(this);
        } else {
            _observer.onCancelledDeletion(this);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        _observer.onCancelledDeletion(this);
    }

    // endregion


    // region Observer Interface

    public static interface Observer {
        public void onConfirmedDeletion(DeleteSearchDialogHelper helper);
        public void onCancelledDeletion(DeleteSearchDialogHelper helper);
    }

    // endregion


    // region Members

    private final Context _context;
    private final Observer _observer;
    private SearchModel _search;

    // endregion

}
