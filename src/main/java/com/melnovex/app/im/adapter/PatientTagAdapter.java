/*
 * Shows one row per Group key of a map, labelled with the group's label followed by a gray count
 * of its patients. Tapping a row hands that group's whole patient list and the row position to the
 * listener set through setOnItemClickListener. The map is kept by the adapter and looked up again
 * on each bind, but the row order is fixed at construction from the map's key iteration order.
 */
package com.melnovex.app.im.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnovex.app.im.R;
import com.melnovex.doctor.lib.base.OnItemClickListener;
import com.melnovex.doctor.lib.base.bean.entity.Group;
import com.melnovex.doctor.lib.base.bean.entity.PatientInAddr;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PatientTagAdapter extends BaseQuickAdapter<Group> {

    private final Map<Group, List<PatientInAddr>> patientMap;
    OnItemClickListener<List<PatientInAddr>> mOnItemClickListener;

    public PatientTagAdapter(Map<Group, List<PatientInAddr>> patientMap) {
        // Copies the keys into a new list in the map's iteration order, so keys added to the map
        // later do not add rows.
        super(R.layout.item_patient_group, Collections.list(Collections.enumeration(patientMap.keySet())));
        this.patientMap = patientMap;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Group item) {
        final TextView groupName = helper.getView(R.id.tv_name);
        final List<PatientInAddr> patientInAddrs = patientMap.get(item);
        // For example, a group with three patients gets the suffix "（3）" in full-width
        // parentheses, and the span colors that whole suffix gray while the label stays in the
        // default color.
        SpannableString count = new SpannableString("（" + patientInAddrs.size() + "）");
        ForegroundColorSpan span = new ForegroundColorSpan(helper.itemView.getContext().getResources().getColor(R.color.color_gray_text));
        count.setSpan(span, 0, count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        groupName.setText(item.getLabel());
        groupName.append(count);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not when the row was bound, so it
                // reflects any moves made since binding.
                mOnItemClickListener.onItemClick(patientInAddrs, helper.getLayoutPosition());
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener<List<PatientInAddr>> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
