/*
 * Shows a two-part country list in a RecyclerView, each row giving a letter header, the country
 * name and its area number with a "+" prefix. The second list passed to setData fills the first
 * rows and the first list follows it. Until setData supplies both lists the count is zero. setData
 * swaps both references and refreshes every row. Each row keeps the bean it last bound, so a tap
 * hands that bean to the listener set through setOnclickListener.
 */
package com.pingan.aiinterview.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pingan.aiinterview.R;
import com.pingan.aiinterview.bean.CountryListItemBean;

import java.util.ArrayList;
import java.util.List;

public class CountryRvAdapter extends RecyclerView.Adapter {

    /**
     * Rows shown after those of list, read at the adapter position minus list.size().
     */
    private List<CountryListItemBean> countrySorts = new ArrayList<>();
    /**
     * Rows shown first, at positions 0 to list.size()-1; its size also decides which rows hide the
     * header in ViewHolder.setData.
     */
    private List<CountryListItemBean> list = new ArrayList<>();
    private Activity context;
    private OnclickListener onclickListener;

    public interface OnclickListener {
        void onRvAdapterClick(CountryListItemBean item);
    }

    public CountryRvAdapter(Activity activity) {
        this.context = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_country, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Maps the flat position onto the two lists: with 3 items in list, position 4 reads
        // countrySorts index 1.
        if (position < list.size()) {
            viewHolder.setData(list.get(position), position);
        } else {
            viewHolder.setData(countrySorts.get(position - list.size()), position);
        }
    }


    @Override
    public int getItemCount() {
        return countrySorts.size() + list.size();
    }

    /**
     * Keeps the given list objects rather than copies, and the first argument is shown after the
     * second.
     */
    public void setData(List<CountryListItemBean> countrySorts, List<CountryListItemBean> list) {
        this.countrySorts = countrySorts;
        this.list = list;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvFirstLatter;
        private final TextView tvCountry;
        private final TextView tvNum;
        private CountryListItemBean countryListItemBean;
        private View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvFirstLatter = (TextView) this.itemView.findViewById(R.id.tv_firstlatter);
            tvCountry = (TextView) this.itemView.findViewById(R.id.tv_country);
            tvNum = (TextView) this.itemView.findViewById(R.id.tv_num);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the bean from the latest setData, so a recycled row reports what it
                    // shows now.
                    onclickListener.onRvAdapterClick(countryListItemBean);
                }
            });
        }


        public void setData(CountryListItemBean countryListItemBean, int position) {
            this.countryListItemBean = countryListItemBean;
            tvCountry.setText(countryListItemBean.getCountryName());
            tvNum.setText("+" + countryListItemBean.getAreaNum());
            tvFirstLatter.setText(countryListItemBean.getFirstLatter());
            // The bean's flag sets the header visibility first; the position checks below can
            // override it.
            if (countryListItemBean.isNeedShowFirstLatter()) {
                tvFirstLatter.setVisibility(View.VISIBLE);
            } else {
                tvFirstLatter.setVisibility(View.GONE);
            }
            // Only the first row's header uses color_999999; every other row uses color_333333.
            if(position==0) {
                tvFirstLatter.setTextColor(context.getResources().getColor(R.color.color_999999));
            } else {
                tvFirstLatter.setTextColor(context.getResources().getColor(R.color.color_333333));
            }
            // Row 0 always shows its header and the other rows taken from list always hide it;
            // rows from countrySorts keep the bean's flag. With 3 items in list, rows 1 and 2 hide
            // it and row 3 follows the flag.
            if (position == 0) {
                tvFirstLatter.setVisibility(View.VISIBLE);
            } else if (position > 0 && position < list.size()) {
                tvFirstLatter.setVisibility(View.GONE);
            }
        }
    }

    public void setOnclickListener(OnclickListener onclickListener) {
        this.onclickListener = onclickListener;
    }

}
