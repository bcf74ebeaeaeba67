/*
 * Binds a list of ChatMsgEntity messages to chat rows, inflating a left layout for incoming
 * messages and a right layout for outgoing ones. Outgoing rows show the current user's name and
 * avatar path, read from the userInfo preferences when the adapter is built. For incoming rows,
 * the first bind starts a background POST that looks up the other party's name and avatar. The
 * task stores them under comuser and compath in the same preferences and then calls
 * notifyDataSetChanged, after which incoming rows read those cached values. The first flag and
 * those two preference entries are the state shared between getView and the task.
 */
package com.garvavia.student.adpater;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvavia.core.bean.ChatMsgEntity;
import com.garvavia.core.untils.ImageLoaderfortalk;
import com.garvavia.core.untils.network.ImageLoader;
import com.garvavia.net.HttpClientUtil;
import com.garvavia.net.NetUtil;
import com.garvavia.student.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatMsgViewAdapter extends BaseAdapter {

    /**
     * Row kinds returned by getItemViewType; getViewTypeCount reports 2 to match these two values.
     */
    public static interface IMsgViewType
    {
        int IMVT_COM_MSG = 0;
        int IMVT_TO_MSG = 1;
    }

    private static final String TAG = ChatMsgViewAdapter.class.getSimpleName();

    private List<ChatMsgEntity> coll;

    private LayoutInflater mInflater;
    private SharedPreferences preferences_userInfo;
    /**
     * Stays true until the lookup task's doInBackground runs, and decides whether an incoming row
     * starts a lookup or reads the cached values.
     */
    private Boolean first = true;
    private String newavatar;
    private ImageView iv_userhead;
    private Context ctx;
    private TextView tvUserName;
    private String username;
    private String user,picturepath;
    /**
     * Written on each incoming bind and read by the lookup task when doInBackground runs, so the
     * uid sent is the fromid of the last incoming row bound by then.
     */
    private String userId;


    public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> coll) {
        first = true;
        ctx = context;
        this.coll = coll;
        mInflater = LayoutInflater.from(context);
        // The name and picturepath used for outgoing rows are read once here, so later changes to
        // these preferences do not reach this adapter.
        preferences_userInfo = context.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
        user = preferences_userInfo.getString("name", "");
        picturepath = preferences_userInfo.getString("picturepath","");
        SharedPreferences.Editor editor_cb = preferences_userInfo.edit();
        //清空缓存的对方用户名和头像地址
        editor_cb.putString("comuser","");
        editor_cb.putString("compath","");
        // Clearing here means incoming rows bound after the lookup has started, but before it
        // finishes, show an empty name and avatar rather than values from a previous conversation.
        editor_cb.commit();
    }

    public int getCount() {
        return coll.size();
    }


    public Object getItem(int position) {
        return coll.get(position);
    }

    public long getItemId(int position) {
        return position;
    }


    public int getItemViewType(int position) {
        ChatMsgEntity entity = coll.get(position);

        // getMsgType true means an incoming message (left layout, type 0); false means outgoing
        // (right layout, type 1).
        if (entity.getMsgType()) {
            return IMsgViewType.IMVT_COM_MSG;
        }
        else{
            return IMsgViewType.IMVT_TO_MSG;
        }

    }

    public int getViewTypeCount() {
        return 2;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ChatMsgEntity entity = coll.get(position);

        boolean isComMsg = entity.getMsgType();

        // A new loader is built on every call; outgoing avatars go through this ImageLoader while
        // incoming ones use ImageLoaderfortalk.
        final ImageLoader loader = new ImageLoader(ctx);

        // convertView is always replaced with a freshly inflated layout, so the two view types
        // never share a recycled row.
        if (isComMsg) {
            convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
        }else{
            convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
        }

        final ImageView iv_userhead = (ImageView) convertView.findViewById(R.id.iv_userhead);
        TextView tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
        TextView tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
        final TextView tvUserName = (TextView) convertView.findViewById(R.id.tv_username);
        tvSendTime.setText(entity.getDate());
        if(!isComMsg){
            tvUserName.setText(user);
            loader.DisplayImage(picturepath, iv_userhead);
        }else{
            userId = entity.getFromid();
            // first is cleared only inside the task, so each incoming row bound before it runs starts
            // another lookup. Without a network the lookup ends with the cached empty name and path.
            if (first == true) {
                System.out.println("firstfirstfirstfirstfirstfirstfirstfirstfirstfirstfirstfirstfirstfirstfirst");
                AsyncTask<Void,Void,String> task = new AsyncTask<Void,Void,String>(){

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected String doInBackground(Void... params) {

                        first = false;
                        if(NetUtil.checkNet(ctx)){

                            HttpClientUtil clientUtil = new HttpClientUtil();

                            Map<String, String> params1 = new HashMap<String, String>();
                            params1.put("ac", "avatar");
                            params1.put("uid", userId);

                            // Posts ac=avatar and the uid; a null reply skips parsing and leaves
                            // username and newavatar unchanged.
                            String	result = clientUtil.sendPost("http://api.example:8068/ezm/plugsJiaXiaoDB.do?", params1,ctx);
                            if(result !=null){
                                try {
                                    JSONArray jsArray=	new JSONObject(result).getJSONArray("avatar");
                                    // The expected reply nests the record twice, as
                                    // avatar[0].avatar[0]. Any parse failure leaves username and
                                    // newavatar at their previous values.
                                    JSONObject jsobject=jsArray.getJSONObject(0).getJSONArray("avatar").getJSONObject(0);
                                    newavatar = jsobject.getString("avatarpath");
                                    username = jsobject.getString("username");

                                }catch (Exception e) {
                                }

                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        // Runs on the UI thread after the background step. On the first lookup, if
                        // the network check, the request or the parse failed, username and
                        // newavatar are still null here.
                        ImageLoaderfortalk loader = new ImageLoaderfortalk(ctx);
                        tvUserName.setText(username);
                        loader.DisplayImage(newavatar, iv_userhead);
                        SharedPreferences.Editor editor_cb = preferences_userInfo.edit();
                        editor_cb.putString("comuser",username);
                        editor_cb.putString("compath", newavatar);
                        editor_cb.commit();
                        // Rebinds the visible rows; since first is now false, incoming rows take
                        // the cached branch and read the values just committed.
                        notifyDataSetChanged();
                    }

                };
                task.execute();

            }else{
                System.out.println("secondsecondsecondsecondsecondsecondsecondsecondsecondsecondsecondsecondsecondsecondsecondsecondsecondsecondsecond");
                ImageLoaderfortalk loader1 = new ImageLoaderfortalk(ctx);
                // Both reads fall back to an empty string when the entries are missing.
                tvUserName.setText(preferences_userInfo.getString("comuser", ""));
                loader1.DisplayImage(preferences_userInfo.getString("compath", ""), iv_userhead);
            }
        }
        tvContent.setText(entity.getText());

        return convertView;
    }

}
