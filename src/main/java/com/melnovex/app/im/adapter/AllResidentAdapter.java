/*
 * Shows residents in an expandable list, with one group row per AllResident entry and one child
 * row per entry in its getFmSignList(). The list is held by reference, so callers change it and
 * then refresh the adapter themselves. The child count for a group comes from getChildrenCount()
 * on the entry, while getChild indexes getFmSignList(), so the two must agree or a child index can
 * fall outside the list. Group rows show a name and a count, and child rows show an avatar, name,
 * age, ID text and sex. Child rows cache their views in a ViewHolder.
 */
package com.melnovex.app.im.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melnovex.app.im.R;
import com.melnovex.doctor.lib.base.Utils;
import com.melnovex.doctor.lib.base.bean.entity.AllResident;
import com.melnovex.doctor.lib.base.bean.entity.AllResidentChild;

import java.util.List;

public class AllResidentAdapter extends BaseExpandableListAdapter {
    /**
     * Group order follows this list, and its size is the group count.
     */
    private final List<AllResident> data;

    public AllResidentAdapter(List<AllResident> data) {
        this.data = data;
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        AllResident allResident = data.get(groupPosition);
        // A null entry counts as a group with no children, so the list asks for none of its child
        // rows.
        return allResident == null ? 0 : allResident.getChildrenCount();
    }

    @Override
    public AllResident getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public AllResidentChild getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getFmSignList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // All ids are 0 and hasStableIds is false, so the list cannot use ids to follow a row when
        // the data changes.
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
        // The indicator's selected state follows the group's expanded state, so a recycled header
        // never shows the state of another group.
        view.findViewById(R.id.iv_ind).setSelected(isExpanded);
        AllResident group = getGroup(groupPosition);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvCount = view.findViewById(R.id.tv_count);
        Utils.setText(tvName, group.getName(), "未知分组");
        // The count is wrapped in full-width brackets, so a group with 3 children shows "（3）".
        Utils.setText(tvCount, "（" + getChildrenCount(groupPosition) + "）");
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row gets its ViewHolder as the view tag. A recycled row reads the tag back and
        // skips the findViewById lookups.
        if (view == null){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_group_send_child, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }

        AllResidentChild child = getChild(groupPosition, childPosition);
        Utils.setAvatar(viewHolder.draweeView, child.getPhotoUrl());
        Utils.setText(viewHolder.tvName, child.getSigner(), "匿名");
        // The empty check runs on the raw age because the joined text is never empty; a null age
        // would become "null岁".
        Utils.setText(viewHolder.tvAge, child.getAge() + "岁", "未知", TextUtils.isEmpty(child.getAge()));
        Utils.setText(viewHolder.tvId, child.getSingerIdNoStr());
        // Sex is true only when the code is exactly "1". TextUtils.equals also accepts a null code
        // and returns false.
        Utils.setSex(viewHolder.mCbSex, TextUtils.equals("1", child.getSex()));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the child row's views, looked up once when the row is inflated.
     */
    protected class ViewHolder{

        public SimpleDraweeView draweeView;
        TextView tvName;
        CheckBox mCbSex;
        TextView tvAge;
        TextView tvId;

        ViewHolder(View view) {
            draweeView = view.findViewById(R.id.draweeView);
            tvName = view.findViewById(R.id.tv_name);
            mCbSex = view.findViewById(R.id.cb_sex);
            tvAge = view.findViewById(R.id.tv_age);
            tvId = view.findViewById(R.id.tv_id);
        }
    }
}
