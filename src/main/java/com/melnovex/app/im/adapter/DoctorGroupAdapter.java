/*
 * Shows doctors in an expandable list, with one group header per title and child rows taken from a
 * shared DoctorGroup. type decides which of its two lists each group reads. Type "02" or "04" uses
 * colleagues for every group, and type "03" uses doctorsInTeam. Any other type gives group 0
 * doctorsInTeam and every later group colleagues. getChildrenCount and getChild repeat the same
 * switch and must stay in step, or counts and rows will come from different lists. The DoctorGroup
 * is held by reference, so changes to its lists show on the next refresh.
 */
package com.melnovex.app.im.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melnovex.app.im.R;
import com.melnovex.app.im.activity.ColleaguesActivity;
import com.melnovex.doctor.lib.base.Utils;
import com.melnovex.doctor.lib.base.bean.entity.DoctorInIM;

import java.util.List;

public class DoctorGroupAdapter extends BaseExpandableListAdapter {

    private String[] titles;
    /**
     * Selects the list mapping in getChildrenCount and getChild. It is never changed after
     * construction.
     */
    private String type;
    private ColleaguesActivity.DoctorGroup mDoctorGroup;

    public DoctorGroupAdapter(String[] titles, String type, ColleaguesActivity.DoctorGroup doctorGroup) {
        this.titles = titles;
        this.type = type;
        this.mDoctorGroup = doctorGroup;
    }

    @Override
    public int getGroupCount() {
        return titles.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<DoctorInIM> data;
        switch (type) {
            default:
                // With a default type and titles of length 3, group 0 reads doctorsInTeam, and
                // groups 1 and 2 both read colleagues.
                if (groupPosition == 0)
                    data = mDoctorGroup.doctorsInTeam;
                else
                    data = mDoctorGroup.colleagues;
                break;
            case "02":
                data = mDoctorGroup.colleagues;
                break;
            case "03":
                data = mDoctorGroup.doctorsInTeam;
                break;
            case "04":
                data = mDoctorGroup.colleagues;
                break;
        }
        // A missing list counts as zero children, so getChild is not reached for that group.
        return data != null ? data.size() : 0;
    }

    @Override
    public DoctorInIM getGroup(int groupPosition) {
        // Group data comes from titles, so getGroupView never calls this, and it returns null.
        return null;
    }

    @Override
    public DoctorInIM getChild(int groupPosition, int childPosition) {
        List<DoctorInIM> data;
        switch (type) {
            default:
                if (groupPosition == 0)
                    data = mDoctorGroup.doctorsInTeam;
                else
                    data = mDoctorGroup.colleagues;
                break;
            case "02":
                data = mDoctorGroup.colleagues;
                break;
            case "03":
                data = mDoctorGroup.doctorsInTeam;
                break;
            case "04":
                data = mDoctorGroup.colleagues;
                break;
        }
        // Returns null for a missing list. getChildrenCount reports 0 for that case, so no child
        // row asks for it.
        return data == null ? null : data.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        if (view == null)
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_group_send_group, viewGroup, false);
        view.findViewById(R.id.iv_ind).setSelected(isExpanded);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvCount = view.findViewById(R.id.tv_count);
        // The header text comes from titles by position, with the fallback text when it is empty.
        Utils.setText(tvName, titles[groupPosition], "未知分组");
        // The count comes from the same list mapping as the child rows, for example "（4）" for four
        // doctors.
        Utils.setText(tvCount, "（" + getChildrenCount(groupPosition) + "）");
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_member_team, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) view.getTag();
        // A recycled row reuses its tagged ViewHolder, and each field is then overwritten for the
        // new doctor.
        DoctorInIM doctor = getChild(groupPosition, childPosition);
        Utils.setAvatar(viewHolder.draweeView, doctor.getPhoto());
        Utils.setText(viewHolder.mTvHospital, doctor.getHospital());
        Utils.setText(viewHolder.tvName, doctor.getName());
        // The department goes into the view held as mTvTitle.
        Utils.setText(viewHolder.mTvTitle, doctor.getDepartment());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    protected class ViewHolder {
        SimpleDraweeView draweeView;
        TextView tvName;
        TextView mTvHospital;
        TextView mTvTitle;


        ViewHolder(View view) {
            draweeView = view.findViewById(R.id.sd_pic);
            tvName = view.findViewById(R.id.tv_name);
            mTvHospital = view.findViewById(R.id.tv_hospital);
            mTvTitle = view.findViewById(R.id.tv_title);
        }
    }
}
