/*
 * Turns the JSON text returned by the server into bean lists, with one static method per reply
 * shape. Most parsers expect an outer array whose first element holds curPage, totalPageNum and an
 * item array, and each item becomes one ClassBean carrying copies of those page numbers.
 * mapperMessageJson reads the same fields from a flat object, and mapperDaoxiaoJson builds
 * MenJinBean rows with totals copied from the top level. A JSONException stops the loop and the
 * list parsed so far is returned, so a malformed field yields a partial or empty list.
 */
package com.garvavia.core.data.factory;

import com.garvavia.core.bean.ClassBean;
import com.garvavia.core.bean.MenJinBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapperJson {

	/**
	 * 解析返回公告类
	 * 
	 * @param json
	 * @return list
	 */

	public static List<ClassBean> mapperNoticeJson(String json) {
		List<ClassBean> list = new ArrayList<ClassBean>();
		try {
			JSONObject jsonObject_all = new JSONObject(json);
			// Only element 0 of the outer announcement array is read, and any further elements are
			// ignored; the item array inside it uses the same key, announcement.
			JSONObject jsonObject1 = (JSONObject) jsonObject_all
					.getJSONArray("announcement").get(0);
			JSONArray jsonArray = jsonObject1.getJSONArray("announcement");
			for (int i = 0; i < jsonArray.length(); i++) {
				ClassBean bean = new ClassBean();
				// Page numbers are read again for each item and copied into each bean, so an empty
				// item array returns an empty list and the page numbers never reach the caller.
				bean.setCurrpage(jsonObject1.getInt("curPage"));
				bean.setTotalPageNum(jsonObject1.getInt("totalPageNum"));
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				bean.setTitle(jsonObject.getString("title"));
				bean.setPubtime(jsonObject.getString("time"));
				bean.setDesc(jsonObject.getString("content"));
				list.add(bean);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 解析返回短信类
	 * 
	 * @param json
	 * @return list
	 */

	public static List<ClassBean> mapperMessageJson(String json) {
		List<ClassBean> list = new ArrayList<ClassBean>();
		try {
			JSONObject jsonObject_all = new JSONObject(json);
			// Unlike the other ClassBean parsers, SMSList, curPage and totalPageNum sit directly
			// in the top-level object.
			JSONArray jsonArray = jsonObject_all.getJSONArray("SMSList");
			for (int i = 0; i < jsonArray.length(); i++) {
				ClassBean bean = new ClassBean();
				bean.setCurrpage(jsonObject_all.getInt("curPage"));
				bean.setTotalPageNum(jsonObject_all.getInt("totalPageNum"));

				JSONObject jsonObject = jsonArray.getJSONObject(i);
				bean.setTitle(jsonObject.getString("title"));
				// Messages take their time from datetime, whereas notices use time; both land in
				// pubtime.
				bean.setPubtime(jsonObject.getString("datetime"));
				bean.setDesc(jsonObject.getString("content"));

				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;

	}

	/**
	 * 解析返回班级好友数据
	 * 
	 * @param json
	 * @return list
	 */

	public static List<ClassBean> mapperStuJson(String json) {
		List<ClassBean> list = new ArrayList<ClassBean>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject jsonObject1 = (JSONObject) jsonObject.getJSONArray(
					"studentcontact").get(0);
			JSONArray jsonArray = jsonObject1.getJSONArray("student");
			for (int i = 0; i < jsonArray.length(); i++) {
				ClassBean bean = new ClassBean();
				bean.setCurrpage(jsonObject1.getInt("curPage"));
				bean.setTotalPageNum(jsonObject1.getInt("totalPageNum"));
				// opt(i) is always in range here, but an item that is not an object makes the cast
				// throw ClassCastException, which the JSONException handler does not catch, so it
				// reaches the caller.
				JSONObject jsonOb = (JSONObject) jsonArray.opt(i);
				bean.setId(jsonOb.getString("uid"));
				bean.setGradename(jsonOb.getString("gradename"));
				bean.setClassname(jsonOb.getString("classname"));
				bean.setStudentname(jsonOb.getString("studentname"));
				bean.setStudentphone(jsonOb.getString("studentphone"));
				bean.setImgPath(jsonOb.getString("picturepath"));

				list.add(bean);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 解析返回家长联系人信息
	 * 
	 * @param json
	 * @return list
	 */

	public static List<ClassBean> mapperParJson(String json) {
		List<ClassBean> list = new ArrayList<ClassBean>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject jsonObject1 = (JSONObject) jsonObject.getJSONArray(
					"parentcontact").get(0);
			JSONArray jsonArray = jsonObject1.getJSONArray("parent");
			for (int i = 0; i < jsonArray.length(); i++) {
				ClassBean bean = new ClassBean();
				bean.setCurrpage(jsonObject1.getInt("curPage"));
				bean.setTotalPageNum(jsonObject1.getInt("totalPageNum"));
				JSONObject jsonOb = (JSONObject) jsonArray.opt(i);
				bean.setId(jsonOb.getString("uid"));
				// The parent's name and phone are stored through the student setters, so they end
				// up in the same bean fields a student's would.
				bean.setStudentname(jsonOb.getString("parentsname"));
				bean.setStudentphone(jsonOb.getString("parentsphone"));
				bean.setImgPath(jsonOb.getString("picturepath"));

				list.add(bean);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 解析返回老师数据
	 * 
	 * @param json
	 * @return list
	 */

	public static List<ClassBean> mapperTeaJson(String json) {
		List<ClassBean> list = new ArrayList<ClassBean>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject jsonObject1 = (JSONObject) jsonObject.getJSONArray(
					"teachercontact").get(0);
			JSONArray jsonArray = jsonObject1.getJSONArray("teacher");
			for (int i = 0; i < jsonArray.length(); i++) {
				ClassBean bean = new ClassBean();
				bean.setCurrpage(jsonObject1.getInt("curPage"));
				bean.setTotalPageNum(jsonObject1.getInt("totalPageNum"));
				JSONObject jsonOb = (JSONObject) jsonArray.opt(i);
				bean.setId(jsonOb.getString("uid"));
				// Teacher rows also fill studentsex, from teachersex, which no other parser here
				// sets.
				bean.setStudentsex(jsonOb.getString("teachersex"));
				bean.setStudentname(jsonOb.getString("teachername"));
				bean.setStudentphone(jsonOb.getString("teacherphone"));
				bean.setImgPath(jsonOb.getString("picturepath"));

				list.add(bean);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 解析获取校园联系人数据
	 * 
	 * @param json
	 * @return list
	 */

	public static List<ClassBean> mapperSchJson(String json) {
		List<ClassBean> list = new ArrayList<ClassBean>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Items are read under school but with the same student-style keys as mapperStuJson,
			// so each school entry must carry gradename, classname, studentname and studentphone.
			JSONObject jsonObject1 = (JSONObject) jsonObject.getJSONArray(
					"schoolcontact").get(0);
			JSONArray jsonArray = jsonObject1.getJSONArray("school");
			for (int i = 0; i < jsonArray.length(); i++) {
				ClassBean bean = new ClassBean();
				bean.setCurrpage(jsonObject1.getInt("curPage"));
				bean.setTotalPageNum(jsonObject1.getInt("totalPageNum"));
				JSONObject jsonOb = (JSONObject) jsonArray.opt(i);
				bean.setId(jsonOb.getString("uid"));
				bean.setGradename(jsonOb.getString("gradename"));
				bean.setClassname(jsonOb.getString("classname"));
				bean.setStudentname(jsonOb.getString("studentname"));
				bean.setStudentphone(jsonOb.getString("studentphone"));
				bean.setImgPath(jsonOb.getString("picturepath"));
				list.add(bean);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 解析返回机构联系人数据
	 * 
	 * @param json
	 * @return list
	 */

	public static List<ClassBean> mapperDepartJson(String json) {
		List<ClassBean> list = new ArrayList<ClassBean>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject jsonObject1 = (JSONObject) jsonObject.getJSONArray(
					"departmentcontact").get(0);
			// Department items likewise require the student-style keys, and a missing one ends
			// parsing at that item.
			JSONArray jsonArray = jsonObject1.getJSONArray("department");
			for (int i = 0; i < jsonArray.length(); i++) {
				ClassBean bean = new ClassBean();
				bean.setCurrpage(jsonObject1.getInt("curPage"));
				bean.setTotalPageNum(jsonObject1.getInt("totalPageNum"));
				JSONObject jsonOb = (JSONObject) jsonArray.opt(i);
				bean.setId(jsonOb.getString("uid"));
				bean.setGradename(jsonOb.getString("gradename"));
				bean.setClassname(jsonOb.getString("classname"));
				bean.setStudentname(jsonOb.getString("studentname"));
				bean.setStudentphone(jsonOb.getString("studentphone"));
				bean.setImgPath(jsonOb.getString("picturepath"));
				list.add(bean);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 解析返回门禁导校人数
	 * 
	 * @param result
	 * @return list
	 */
	public static List<MenJinBean> mapperDaoxiaoJson(String result) {
		List<MenJinBean> list = new ArrayList<MenJinBean>();
		try {
			JSONObject object = new JSONObject(result);
			// The daoxiao value is fetched as a string and parsed again as a JSONArray, so a parse
			// failure there returns an empty list.
			JSONArray array = new JSONArray(object.getString("daoxiao"));
			for (int i = 0; i < array.length(); i++) {
				MenJinBean bean = new MenJinBean();
				JSONObject object2 = array.getJSONObject(i);
				bean.setStuName(object2.getString("student_name"));
				bean.setStuState(object2.getString("student_status"));
				// studentNum and daoxiaoNum come from the top-level object and are copied as
				// strings into every row, so an empty daoxiao array loses them.
				bean.setStuTotal(object.getString("studentNum"));
				bean.setStuDaoxiao(object.getString("daoxiaoNum"));
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
