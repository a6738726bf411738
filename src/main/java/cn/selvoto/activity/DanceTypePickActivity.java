/*
 * Shows a single-choice list of dance types and returns the one the user taps. The list always
 * starts with the "全部" entry, followed by the dances passed in the Intent. The row named by the
 * "text" extra is pre-checked. A tap saves the name to preferences, sets the custom result code
 * with the name and id, and closes the screen.
 */
package cn.selvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.selvoto.R;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.bean.DanceBean;
import cn.selvoto.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选一个舞种筛选列表。"dances" 为可选舞种，"text" 为当前显示的舞种名。
 * 选中后以结果码 10001 返回 "danceType"（舞种名）和 "danceSelect"（舞种 id，"0" 为全部），
 * 舞种名另存为 "danceTypeInfo"，供各列表下次打开时显示
 */
public class DanceTypePickActivity extends BaseActivity {

    /**
     * A custom code rather than RESULT_OK, so callers must compare onActivityResult's resultCode
     * against this value.
     */
    public static final int RESULT_DANCE_PICKED = 10001;
    private static final String ALL = "全部";

    /**
     * names and ids are parallel lists: the list row at index i has name names.get(i) and id
     * ids.get(i).
     */
    private final List<String> names = new ArrayList<>();
    private final List<String> ids = new ArrayList<>();

    @Override
    public void setTag() {
        TAG = DanceTypePickActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dance_type_pick);
        // The "all" entry is added first with id "0", so it is always row 0 and the dance ids
        // start at row 1.
        names.add(ALL);
        ids.add("0");
        List<DanceBean> dances = (List<DanceBean>) getIntent().getSerializableExtra("dances");
        if (dances != null) {
            for (DanceBean dance : dances) {
                names.add(dance.getName());
                ids.add(String.valueOf(dance.getId()));
            }
        }
        ListView lv_dance_type = (ListView) findViewById(R.id.lv_dance_type);
        lv_dance_type.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv_dance_type.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // indexOf gives -1 when "text" is null or matches no name, and then nothing is checked;
        // with duplicate names the first one wins.
        int current = names.indexOf(getIntent().getStringExtra("text"));
        if (current >= 0) {
            lv_dance_type.setItemChecked(current, true);
        }
        lv_dance_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(position);
            }
        });
    }

    private void pick(int position) {
        // The name is stored before finishing so a list opened later can show the last choice
        // without going through this result.
        PreferenceUtil.getInstance(this).setString("danceTypeInfo", names.get(position));
        setResult(RESULT_DANCE_PICKED, new Intent()
                .putExtra("danceType", names.get(position))
                .putExtra("danceSelect", ids.get(position)));
        finish();
    }
}
