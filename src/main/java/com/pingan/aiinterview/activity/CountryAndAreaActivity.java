/*
 * Shows a letter-indexed list of country and area names with their dialing codes, and returns the
 * chosen code to the activity that started it. initData parses a string array on a worker thread,
 * gives each entry the first letter of its pinyin, and sorts the entries by that letter through
 * transfer. It also loads the saved recent picks through getList, then hands both lists to the
 * adapter on the UI thread. Moving along the SliderBar scrolls to a letter's rows, and tapping a
 * row returns its code, adds the row to the front of the saved recent list and finishes. A
 * RESULT_OK result from request code 16 is passed straight back.
 */
package com.pingan.aiinterview.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pingan.aiinterview.R;
import com.pingan.aiinterview.adapter.CountryRvAdapter;
import com.pingan.aiinterview.bean.CountryListItemBean;
import com.pingan.aiinterview.views.SliderBar;
import com.pingan.core.im.utils.SharedPreferencesUtil;
import com.pingan.paimkit.common.util.WordToPinYinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

public class CountryAndAreaActivity extends AIBaseActivity implements SliderBar.OnIndexChangeListener, CountryRvAdapter.OnclickListener {

    private RecyclerView rvCountry;
    private SliderBar sliderBar;
    private TextView tvPopupLatter;
    private CountryRvAdapter countryRvAdapter;
    /**
     * Entries parsed from the string array, in array order until transfer sorts them in place.
     */
    private List<CountryListItemBean> countrys = new ArrayList<>();
    /**
     * Fresh copies of the sorted entries, each flagged for whether it opens a new letter group;
     * this is what the adapter shows after the recent picks.
     */
    private List<CountryListItemBean> countrySorts = new ArrayList<>();
    private List<CountryListItemBean> shownSorts = new ArrayList<>();
    private View searchareaView;
    public final static int AREA_REQUEST_CODE = 8;
    public final static int AREA_RESULT_CODE = 9;
    /**
     * Recent picks. The adapter shows them ahead of the sorted rows, so index scrolling offsets by
     * their count.
     */
    private List<CountryListItemBean> commonAreas = new ArrayList<>();
    List<CountryListItemBean> arr = new ArrayList<>();


    /**
     * The caller receives the code as the "areaNum" string extra in onActivityResult, under
     * request code 8 with RESULT_OK.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CountryAndAreaActivity.class);
        activity.startActivityForResult(intent, AREA_REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area);
        initView();
        initEvent();
        // The order matters: initEvent needs the views found by initView, and the UI-thread
        // callback in initData needs the adapter and slider set up by initEvent.
        initData();
    }

    private void initView() {
        setTitle(getResources().getString(R.string.choose_country_and_area));

        getWindow().getDecorView().findViewById(android.R.id.content);
        rvCountry = (RecyclerView) findViewById(R.id.rv_country);
        tvPopupLatter = (TextView) findViewById(R.id.popup_latter);
        searchareaView = findViewById(R.id.search_area_root);
    }

    private void initEvent() {
        countryRvAdapter = new CountryRvAdapter(this);
        rvCountry.setLayoutManager(new LinearLayoutManager(this));
        rvCountry.setHasFixedSize(true);
        rvCountry.setAdapter(countryRvAdapter);

        sliderBar = (SliderBar) findViewById(R.id.sliderbar);
        sliderBar.setOnIndexChangeListener(this);

        countryRvAdapter.setOnclickListener(this);
        searchareaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AreaSearchActivity.start(CountryAndAreaActivity.this);
            }
        });

    }

    private void initData() {
        // countrys, countrySorts and commonAreas are filled on this thread and are only read on
        // the UI thread after runOnUiThread posts the result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                countrys.clear();
                String[] provinces = getResources().getStringArray(R.array.country_code_list_zh);
                for (String pro : provinces) {
                    // The split is on a literal plus sign, escaped because split takes a regex, so
                    // "name+86" gives ["name", "86"]. An entry without a plus has no strings[1]
                    // and throws.
                    String[] strings = pro.split("\\+");
                    CountryListItemBean countryBean = new CountryListItemBean();
                    countryBean.setCountryName(strings[0]);
                    // Uses the first character of the uppercased pinyin of the name's first token,
                    // so hanziToPinyin must return a non-empty string here.
                    countryBean.setFirstLatter(String.valueOf(hanziToPinyin(countryBean).charAt(0)));
                    countryBean.setAreaNum(strings[1]);
                    countrys.add(countryBean);
                }
                transfer();
                final List<CountryListItemBean> list = getList();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The snapshot keeps onIndexChange searching the rows in the same order
                        // the adapter shows them.
                        shownSorts = new ArrayList<>(countrySorts);
                        countryRvAdapter.setData(countrySorts, list);
                        // The slider's star entry, which jumps to the recent picks, is shown only
                        // when any recent picks exist.
                        if (list.size() == 0) {
                            sliderBar.setStarShowStatus(false);
                        } else {
                            sliderBar.setStarShowStatus(true);
                        }
                    }
                });

            }
        }
        ).start();
    }

    /**
     * The comparator subtracts first pinyin characters, recomputing the pinyin on every
     * comparison. Collections.sort is stable, so names with the same letter keep their array
     * order. A row gets a header only when its letter differs from the previous row's; for letters
     * A, A, B the flags are true, false, true.
     */
    private void transfer() {
        Collections.sort(countrys, new Comparator<CountryListItemBean>() {
            public int compare(CountryListItemBean o1, CountryListItemBean o2) {
                return hanziToPinyin(o1).charAt(0) - hanziToPinyin(o2).charAt(0);
            }
        });
        countrySorts.clear();
        for (int i = 0; i < countrys.size(); i++) {
            CountryListItemBean city = new CountryListItemBean();
            city.setFirstLatter(countrys.get(i).getFirstLatter());
            city.setCountryName(countrys.get(i).getCountryName());
            city.setAreaNum(countrys.get(i).getAreaNum());
            boolean need_show_latter = true;
            if (i > 0) {
                if (city.getFirstLatter().equals(String.valueOf(countrys.get(i - 1).getFirstLatter()))) {
                    need_show_latter = false;
                }
            }
            city.setNeedShowFirstLatter(need_show_latter);
            countrySorts.add(city);
        }
    }


    /**
     * Only the first token is converted, and the result is null when the utility returns no
     * tokens.
     */
    private String hanziToPinyin(CountryListItemBean countryBean) {
        String pinyin = null;
        String string = countryBean.getCountryName();

        ArrayList<WordToPinYinUtil.Token> tokens = WordToPinYinUtil.getInstance().get(string);
        if (tokens != null && tokens.size() > 0) {
            WordToPinYinUtil.Token token = tokens.get(0);
            pinyin = token.target.toUpperCase();
        }

        return pinyin;
    }


    @Override
    public void onIndexChange(Integer position, String latter) {
        tvPopupLatter.setVisibility(View.VISIBLE);
        tvPopupLatter.setText(latter);
        // scrollToPosition runs for every match, so the last item with the letter is the final
        // target. The recent areas come first in the list, so the rows sit that many further on.
        for (int i = 0; i < shownSorts.size(); i++) {
            if (latter.equals(shownSorts.get(i).getFirstLatter())) {
                rvCountry.scrollToPosition(commonAreas.size() + i);
            }
            // This must equal the star label from SliderBar exactly, character for character. With
            // an empty shownSorts the loop never runs, so nothing scrolls.
            if (latter.equals("★️")) {
                rvCountry.smoothScrollToPosition(0);
            }
        }
    }

    @Override
    public void onFinish() {
        tvPopupLatter.setVisibility(View.GONE);
    }


    @Override
    public void onRvAdapterClick(final CountryListItemBean countryListItemBean) {
        Intent intent = new Intent();
        intent.putExtra("areaNum", "" + countryListItemBean.getAreaNum());

        // The tapped bean's letter is replaced by the recent-picks header label, and its header
        // flag is forced on, so the saved entry shows under that heading when the list is
        // reloaded.
        countryListItemBean.setFirstLatter("常用国家/地区");
        countryListItemBean.setNeedShowFirstLatter(true);
        // The newest pick goes first. The LinkedHashSet in removeDuplicateUser keeps the first
        // occurrence, so a repeated pick moves to the front instead of appearing twice.
        commonAreas.add(0, countryListItemBean);

        ArrayList<CountryListItemBean> countryListItemBeans = removeDuplicateUser(commonAreas);


        saveList(countryListItemBeans);


        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * Writes to the same preference file and key that getList reads.
     */
    private void saveList(List<CountryListItemBean> list) {
        Gson gson = new Gson();
        String strJson = gson.toJson(list);
        SharedPreferencesUtil.setValue(this, "test_list", "student_list", strJson);
    }


    /**
     * Returns the commonAreas field itself, so the adapter and later clicks share one list. An
     * empty stored string makes Gson return null, which leaves the list empty.
     */
    private List<CountryListItemBean> getList() {
        commonAreas.clear();
        String strJson = (String) SharedPreferencesUtil.getValue(this, "test_list", "student_list", "");
        Gson gson = new Gson();
        List<CountryListItemBean> list = gson.fromJson(strJson, new TypeToken<List<CountryListItemBean>>() {
        }.getType());
        if (list != null) {
            // Only the element at index 10 is dropped, so 12 saved entries load as 11.
            if (list.size() > 10) {
                list.remove(10);
            }
            commonAreas.addAll(0, list);
        }
        return commonAreas;
    }

    /**
     * Duplicates are decided by CountryListItemBean's equals and hashCode, and the first
     * occurrence's position is kept.
     */
    private ArrayList<CountryListItemBean> removeDuplicateUser(List<CountryListItemBean> list) {
        LinkedHashSet<CountryListItemBean> set = new LinkedHashSet<CountryListItemBean>(list);
        ArrayList<CountryListItemBean> listWithoutDup = new ArrayList<CountryListItemBean>(set);
        return listWithoutDup;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 16 && resultCode==RESULT_OK) {
            setResult(RESULT_OK,data);
            this.finish();
        }

    }
}
