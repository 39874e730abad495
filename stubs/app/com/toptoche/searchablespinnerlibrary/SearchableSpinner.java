// Stand-in for the SearchableSpinner library, which no registry serves: a plain Spinner
// whose tap opens a dialog with the title, the adapter's items and the positive button.
package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SearchableSpinner extends Spinner {
    private String title;
    private String positiveButton;

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPositiveButton(String positiveButton) {
        this.positiveButton = positiveButton;
    }

    @Override
    public boolean performClick() {
        CharSequence[] items = new CharSequence[getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(getItemAtPosition(i));
        }
        // The dialog lists every item with no search box to filter them, unlike the library's
        // dialog, which narrows its list as the user types.
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setSelection(which);
                    }
                })
                .setPositiveButton(positiveButton, null)
                .show();
        return true;
    }
}
