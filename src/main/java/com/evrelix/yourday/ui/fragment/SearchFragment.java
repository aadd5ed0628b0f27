/*
 * Hosts a search box and sends each query, together with the catalog type given through setType
 * and the chosen search-scope menu id, to the inherited controlsCallback. A search is sent on
 * every text change while the fragment is resumed, on any keyboard editor action, and when a scope
 * is picked from the popup menu. The scope id is kept in the saved instance state across
 * recreation; the type is not saved.
 */
package com.evrelix.yourday.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evrelix.yourday.R;
import com.evrelix.yourday.core.models.TypeCatalog;
import com.evrelix.yourday.ui.fragment.base.BaseFragment;
import com.evrelix.yourday.utils.UiUtils;

public class SearchFragment extends BaseFragment implements TextWatcher {

    private static final String STATE_SEARCH_TYPE = "STATE_SEARCH_TYPE";
    /**
     * Holds the id of the chosen item from menu_search, defaulting to the "all" item, and is
     * passed as-is to onSearch.
     */
    private int mTypeSearch = R.id.menu_search_all;

    private EditText editTextSearch;
    /**
     * Null until setType is called; it is forwarded to onSearch unchanged.
     */
    private TypeCatalog type;

    public TypeCatalog getType() {
        return type;
    }

    public void setType(TypeCatalog type) {
        this.type = type;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The watcher is attached only between onResume and onPause, so text set while the
        // fragment is not resumed, such as restored EditText content, starts no search.
        editTextSearch.removeTextChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        editTextSearch.addTextChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The scope is restored here because onCreateView receives the same bundle that
            // onSaveInstanceState filled.
            mTypeSearch = savedInstanceState.getInt(STATE_SEARCH_TYPE, R.id.menu_search_all);
        }
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        editTextSearch = ((EditText) view.findViewById(R.id.search_edit_text));
        editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action, whatever its actionId, hides the keyboard and searches;
                // returning true marks the action as handled.
                UiUtils.hideKeyboard(getActivity(), v);
                processSearch(editTextSearch.getText().toString());
                return true;
            }
        });
        view.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchPopupMenu();
            }
        });
        view.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged while resumed, so a search with an
                // empty query is sent.
                editTextSearch.setText(null);
            }
        });
        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_SEARCH_TYPE, mTypeSearch);
        super.onSaveInstanceState(outState);
    }


    private void showSearchPopupMenu() {
        PopupMenu popup = UiUtils.createOverflowPopupMenu(editTextSearch, R.menu.menu_search);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Picking a scope stores its id and at once reruns the search with the current
                // text.
                mTypeSearch = item.getItemId();
                processSearch(editTextSearch.getText().toString());
                return true;
            }
        });

        // The default "all" item is not marked here; any other stored id is shown as checked when
        // the menu opens.
        if (mTypeSearch != R.id.menu_search_all) {
            MenuItem i = popup.getMenu().findItem(mTypeSearch);
            i.setChecked(true);
        }
        popup.show();
    }

    private void processSearch(String q) {
        if (controlsCallback != null) {
            controlsCallback.onSearch(type, q, mTypeSearch);
        }
    }


    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit, so each keystroke sends a new search.
        processSearch(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
