/*
 * Shows a scrollable list of students, each row with a name, grade and class, gender, an avatar
 * and a call button. The constructor copies the given ClassBean list into the adapter's own list,
 * and appendToList adds later pages to that copy. Tapping a row's call button places a phone call
 * to that student and then records the name, number and avatar path through CallNumberDao.
 */
package com.garvavia.student.adpater;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garvavia.core.bean.ClassBean;
import com.garvavia.core.dao.CallNumberDao;
import com.garvavia.core.untils.network.ImageLoader;
import com.garvavia.student.R;

import java.util.ArrayList;
import java.util.List;

public class StuAdapter extends BaseAdapter{
	/**
	 * Owned copy of the data, so later changes to the list passed to the constructor are not seen
	 * here.
	 */
	private List<ClassBean> students=new ArrayList<ClassBean>();
	private Context context;
	private CallNumberDao callNumberDao;
	private ImageLoader loader;
	public StuAdapter(List<ClassBean> student,Context context) {
		callNumberDao=new CallNumberDao(context.getApplicationContext());
		loader=new ImageLoader(context);
		this.context=context;
		this.students.addAll(student);

	}
	/**
	 * Adds all of source to target in place and returns target, or returns null if either list is
	 * null. It does not touch this adapter's own list.
	 */
	public List<ClassBean> contactStu(List<ClassBean> target,List<ClassBean> source){
		Log.d("数据筛选","进入中。。。。");
		List<Integer> counts=new ArrayList<Integer>();

		if(target!=null&&source!=null){
			if(!counts.isEmpty()||counts!=null){
				for(int k=0;k<counts.size();k++){
					source.remove(counts.get(k));
				}
			}
			target.addAll(source);
		}else{
			target=null;
		}
		return target;
	}
	/**
	 * Method name: appendToList
	 * Description 加载更多是添加
	 * @param lists
	 */
	public void appendToList(List<ClassBean> lists){
        // Does not notify observers, so the caller must call notifyDataSetChanged afterwards for
        // the new rows to appear.
        students.addAll(lists);
    }
    @Override
    public int getCount() {
        return students.size();
    }
    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not the ClassBean at that position.
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	Log.d("count", position+"");
    	ViewHolder_stu viewHolder_stu;
        // Views are looked up once per inflated row and cached in its tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.tel_stu_item, parent, false);
            viewHolder_stu=new ViewHolder_stu();
            viewHolder_stu.name=((TextView)convertView.findViewById(R.id.stu_name));
            viewHolder_stu.classname=((TextView)convertView.findViewById(R.id.classname));
            viewHolder_stu.gender=((TextView)convertView.findViewById(R.id.stu_gender));
            viewHolder_stu.phone=((RadioButton)convertView.findViewById(R.id.stu_call));
            viewHolder_stu.headimage=((ImageView)convertView.findViewById(R.id.headimage));
            convertView.setTag(viewHolder_stu);
        } else {
            viewHolder_stu = (ViewHolder_stu) convertView.getTag();
            // Clears the recycled row first so its previous avatar is not shown while the loader
            // fetches the new one.
            resetViewHolder_stu(viewHolder_stu);
        }
        Log.d("student_name",students.get(position).getStudentname());
        viewHolder_stu.name.setText(students.get(position).getStudentname());
        viewHolder_stu.classname.setText(students.get(position).getGradename()+students.get(position).getClassname());
        viewHolder_stu.gender.setText(students.get(position).getStudentsex());

        //没有照片时加载本地
        if(students.get(position).getImgPath().contains("noavatar")){
        	viewHolder_stu.headimage.setImageResource(R.drawable.noavatar);
        }else {
        	//根据url加载网络图片
        	Log.d("path_header",students.get(position).getImgPath());
        	loader.DisplayImage(students.get(position).getImgPath().trim(), viewHolder_stu.headimage);
        }
        // A new listener is attached on each bind with this row's phone, name and image path, so a
        // recycled button never keeps the previous student's number.
        viewHolder_stu.phone.setOnClickListener(new MyButtonListener(students.get(position).getStudentphone(),students.get(position).getStudentname(),students.get(position).getImgPath()));
        // Keeps the button from taking focus, which in a list row would otherwise stop the row
        // itself from receiving item clicks.
        viewHolder_stu.phone.setFocusable(false);
        return convertView;
    }

    public void resetViewHolder_stu(ViewHolder_stu viewHolder_stu){
    	viewHolder_stu.name.setText(null);
    	viewHolder_stu.classname.setText(null);
    	viewHolder_stu.gender.setText(null);
    	viewHolder_stu.phone.setText(null);
    	viewHolder_stu.headimage.setImageBitmap(null);
    }
    static class ViewHolder_stu {
        TextView name;
        TextView classname;
        TextView gender;
        RadioButton phone;
        ImageView headimage;
    }
    //实现对拨打电话的监听
    class MyButtonListener implements View.OnClickListener{
    	private String phonenumber;
    	private String name;
    	private String imagepath;
    	MyButtonListener(String phonenumber,String name,String imagepath){
    		this.phonenumber=phonenumber;
    		this.name=name;
    		this.imagepath=imagepath;
    	}
		@Override
		public void onClick(View v) {
			// The call is started before the record is added, so if startActivity throws, no entry
			// is written to CallNumberDao.
			call(phonenumber);
			callNumberDao.add(name, phonenumber, imagepath);
			Log.e("tag",Integer.toString(callNumberDao.findCallNumbersCount()));
		}

    }
    /**
     * ACTION_CALL dials immediately instead of opening the dialer and needs the CALL_PHONE
     * permission; the number is appended unchanged to a tel: URI.
     */
    public void call(String phonenumber){
    	Intent intent=new Intent();
    	intent.setAction(Intent.ACTION_CALL);
    	intent.setData(Uri.parse("tel:"+phonenumber));
    	context.startActivity(intent);
    }
}
