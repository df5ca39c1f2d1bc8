/*
 * Lays out the shared search screen, asks the subclass for its delegate, and lets the delegate
 * place its results in the container. After that, every text change goes to delegate.search. The
 * cancel button only finishes the screen.
 */
package modules.app.main.base;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elnoren.mobile.R;

import lib.app.base.activity.BaseActivity;
import modules.app.main.search.SearchDelegate;

/**
 * A search box over the results of the delegate that createSearchDelegate() gives: each change of
 * the keyword goes to the delegate. An extra "kw" is searched at once.
 */
public abstract class BaseSearchActivity extends BaseActivity implements TextWatcher {

    public SearchDelegate searchDelegate;
    public EditText searchEdit;

    public abstract SearchDelegate createSearchDelegate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_search);
        searchEdit = findViewById(R.id.et_search);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchDelegate = createSearchDelegate();
        // The delegate must be created and set up before the listener is added, because any text
        // change calls search on it.
        searchDelegate.onCreate(this, (ViewGroup) findViewById(R.id.fl_container), getIntent().getExtras());
        searchEdit.addTextChangedListener(this);
        String keyword = getIntent().getStringExtra("kw");
        if (keyword != null) {
            // Setting the text after the listener is attached fires afterTextChanged, and that is
            // what runs the first search.
            searchEdit.setText(keyword);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimmed, so "  bob " and "bob" search the same, and text of only spaces arrives as
        // empty.
        searchDelegate.search(s.toString().trim());
    }
}
