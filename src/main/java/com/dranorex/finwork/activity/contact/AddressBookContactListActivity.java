/*
 * Lets the user pick one contact from the device address book and returns it to the caller as an
 * activity result. The contacts are loaded through CommonUtils.getContacts, kept in full in
 * contacts, and pushed to the adapter on the UI thread. Each change to the search box filters the
 * full list by name or phone and swaps the filtered list into the adapter. A tapped row is looked
 * up in the adapter's current list, so the result matches what is on screen. The contact is
 * returned under "contact_data" with RESULT_OK, and the activity then closes.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.SearchHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class AddressBookContactListActivity extends BaseActivity implements TextWatcher {

    /**
     * Extra key under which the chosen contact is placed in the result intent. A caller reading
     * the result must use the same key.
     */
    private static final String CONTACT_DATA = "contact_data";

    private ListView mListView;
    protected EditText searchKeyword;

    private ArrayList<CommonUtils.Contact> contacts;
    private MyAdpter adpter;

    private Thread mThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry, even though the search box is on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_address_book_contact_list);
        initView();
        initData();
    }


    private void initView() {
        BackHeaderHelper.init(this).setTitle("本机通讯录");
        searchKeyword = SearchHelper.init(this).setTextChangedListener("请输入员工姓名或手机号码搜索", this);

        mListView = (ListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Reads from adpter.datas, which may be a filtered list, so the position matches
                // the visible row. The contact must be Serializable for this cast.
                intent.putExtra(CONTACT_DATA, (Serializable) adpter.datas.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initData() {
        adpter = new MyAdpter();
        mListView.setAdapter(adpter);
        // The callback hands the adapter update to runOnUiThread, so the list is refreshed on the
        // UI thread.
        CommonUtils.getContacts(new CommonUtils.OnGetContactListen() {
            @Override
            public void getContact(final ArrayList<CommonUtils.Contact> list) {
                // Keeps the unfiltered list as the source for every search.
                contacts = list;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adpter.setDatas(list);
                    }
                });
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Example: with key "138" a contact whose name lacks it but whose phone is "13800000000" is
     * kept. An empty key matches every name, which brings the full list back.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String key = s.toString();
        ArrayList<CommonUtils.Contact> results = new ArrayList<>();
        // Before the contacts have loaded, typing leaves the list unchanged.
        if (contacts != null) {
            for (int i = 0; i < contacts.size(); i++) {
                CommonUtils.Contact contact = contacts.get(i);
                // A contact is added at most once: the phone is checked only when the name does
                // not match.
                if (contact.name.contains(key)) {
                    results.add(contact);
                } else if (!TextUtils.isEmpty(contact.phone) && contact.phone.contains(key)) {
                    results.add(contact);
                }
            }
            adpter.setDatas(results);
        }
    }

    class MyAdpter extends BaseAdapter {
        private ArrayList<CommonUtils.Contact> datas;

        /**
         * The list is replaced rather than copied, and the outer adpter field is the same instance
         * as this adapter.
         */
        void setDatas(ArrayList<CommonUtils.Contact> datas) {
            this.datas = datas;
            adpter.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Shows zero rows until the first list arrives.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public CommonUtils.Contact getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            MyHolder holder;
            if (view == null) {
                view = View.inflate(parent.getContext(), R.layout.item_address_contact, null);
                holder = new MyHolder(view);
                view.setTag(holder);
            }
            // Reads the holder from the tag for both new and recycled rows.
            holder = (MyHolder) view.getTag();
            CommonUtils.Contact contact = getItem(i);
            holder.mNameTv.setText(contact.name);
            holder.mPhoneTv.setText(contact.phone);
            return view;
        }

        class MyHolder {
            TextView mNameTv,mPhoneTv;
            MyHolder(View view) {
                mNameTv = (TextView) view.findViewById(R.id.name);
                CommonUtils.setTextMarquee(mNameTv);
                mPhoneTv = (TextView) view.findViewById(R.id.phone);
                CommonUtils.setTextMarquee(mPhoneTv);
            }
        }
    }

    /**
     * No extras are needed. Callers should start this for a result so they receive the chosen
     * contact.
     */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, AddressBookContactListActivity.class);
        return intent;
    }

}
