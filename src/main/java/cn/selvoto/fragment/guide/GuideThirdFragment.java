/*
 * Inflates the last guide page and wires its start button to launch MainActivity and then finish
 * the guide activity through its static instance.
 */
package cn.selvoto.fragment.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.selvoto.R;
import cn.selvoto.activity.GuideActivity;
import cn.selvoto.activity.MainActivity;

/**
 * 引导页第三页：点击“立即体验”进入主页并关闭引导页
 */
public class GuideThirdFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_guide_third, container, false);
        v.findViewById(R.id.btn_guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), MainActivity.class));
                // The static instance may be null, and the check skips finish in that case;
                // MainActivity has already been started either way.
                if (GuideActivity.getInstance() != null) {
                    GuideActivity.getInstance().finish();
                }
            }
        });
        return v;
    }
}
