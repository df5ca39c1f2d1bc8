/*
 * A dialog that lists "unset" followed by the account's labels, loaded once at construction, with
 * single-choice rows. The current pick is marked from setLabelId() or setLabel(), which must be
 * called before the dialog is first shown because onCreate() reads them. Tapping a row or adding a
 * typed name reports a label id and name to the listener and closes the dialog.
 */
package app.core.feature.schedule.helper;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.mobileoa.schedule.ScheduleLabelInfo;
import com.elnoren.study.account.AccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a label among the account's, or none (the first row); a name typed and added becomes a new
 * label. The pick closes it.
 */
public class LabelDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener {

    public interface OnLabelChosenListener {
        void onLabelChosen(int labelId, String label);
    }

    /**
     * Must be set before the user picks, since both pick paths call it without a null check.
     */
    private OnLabelChosenListener listener;
    private final List<ScheduleLabelInfo> labels;
    /**
     * With label, chooses which row starts checked; a row matches on either one.
     */
    private int labelId;
    private String label;
    public ListView listView;
    public EditText nameEdit;

    public LabelDialog(Context context) {
        super(context);
        // The labels are read once here; labels added later are not in this list.
        labels = ScheduleDbHelper.getInstance(context).getLabels(AccountManager.getInstance().getAccount().getUid());
    }

    public void setOnLabelChosenListener(OnLabelChosenListener listener) {
        this.listener = listener;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_label);
        List<String> names = new ArrayList<>();
        names.add(getContext().getString(R.string.schedule_unset));
        // Row 0 is "unset"; the last label that matches wins. With labels A (sid 5) and B (sid 7)
        // and labelId 7, the rows are [unset, A, B] and row 2 is checked.
        int checked = 0;
        for (ScheduleLabelInfo info : labels) {
            names.add(info.getName());
            if (info.getSid() == labelId || info.getName().equals(label)) {
                checked = names.size() - 1;
            }
        }
        listView = findViewById(R.id.lv_label);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, names));
        listView.setItemChecked(checked, true);
        listView.setOnItemClickListener(this);
        nameEdit = findViewById(R.id.et_label);
        findViewById(R.id.btn_add_label).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are shifted by one for the "unset" row: position 0 reports id 0 and an empty name,
        // and position p reports labels[p-1].
        if (position == 0) {
            listener.onLabelChosen(0, "");
        } else {
            ScheduleLabelInfo info = labels.get(position - 1);
            listener.onLabelChosen(info.getSid(), info.getName());
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Blank or whitespace-only names are ignored and the dialog stays open.
        String name = nameEdit.getText().toString().trim();
        if (name.isEmpty()) {
            return;
        }
        String account = AccountManager.getInstance().getAccount().getUid();
        // A label that already exists under this name for the account is reused, so adding the
        // same name twice does not insert it again.
        ScheduleLabelInfo info = ScheduleDbHelper.getInstance(getContext()).findLabel(name, account);
        if (info == null) {
            info = new ScheduleLabelInfo(name);
            info.setAccount(account);
            // A new label records its account and its creation time in milliseconds before it is
            // stored.
            info.setCreattime(System.currentTimeMillis());
            ScheduleDbHelper.getInstance(getContext()).insertLabel(info);
        }
        // Reports the sid and name held by info after the lookup or insert.
        listener.onLabelChosen(info.getSid(), info.getName());
        dismiss();
    }
}
