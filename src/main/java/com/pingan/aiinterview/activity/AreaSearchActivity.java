/*
 * Runs a country and area search screen that is opened for a result. Each keyword from the search
 * view starts a background task. The task keeps the string-array entries whose name contains the
 * keyword, sorts them by the first pinyin letter and gives them to the adapter. Picking an item
 * returns its area code in the "areaNum" extra. It is also prepended to the recent picks kept as
 * Gson JSON in shared preferences, duplicates are removed and the list is saved back. A new search
 * cancels the previous task, and results from any task other than the current one are discarded.
 */
package com.pingan.aiinterview.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pingan.aiinterview.R;
import com.pingan.aiinterview.adapter.CountrySearchAdapter;
import com.pingan.aiinterview.bean.CountryListItemBean;
import com.pingan.aiinterview.utils.MoAsyncTask;
import com.pingan.aiinterview.views.PAAreaSeachView;
import com.pingan.aiinterview.views.PAWhiteSearchView;
import com.pingan.core.im.utils.SharedPreferencesUtil;
import com.pingan.paimkit.common.util.WordToPinYinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

public class AreaSearchActivity extends AIBaseActivity implements PAWhiteSearchView.SearchStateCallback, CountrySearchAdapter.OnclickListener {

    private PAAreaSeachView paAreaSeachView;
    private RecyclerView rvCountry;
    /**
     * Request code the caller matches in onActivityResult.
     */
    public static final int AREA_REQUEST_SEARCH_CODE = 0x00000010;
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AreaSearchActivity.class);
        activity.startActivityForResult(intent, AREA_REQUEST_SEARCH_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_search);
        initView();
    }

    private MoAsyncTask.Tracker tracker;
    private SearchAreaTask mSearchAreaTask;

    public void initView() {
        tracker = new MoAsyncTask.Tracker();

        paAreaSeachView = (PAAreaSeachView) findViewById(R.id.searchView);
        paAreaSeachView.setSearchStateCallback(this);
        rvCountry = (RecyclerView) findViewById(R.id.rv_country);
        rvCountry.setLayoutManager(new LinearLayoutManager(this));

        countrySearchAdapter = new CountrySearchAdapter(this);
        rvCountry.setAdapter(countrySearchAdapter);
        countrySearchAdapter.setOnclickListener(this);
    }

    @Override
    public void onChange(int state) {
        // State 0 from the search view closes the screen.
        if (state == 0) {
            finish();
        }
    }

    @Override
    public void onSearch(String keyword) {
        // An empty keyword only hides the list; the adapter keeps its last data and no task is
        // started.
        if (TextUtils.isEmpty(keyword)) {
            rvCountry.setVisibility(View.GONE);
        } else {
            rvCountry.setVisibility(View.VISIBLE);
            startSearch(keyword);

        }
    }



    private String queryFiter;

    /**
     * Cancels the running task and starts a new one, which becomes mSearchAreaTask; onSuccess
     * compares against it to drop stale results.
     */
    private void startSearch(String filter) {
        queryFiter = filter;
        if (mSearchAreaTask != null) {
            mSearchAreaTask.cancel(true);
            mSearchAreaTask = null;
        }
        if (mSearchAreaTask == null) {
            mSearchAreaTask = new SearchAreaTask(tracker, this);
            mSearchAreaTask.executeParallel(filter);
        }
    }

    @Override
    public void onRvAdapterClick(CountryListItemBean countryListItemBean) {
        Intent intent = new Intent();
        // Concatenating with "" turns the area number into a String extra.
        intent.putExtra("areaNum", countryListItemBean.getAreaNum()+"");
        countryListItemBean.setFirstLatter("常用国家/地区");
        countryListItemBean.setNeedShowFirstLatter(true);
        commonAreas.add(0,countryListItemBean);
        ArrayList<CountryListItemBean> countryListItemBeans = removeDuplicateUser(commonAreas);
        saveList(countryListItemBeans);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void saveList(List<CountryListItemBean> list){
        Gson gson = new Gson();//Also needs gson as a dependency
        String json = gson.toJson(list);
        SharedPreferencesUtil.setValue(this,"test_list","student_list",json);
    }

    private List<CountryListItemBean> countrys = new ArrayList<>();
    private List<CountryListItemBean> countrySorts =new ArrayList<>();
    private List<CountryListItemBean> commonAreas = new ArrayList<>();


    /**
     * Each resource entry is split on a literal '+': the part before it is the name and the part
     * after it is the area code. For an entry "A+1", the name is "A" and the code is "1". The
     * match is a plain substring test on the name, and the list is rebuilt from scratch on every
     * call.
     */
    public void loadData(String queryFilter) {
        countrys.clear();

        String[] countryEntries = getResources().getStringArray(R.array.country_code_list_zh);
        for (int i = 0; i < countryEntries.length; i++){
            String entry = countryEntries[i];
            String[] split = entry.split("\\+");
            if (split[0].contains(queryFilter)){
                CountryListItemBean countryListItemBean = new CountryListItemBean();
                countryListItemBean.setCountryName(split[0]);
                // The group letter is the first character of the uppercased pinyin of the name's
                // first token.
                countryListItemBean.setFirstLatter(String.valueOf(hanziToPinyin(countryListItemBean).charAt(0)));
                countryListItemBean.setAreaNum(split[1]);
                countrys.add(countryListItemBean);
            }

        }

        transfer();
    }

    private CountrySearchAdapter countrySearchAdapter;

    /**
     * Sorts countrys in place by the first pinyin letter only. Collections.sort is stable, so
     * names that share a letter keep their resource order.
     */
    private void transfer() {
        Collections.sort(countrys, new Comparator<CountryListItemBean>() {
            @Override
            public int compare(CountryListItemBean lhs, CountryListItemBean rhs) {
                return hanziToPinyin(lhs).charAt(0) - hanziToPinyin(rhs).charAt(0);
            }
        });
    }

    /**
     * Rebuilds commonAreas from the saved JSON; if parsing yields null, it stays empty.
     */
    private List<CountryListItemBean> getList(){
        commonAreas.clear();
        String json=(String) SharedPreferencesUtil.getValue(this,"test_list","student_list","");
        Gson gson = new Gson();//Also needs gson as a dependency
        List<CountryListItemBean> countryListItemBeans= gson.fromJson(json,new TypeToken<List<CountryListItemBean>>() {}.getType());
        if (countryListItemBeans!=null){
            // With more than ten stored entries, the one at index 10 (the eleventh) is removed
            // before the rest are added.
            if (countryListItemBeans.size()>10){
                countryListItemBeans.remove(10);
            }
            commonAreas.addAll(0,countryListItemBeans);
        }

        return commonAreas;
    }

    private class SearchAreaTask extends MoAsyncTask<String, Void, List<CountryListItemBean>> {

        public SearchAreaTask(Tracker tracker, Context context) {
            super(tracker);
        }

        @Override
        protected List<CountryListItemBean> doInBackground(String... strings) {
            // Holding the activity's lock stops overlapping tasks from rebuilding countrys and
            // commonAreas at the same time. Returning a copy keeps later loads from changing the
            // list the adapter was given.
            synchronized (AreaSearchActivity.this) {
                try {
                    String filter = strings[0];
                    loadData(filter);
                }catch (Exception e){
                    e.printStackTrace();
                }
                getList();

                return new ArrayList<>(countrys);
            }
        }

        @Override
        protected void onSuccess(final List<CountryListItemBean> conversations) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the task still stored in mSearchAreaTask may update the adapter;
                    // cancelled or replaced tasks are ignored.
                    if (SearchAreaTask.this == mSearchAreaTask) {
                        countrySearchAdapter.setData(conversations);
                    }

                }
            });

        }

    }

    /**
     * 将汉字转换成拼音
     */
    private String hanziToPinyin(CountryListItemBean countryBean) {
        String from = countryBean.getCountryName();
        String result = null;
        ArrayList<WordToPinYinUtil.Token> tokens = WordToPinYinUtil.getInstance().get(from);
        if (tokens != null && tokens.size() > 0) {
            //只用首字母拼音汇于一列
            WordToPinYinUtil.Token token = tokens.get(0);
            result = token.target.toUpperCase();
        }
        return result;
    }

    /**
     * 利用LinkedHashSet自动去重
     */
    private ArrayList<CountryListItemBean> removeDuplicateUser(List<CountryListItemBean> friends){
        LinkedHashSet<CountryListItemBean> set  =  new  LinkedHashSet<CountryListItemBean>(friends);
        ArrayList<CountryListItemBean> listWithoutDup  =  new  ArrayList<CountryListItemBean>(set);
        return listWithoutDup;
    }

}
