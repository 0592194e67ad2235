/*
 * Shows search results from a single list, one row per bean, with the country name and the area
 * number prefixed with "+". It uses the shared item_country layout but keeps that layout's letter
 * header hidden. setData replaces the list reference and redraws every row. Each row remembers the
 * bean it was last bound to, so a tap reports that bean to the listener set with
 * setOnclickListener, or does nothing while no listener is set.
 */
package com.pingan.aiinterview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pingan.aiinterview.R;
import com.pingan.aiinterview.bean.CountryListItemBean;

import java.util.ArrayList;
import java.util.List;

public class CountrySearchAdapter extends RecyclerView.Adapter {

    private List<CountryListItemBean> list = new ArrayList<>();
    private Context context;
    private OnclickListener onclickListener;

    public interface OnclickListener {
        void onRvAdapterClick(CountryListItemBean item);
    }

    public CountrySearchAdapter(Context activity) {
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
        // Position lies in 0 to list.size()-1 because getItemCount returns list.size().
        CountryListItemBean countryListItemBean = list.get(position);
        viewHolder.setData(countryListItemBean);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the caller's list itself; the row count and contents follow it after this refresh.
     */
    public void setData(List<CountryListItemBean> list) {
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
            // The header is hidden once at creation and setData never touches it, so it stays
            // hidden on every rebind.
            tvFirstLatter.setVisibility(View.GONE);
            tvCountry = (TextView) this.itemView.findViewById(R.id.tv_country);
            tvNum = (TextView) this.itemView.findViewById(R.id.tv_num);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onclickListener!=null) {
                        onclickListener.onRvAdapterClick(countryListItemBean);
                    }
                }
            });
        }

        public void setData(CountryListItemBean countryListItemBean) {
            this.countryListItemBean = countryListItemBean;
            tvCountry.setText(countryListItemBean.getCountryName());
            tvNum.setText("+" + countryListItemBean.getAreaNum());
        }
    }

    public void setOnclickListener(OnclickListener onclickListener) {
        this.onclickListener = onclickListener;
    }

}
