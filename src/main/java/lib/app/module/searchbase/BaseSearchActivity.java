package lib.app.module.searchbase;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elnoren.mobile.R;

import lib.app.base.activity.BaseActivity;
import lib.app.module.search.SearchPage;

/**
 * A search box over the page that createSearchPage() gives; each change of the keyword goes to
 * the page.
 */
public abstract class BaseSearchActivity extends BaseActivity implements TextWatcher {

    public SearchPage searchPage;
    public EditText searchEdit;

    public abstract SearchPage createSearchPage();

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
        searchPage = createSearchPage();
        searchPage.onCreateView(this, (ViewGroup) findViewById(R.id.fl_container), getIntent().getExtras());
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
        searchPage.onSearch(s.toString().trim());
    }
}
