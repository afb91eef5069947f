/*
 * Shows the starred contacts it is given in a two-column staggered grid inside a dialog. A caller
 * builds it with CreateInstance, which stores the list in the fragment arguments. onCreateDialog
 * then reads the list back, colours the title and background with the stored theme number, and
 * hands the list to StaggeredAdapter.
 */
package simone.cascino.multidialer.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import simone.cascino.multidialer.R;
import simone.cascino.multidialer.adapter.StaggeredAdapter;
import simone.cascino.multidialer.util.Contact;
import simone.cascino.multidialer.util.ThemeApplier;

public class StarredGrid extends DialogFragment {

    /**
     * Static factory. The list travels in the arguments Bundle under "contacts", not in a field,
     * so the framework can restore it when it recreates the fragment. onCreateDialog needs these
     * arguments, so the dialog must be built through this method.
     */
    public static StarredGrid CreateInstance(ArrayList<Contact> starredContacts) {
        StarredGrid starredGrid = new StarredGrid();
        Bundle args = new Bundle();
        args.putParcelableArrayList("contacts", starredContacts);
        starredGrid.setArguments(args);
        return starredGrid;
    }

    /**
     * Inflating with a null parent is intended, because the AlertDialog supplies the container, so
     * the lint warning is suppressed.
     */
    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        ArrayList<Contact> starredContacts = bundle.getParcelableArrayList("contacts");

        // This is the theme number written by the themes dialog, or 0 when nothing has been stored
        // yet. The same number colours the title, the background and the grid items.
        int themes = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("themes", 0);


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_starred_grid, null);
        builder.setView(v);
        builder.setCancelable(true);

        LinearLayout root = (LinearLayout) v.findViewById(R.id.root);
        TextView title = (TextView) v.findViewById(R.id.title);
        ThemeApplier.applyTextColor(title, themes);
        ThemeApplier.applyBackgorund(root,themes);

        RecyclerView grid = (RecyclerView) v.findViewById(R.id.grid);
        // Two columns that scroll vertically, and items in a column may differ in height.
        grid.setLayoutManager(new StaggeredGridLayoutManager(2,  StaggeredGridLayoutManager.VERTICAL));

        grid.setItemAnimator(new DefaultItemAnimator());

        StaggeredAdapter adapter = new StaggeredAdapter(getActivity(), this, starredContacts, R.layout.item_grid, themes);

        grid.setAdapter(adapter);

        // This control only closes the dialog and writes nothing.
        TextView dismiss = (TextView) v.findViewById(R.id.dismiss);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        return builder.create();
    }
}
