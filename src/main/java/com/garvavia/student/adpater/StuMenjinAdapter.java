/*
 * Lists MenJinBean entries, showing each name on a background chosen by that entry's state string.
 */
package com.garvavia.student.adpater;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvavia.core.bean.MenJinBean;
import com.garvavia.student.R;

import java.util.List;

public class StuMenjinAdapter extends BaseAdapter{
	private Context context;
	private List<MenJinBean> beans;
	/**
	 * The list is kept by reference, so changes the caller makes appear after
	 * notifyDataSetChanged.
	 */
	public StuMenjinAdapter(Context context,List<MenJinBean> beans) {
		this.context=context;
		this.beans=beans;
	}
	@Override
	public int getCount() {
		// A null or empty list yields 0 rows; getItem and getItemId below apply the same guard and
		// return null and 0.
		return beans==null||beans.isEmpty()?0 : beans.size();
	}
	@Override
	public Object getItem(int position) {
		return beans==null||beans.isEmpty()?null : beans.get(position);
	}
	@Override
	public long getItemId(int position) {
		return beans==null||beans.isEmpty()?0 : position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Only the name view is looked up, once per inflated row, and a recycled row gets its
		// holder back from the tag.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.menjin_item, parent,false);
			holder=new ViewHolder();
			holder.tvName=(TextView)convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		Log.d("status", beans.get(position).getStuState());
		// getStuState must not be null. State "2" uses corner_bg and "1" uses corner. Any other
		// value clears the background a recycled view may still have.
		if(beans.get(position).getStuState().equals("2")){
			holder.tvName.setBackgroundResource(R.drawable.corner_bg);
		}else if(beans.get(position).getStuState().equals("1")){
			holder.tvName.setBackgroundResource(R.drawable.corner);
		}else{
			holder.tvName.setBackgroundResource(0);
		}
		holder.tvName.setText(beans.get(position).getStuName());
		return convertView;
	}
	private class ViewHolder{
		TextView tvName;
	}
}
