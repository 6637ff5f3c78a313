/*
 * Shows a company's contact name and phone pairs in a RecyclerView and lets the user add or delete
 * contacts and toggle a notification flag, all through server requests. onCreateView inflates the
 * layout, initView wires the views and click handlers, and initData fetches the company record,
 * which handleHttpResponse turns into one Student entry per filled slot while copying every slot
 * into the static name and phone fields. Adding (shujuhuoqu) and deleting (shanchu1 to shanchu3)
 * post the whole three-slot record, rebuilt from those static fields with one slot replaced, then
 * call initData two seconds later to reload. Add and delete therefore depend on the static fields
 * still holding the last fetched response.
 */
package com.elrovia.ep.app.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrovia.ep.app.R;
import com.elrovia.ep.app.constant.GlobalConsts;
import com.elrovia.ep.app.pojo.bo.Student;
import com.elrovia.ep.app.pojo.entity.Company;
import com.elrovia.ep.app.request.HttpGetRequest;
import com.elrovia.ep.app.request.HttpPosatRequest;
import com.elrovia.ep.app.request.posttake;
import com.elrovia.ep.app.util.CompanyUtils;
import com.elrovia.ep.app.util.LoadingUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fragmentlist extends Fragment {
    private final String TagCreate = "create";
    private final String TagDelete = "delete";
    private RecyclerView rcvStu;
    /**
     * Backing list for the adapter, with one entry per filled server slot. initData clears it and
     * handleHttpResponse refills it, so it always mirrors the latest response.
     */
    private List<Student> list_stu = new ArrayList<>();
    private ImageView imageView;
    String id;
    String tel;
    String name;
    private EditText editTel;
    private EditText editName;
    private EditText editId;
    private com.elrovia.ep.app.Fragment.fragmentlist.StudentAdapter studentAdapter;
    private Button btnCommit;
    /**
     * Holds the com_id of the last array element handleHttpResponse read.
     */
    String com_id = null;
    String[] ids = {};
    /**
     * Slot values from the last response. Because they are static, every instance of this fragment
     * shares them and they outlive the view. The add and delete requests send them back unchanged
     * for the slots they leave alone.
     */
    public static String name1;
    public static String name2;
    public static String name3;
    public static String phone1;
    public static String phone2;
    public static String phone3;

    /**
     * Notification flag from the server: "1" turns the switch on, and any other value turns it
     * off.
     */
    public static String chongfu;
    /**
     * The company is resolved once, when the fragment object is constructed. Its name identifies
     * the record in every request.
     */
    Company company = CompanyUtils.INSTANCE.get();
    private Switch switchSmsNotification;
    /**
     * Drawable ids for the header image. The click listener in initView picks one at random and
     * does nothing while this array is empty.
     */
    int[] images = {};
    int a = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so fields such as list_stu survive.
        // onCreateView still runs again and reloads the data.
        setRetainInstance(true);
    }
    //页面初始化

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.activity_phone,container,false);
        //4.1 调用initView 初始化视图
        initView(rootView);
        //4.2 调用initData 初始化数据
        initData();

        return rootView;                   //返回视图
    }
    //初始化视图


    private void initView(View view) {
        editId = view.findViewById(R.id.edit_id);
        // Disabled so it cannot be typed into; shujuhuoqu still reads its text.
        editId.setEnabled(false);
        editName = view.findViewById(R.id.edit_name);
        editTel = view.findViewById(R.id.edit_tel);
        btnCommit = view.findViewById(R.id.btn_commit);
        rcvStu = view.findViewById(R.id.rcv_stu);
        imageView=view.findViewById(R.id.image_stu);
        switchSmsNotification=view.findViewById(R.id.switch_sms_notification);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rcvStu.setLayoutManager(layoutManager);
        // One-element array, because the anonymous listener may only capture effectively final
        // locals but still needs to write the chosen index.
        int[]key={0};
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (images.length == 0) return;
                Random random = new Random();
                // nextInt(n) returns 0 to n-1, so with three images the index is 0, 1 or 2.
                key[0] = random.nextInt(images.length);
                imageView.setImageResource(images[key[0]]);
            }
        });


        //增加
        btnCommit.setOnClickListener(view1 -> {
            // The loading dialog opened here is closed at the end of handleHttpResponse, after the
            // delayed reload runs.
            LoadingUtils.INSTANCE.showMyDialog(getActivity(),"加载中,请稍后", 20000L, true);
            // Caps the list at three contacts, matching the three server slots. A fourth attempt
            // shows the toast instead of posting.
            if (list_stu.size()<3) {
if (list_stu.size()==3) {
    btnCommit.setEnabled(false);
}
                shujuhuoqu();
                // Redraws the current list only. The new contact appears when the delayed initData
                // call reloads from the server.
                studentAdapter.notifyDataSetChanged(); // 数据变更后通知适配器刷新
            }else{
                Toast.makeText(getContext(), "已达三人上限,具体请联系工作人员", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void initData() {/**获取列表（get）*/

        // Cleared before each fetch so the response does not append duplicates of rows already
        // shown. A fresh adapter is also attached on every call.
        list_stu.clear();
        // 创建适配器
        studentAdapter = new com.elrovia.ep.app.Fragment.fragmentlist.StudentAdapter();
        // 把适配器设置给recyclerview控件
        rcvStu.setAdapter(studentAdapter);
        // The callback passes the raw response body straight to handleHttpResponse.
        HttpGetRequest request = new HttpGetRequest(new HttpGetRequest.Callback() {
            @Override
            public void onResponse(String responseData) {

                handleHttpResponse(responseData);
            }
        });
        // The company name is URI-encoded so that spaces or non-ASCII characters do not break the
        // query string; for example, "A B" becomes "A%20B".
        String strUrl =GlobalConsts.serverIp + "anon/phones"+"?companyName="+android.net.Uri.encode(company.getName());
        request.execute(strUrl);
        // Sets the switch listener after each load. setOnCheckedChangeListener replaces the
        // previous listener, so repeated loads do not stack listeners.
        off();
    }
//开关

    public void off( ){//开关请求1
        // Checked sends flag "1" through chushihuakai, and unchecked sends "2" in the branch
        // below. Both post to the same endpoint.
        switchSmsNotification.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                 chushihuakai();
            } else {
                String serverUrl = GlobalConsts.serverIp + "anon/updatePhone" + "?companyName";
                String jsonParams = "{\"companyName\": \"" + company.getName() + "\", \"chongfu\": \"" + "2" + "\"}";
                // runAsync moves the network call off the UI thread onto the common pool. The
                // IOException is wrapped because a Runnable cannot throw checked exceptions.
                CompletableFuture<Void> future = CompletableFuture.runAsync(() -> {
                    try {
                        // 在这里执行异步任务的代码
                       HttpPosatRequest.updateChongfu(serverUrl, jsonParams);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                });

// 添加回调，以处理异步任务的异常


                future.exceptionally(ex -> {
                    // 异常处理
                    ex.printStackTrace();
                    // Returning null completes the derived future normally, so a failed update is
                    // only printed and never shown to the user.
                    return null;
                });

// 等待异步任务完成
                CompletableFuture.runAsync(() -> {
                try {
                    // This get() blocks a pool thread inside the second runAsync, not the UI
                    // thread.
                    future.get(); // 阻塞等待异步任务完成
                } catch (InterruptedException | ExecutionException e) {
                    // 异常处理
                    e.printStackTrace();
                }
                });
            }
        });


    }
    /**
     * Same request as the unchecked branch of off(), except that it sends "1".
     */
    public void chushihuakai( ){//开关请求2
        String serverUrl = GlobalConsts.serverIp + "anon/updatePhone" + "?companyName";
        String jsonParams = "{\"companyName\": \"" + company.getName() + "\", \"chongfu\": \"" + "1" + "\"}";
        CompletableFuture<Void> future = CompletableFuture.runAsync(() -> {
            try {
                // 在这里执行异步任务的代码
               HttpPosatRequest.updateChongfu(serverUrl, jsonParams);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });

// 添加回调，以处理异步任务的异常


        future.exceptionally(ex -> {
            // 异常处理
            ex.printStackTrace();
            return null;
        });

// 等待异步任务完成
        CompletableFuture.runAsync(() -> {
        try {
            future.get(); // 阻塞等待异步任务完成
        } catch (InterruptedException | ExecutionException e) {
            // 异常处理
            e.printStackTrace();
        }
        });
    }
//列表
    public void handleHttpResponse(String responseData) {
        try {
            // A null or empty body returns early and leaves the list unchanged.
            if (responseData == null || responseData.equals("") || responseData.equals(null)) {

                return;
            }
            studentAdapter.notifyDataSetChanged();
            JSONObject jsonObject1 = new JSONObject(responseData);
            // Expects an object whose "data" key holds an array. If the key is missing,
            // getJSONArray throws, and the catch below handles it.
            JSONArray jsonArray = jsonObject1.getJSONArray("data");
            /*
           判断是否有“手机”*/
            String[] ids = new String[jsonArray.length()];
            String[] names = new String[jsonArray.length()];
            String[] tels = new String[jsonArray.length()];
            int[] jamp = new int[jsonArray.length()];

//定义判断变量
            /*循环
              *判断是否有“手机”*/
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonTeam = jsonArray.getJSONObject(i);
                // Every array element overwrites the shared static fields, so when there are
                // several elements the last one wins.
                com_id = jsonTeam.optString("com_id");
                name1 =jsonTeam.optString("name1");
                phone1=jsonTeam.optString("phone1");
                name2 =jsonTeam.optString("name2");
                phone2 = jsonTeam.optString("phone2");
                name3 = jsonTeam.optString("name3");
                phone3 = jsonTeam.optString("phone3");
                chongfu=jsonTeam.optString("chongfu");
                // Android's optString returns "" for a missing key and "null" for a JSON null, so
                // both count as an empty slot.
                if ("null".equals(phone1) || "".equals(phone1) || phone1==null) {
                } else {

                    // The code "001" marks slot 1; the delete switch later uses it to call
                    // shanchu1. For example, a record with only phone2 and phone3 filled yields
                    // two entries coded "002" and "003".
                    list_stu.add(new Student("001",name1,phone1));
                    jamp[i] = 1;

                }
                if ("null".equals(phone2) || "".equals(phone2)|| phone2==null) {
                } else {
                    list_stu.add(new Student("002",name2,phone2));
                    jamp[i] = 1;
             }
                if ("null".equals(phone3) || "".equals(phone3)||phone3==null) {
                } else {

                    list_stu.add(new Student("003",name3,phone3));
                    jamp[i] = 1;
                }

// Sets the switch from the server flag, so after a load it matches the stored value.
if (chongfu.equals("1")&&chongfu!=null){
    switchSmsNotification.setChecked(true);
}else{
    switchSmsNotification.setChecked(false);
 }


                if(jamp[i]==1) {
                    jamp[i] = R.drawable.ls;
                }

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Refreshes the adapter once after the whole array has been read, then closes the dialog
        // opened by the add or delete click.
        studentAdapter.notifyDataSetChanged();
        LoadingUtils.INSTANCE.closeMyDialog(getActivity());

    }

//提交新增联系人
    public void shujuhuoqu() {
        // 提交目标
        posttake posttable = new posttake();
        //引号中的String serverUrl = 后面为传的接口
        String serverUrl = GlobalConsts.serverIp + "anon/phones";
        // Reads the typed values at click time; they go into whichever slot is chosen below.
        id = editId.getText().toString();
        name = editName.getText().toString();
        tel = editTel.getText().toString();
        //new一个JSON对象，以键值对的形式放入联系人
        JSONObject jsonObject = new JSONObject();
        try {
           // The new contact goes into the first slot, in order 1, 2, 3, whose name is empty, and
           // the other slots are copied from the static fields. For example, with name1 "A" and
           // name2 "", the request keeps A in slot 1 and puts the new contact in slot 2.
           if (name1 == null ||"null".equals(name1)|| "".equals(name1)){
    jsonObject.put("name1", name);
    jsonObject.put("phone1", tel);
    jsonObject.put("name2", name2);
    jsonObject.put("phone2", phone2);
    jsonObject.put("name3", name3);
    jsonObject.put("phone3", phone3);

        }
           else if (name2 == null ||"null".equals(name2)|| "".equals(name2)&&!(name1 == null ||"null".equals(name1)|| "".equals(name1))){
               jsonObject.put("name1", name1);
               jsonObject.put("phone1", phone1);
               jsonObject.put("name2", name);
               jsonObject.put("phone2", tel);
               jsonObject.put("name3", name3);
               jsonObject.put("phone3", phone3);

           }else if (name3 == null ||"null".equals(name3)|| "".equals(name3)&&!(name1 == null ||"null".equals(name1)|| "".equals(name1)) &&!(name2 == null ||"null".equals(name2)|| "".equals(name2))) {
               jsonObject.put("name1", name1);
               jsonObject.put("phone1", phone1);
               jsonObject.put("name2", name2);
               jsonObject.put("phone2", phone2);
               jsonObject.put("name3", name);
               jsonObject.put("phone3", tel);

           } else if (list_stu.size() > 2 && list_stu.get(0).getTel() != null && !"001".equals(list_stu.get(0).getTel())
                   && list_stu.get(1).getTel() == null && list_stu.get(2).getTel() == null) {
                jsonObject.put("name1", name);
                jsonObject.put("phone1", tel);
                jsonObject.put("name2", name2);
                jsonObject.put("phone2", phone2);
                jsonObject.put("name3", name3);
                jsonObject.put("phone3", phone3);

            }
            // Always added, whichever branch ran, so the server can find the company record.
            jsonObject.put("companyName", company.getName());

        } catch (JSONException e) {
            // Rethrown unchecked, which crashes the click handler rather than posting an
            // incomplete record.
            throw new RuntimeException(e);
        }
        posttable.run1(serverUrl, jsonObject);
        // The no-argument Handler posts to the current thread's looper, here the UI thread. The
        // list reloads after 2000 ms so it shows the server record instead of the local state.
        new android.os.Handler().postDelayed(() -> {
            // 更新联系人列表
            initData();
        }, 2000);


        studentAdapter.notifyDataSetChanged();
       }
 //删除
    public void shanchu1() throws JSONException {
        // 提交目标
        posttake posttable = new posttake();
        //引号中的String serverUrl = 后面为传的接口
        String serverUrl = GlobalConsts.serverIp + "anon/phones";

        //new一个JSON对象，清空第一个联系人
        JSONObject jsonObject = new JSONObject();
        // Empty strings clear slot 1. Slots 2 and 3 are resent from the static fields so they stay
        // as last loaded.
        jsonObject.put("name1","");
        jsonObject.put("phone1", "");
        jsonObject.put("name2", name2);
        jsonObject.put("phone2", phone2);
        jsonObject.put("name3", name3);
        jsonObject.put("phone3", phone3);
        jsonObject.put("companyName", company.getName());

        posttable.run1(serverUrl, jsonObject);

    }
    public void shanchu2() throws JSONException {
        // 提交目标
        posttake posttable = new posttake();
        //引号中的String serverUrl = 后面为传的接口
        String serverUrl = GlobalConsts.serverIp + "anon/phones";

        //new一个JSON对象，清空第二个联系人
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name1",name1);
        jsonObject.put("phone1", phone1);
        // Clears slot 2 only, resending slots 1 and 3 from the last load.
        jsonObject.put("name2", "");
        jsonObject.put("phone2", "");
        jsonObject.put("name3", name3);
        jsonObject.put("phone3", phone3);
        jsonObject.put("companyName", company.getName());

        posttable.run1(serverUrl, jsonObject);

    }
    public void shanchu3() throws JSONException {
        // 提交目标
        posttake posttable = new posttake();
        //引号中的String serverUrl = 后面为传的接口
        String serverUrl = GlobalConsts.serverIp + "anon/phones";

        //new一个JSON对象，清空第三个联系人
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name1",name1);
        jsonObject.put("phone1", phone1);
        jsonObject.put("name2", name2);
        jsonObject.put("phone2", phone2);
        // Clears slot 3 only, resending slots 1 and 2 from the last load.
        jsonObject.put("name3", "");
        jsonObject.put("phone3", "");
        jsonObject.put("companyName", company.getName());

        posttable.run1(serverUrl, jsonObject);

    }


    /**
     * Inner, non-static adapter that reads the fragment's list_stu directly and calls its delete
     * methods and initData.
     */
    private class StudentAdapter extends RecyclerView.Adapter<com.elrovia.ep.app.Fragment.fragmentlist.StudentAdapter.MyViewHolder> {
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 1、创建ViewHolder
            //1.1 加载视图
            View convertView = View.inflate(getContext(), R.layout.list_item_layout,null);
            //1.2 返回ViewHolder
            return new com.elrovia.ep.app.Fragment.fragmentlist.StudentAdapter.MyViewHolder(convertView);
        }

        @Override
        public int getItemCount() {
            // 获取条目个数
            return list_stu==null?0:list_stu.size();

        }
        @Override
        // holder:容器负责展示条目里具体要的内容    position:下标
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // 1、根据下标到集合里查询对应的数据
            if (list_stu != null && list_stu.size()>position ){
                // If all three text views currently hold empty text, the method returns before
                // setting text or attaching the delete listener.
                boolean isEmpty = holder.tvId.getText().toString().isEmpty();
                //美观判断
                boolean isEmpty1 = holder.tvTel.getText().toString().isEmpty();
                //美观判断
                boolean isEmpty2 = holder.tvName.getText().toString().isEmpty();
                    if (isEmpty && isEmpty1  && isEmpty2) {
                    return;
                }
                holder.tvName.setText(list_stu.get(position).getSname());
                // tvId shows the slot code, such as "001", that the delete switch matches on.
                holder.tvId.setText(list_stu.get(position).getTel());
                holder.tvTel.setText(list_stu.get(position).getStele());
            }
            // 2、把数据设置给view控件内容
           Student stu = list_stu.get(position);

         // bind sets the name and phone views again from the same entry.
         holder.bind(stu);

            // 设置删除按钮的点击事件
            holder.btnDelete.setOnClickListener((View view) -> {
                LoadingUtils.INSTANCE.showMyDialog(getActivity(),"加载中,请稍后", 20000L, true);
                // Matches the entry's slot code to the method that clears that slot. An unknown
                // code is only logged, and the row is still removed locally.
                String getTel = stu.getTel();
                try {
                    switch(getTel){
                        case "001":
                            shanchu1();
                            break;
                        case "002":
                            shanchu2();
                            break;
                        case "003":
                            shanchu3();
                            break;
                        default:
                            Log.d("887777777", "未知手机号: " + getTel);

                    }
                    // Removed locally at once so the row disappears before the reload.
                    // notifyItemRemoved animates the removal, and the range change rebinds the
                    // rows after it.
                    list_stu.remove(position);  // 删除列表中的元素
                    notifyItemRemoved(position);  // 通知适配器元素已经删除
                    notifyItemRangeChanged(position, list_stu.size());  // 通知适配器更新剩余元素的位置
                } catch (JSONException e) {
                    // 在此处捕获并处理异常
                    Log.e("delete", "删除手机号" + getTel + "出现错误", e);
                }

                // The reload two seconds later replaces the local list with the server's record.
                new android.os.Handler().postDelayed(() -> {
                    // 更新联系人列表
                    initData();
                }, 2000);
                studentAdapter.notifyDataSetChanged();


            });
        }

        // 条目控件的容器
        public class MyViewHolder extends RecyclerView.ViewHolder{
            // 成员变量
            private TextView tvId;
            private TextView tvTel;
            private TextView tvName;
            private ImageButton btnDelete;
            private ImageView imageView;

            /**
             * Fills the name and phone views from the entry's getSname and getStele values.
             */
            public void bind(final Student stu) {

                tvName.setText(stu.getSname());
                tvTel.setText(stu.getStele());


            }

            /**
             * Looks up each child view once per holder, so binding does not repeat findViewById
             * for every row.
             */
            public MyViewHolder(View itemView) {
                // 2、需要先初始化控件 initView
                super(itemView);
                tvId = itemView.findViewById(R.id.tv_id);
                tvName = itemView.findViewById(R.id.tv_name);
                tvTel = itemView.findViewById(R.id.tv_tel);
                imageView=itemView.findViewById(R.id.imageView);
                btnDelete = itemView.findViewById(R.id.btn_delete);
            }
        }
    }
}
