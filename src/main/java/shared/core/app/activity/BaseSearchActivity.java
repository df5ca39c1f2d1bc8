package shared.core.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.elnoren.mobile.R;

import lib.app.base.activity.BaseActivity;
import shared.core.app.search.SearchBaseFragment;

/**
 * A search box over the fragment that createSearchFragment() gives, added once with the intent
 * extras as its arguments; each change of the keyword goes to the fragment.
 */
public abstract class BaseSearchActivity extends BaseActivity implements TextWatcher {

    public SearchBaseFragment searchFragment;
    public EditText searchEdit;

    public abstract SearchBaseFragment createSearchFragment();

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
        if (savedInstanceState == null) {
            searchFragment = createSearchFragment();
            searchFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, searchFragment).commitNow();
        } else {
            searchFragment = (SearchBaseFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        }
        searchEdit.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        searchFragment.search(s.toString().trim());
    }
}
