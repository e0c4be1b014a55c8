/*
 * Shows a searchable product list. The search button posts the typed query, with the chosen
 * category as searchType, and httpHandleProcess loads the results into a Page. addNextPageData
 * then pushes pages into the adapter that AdapterFactory builds around this fragment. That adapter
 * calls back into getViewProcess for every row, so rows and item clicks both read page's current
 * list. Pull-down re-runs the search through btnSearch, pull-up appends the next page after a
 * one-second delay, and onRefreshComplete ends both the refresh spinner and the progress dialog.
 */
package com.weltedex.htw.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.bitmapfun.ImageWorker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weltedex.htw.R;
import com.weltedex.htw.activity.MerchandiseDetailActivity;
import com.weltedex.htw.adapter.AdapterFactory;
import com.weltedex.htw.adapter.AdapterListener;
import com.weltedex.htw.dialog.CategoryDialog;
import com.weltedex.htw.jsonbean.SearchProduct;
import com.weltedex.htw.jsonbean.SearchResultsStatus;
import com.weltedex.htw.timer.TimerTextView;
import com.weltedex.htw.tools.Page;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class SearchFragment extends BaseFragment implements AdapterListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView mListView;
    /**
     * Formats prices with exactly two decimals, e.g. 12.5 becomes 12.50.
     */
    DecimalFormat df = new DecimalFormat("0.00");
    ImageWorker mWorker;
    private AdapterFactory afactory;
    /**
     * Holds the whole result set and is refilled by initData on each reply; it is created in
     * initViews, so rows, clicks and replies all depend on onCreateView having run.
     */
    private Page<SearchProduct> page;
    private Button btnCategory, btnSearch;
    /**
     * Created on the first category tap; its buttons report back to this fragment's onClick.
     */
    private CategoryDialog categoryDialog;
    private EditText edtSearvhValue;
    private TextView tvSearchEmpty;
    /**
     * Turns each product's start, end and now strings into milliseconds for the countdown and
     * expiry checks in both row binding and item clicks.
     */
    DateFormat datefromat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    /**
     * Handed to every row timer; both callbacks are empty, so the countdowns run without notifying
     * the fragment.
     */
    TimerTextView.TimerEventListner mTimerEventListner = new TimerTextView.TimerEventListner() {
        @Override
        public void onStartTimerNotice(int id, int command) {
        }

        @Override
        public void limitover(int tag) {
        }

    };

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, null);
        setView(view, getActivity());
        setTitle(getString(R.string.search_entry));
        initViews(view);
        return view;
    }

    void initViews(View view) {
        btnCategory = (Button) view.findViewById(R.id.fs_btn_category);
        btnSearch = (Button) view.findViewById(R.id.fs_btn_search);
        btnCategory.setOnClickListener(this);
        btnSearch.setOnClickListener(this);

        edtSearvhValue = (EditText) view.findViewById(R.id.fs_edt_frame);
        tvSearchEmpty = (TextView) view.findViewById(R.id.fs_tv_search_empty);

        mWorker = new ImageWorker(getActivity());
        mListView = (PullToRefreshListView) view.findViewById(R.id.fs_listview);
        // BOTH enables pull-down, which re-runs the search, and pull-up, which appends the next
        // page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), MerchandiseDetailActivity.class);
                // The click position counts the refresh header that the pull-to-refresh list adds,
                // so position 1 is the first product in page's list.
                intent.putExtra("id", page.getmCurrentlst().get(position - 1).id);
                intent.putExtra("name", page.getmCurrentlst().get(position - 1).productChar);
                intent.putExtra("type", "普通");
                Log.d("productChar", "productChar " + page.getmCurrentlst().get(position - 1).productChar + "  " + position);
                // For 秒杀 items the click is gated on the server-supplied times: before the start
                // nothing opens, and after the end the detail screen gets isover.
                if ("秒杀".equals(page.getmCurrentlst().get(position - 1).productChar)) {
                    long startMilliSeconds = 0;
                    long endMilliSeconds = 0;
                    long nowMilliSeconds = 0;
                    try {
                        startMilliSeconds = datefromat.parse(page.getmCurrentlst().get(position - 1).startTime).getTime();
                        endMilliSeconds = datefromat.parse(page.getmCurrentlst().get(position - 1).endTime).getTime();
                        nowMilliSeconds = datefromat.parse(page.getmCurrentlst().get(position - 1).nowTime).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Example: start 10:00 and now 09:50 give start > now, so the tap is ignored.
                    if (startMilliSeconds > nowMilliSeconds) {
                        return;
                    } else {
                        if (nowMilliSeconds > endMilliSeconds) {
                            intent.putExtra("isover", true);
                        }
                    }
                }
                startActivity(intent);
            }
        });
        ListView actualListView = mListView.getRefreshableView();
        afactory = new AdapterFactory(getActivity());
        // The adapter builds rows by calling getViewProcess on this fragment.
        actualListView.setAdapter(afactory.fragmentAdapter(this));
        page = new Page<SearchProduct>();
    }

    @Override
    public View getViewProcess(int position, View convertView, LayoutInflater layoutInflater) {
        ViewHolder h = null;
        // On the first inflate, child views are looked up once and cached in a ViewHolder stored
        // as the tag; recycled rows reuse it.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_search, null);
            h = new ViewHolder();
            h.img = (ImageView) convertView.findViewById(R.id.as_img_load);
            h.tvName = (TextView) convertView.findViewById(R.id.as_txt_entry);
            h.tvPrice = (TextView) convertView.findViewById(R.id.as_txt_price);
            h.marketPrice = (TextView) convertView.findViewById(R.id.search_market_price);
            h.acp_btn_buy = (TextView) convertView.findViewById(R.id.search_btn_buy);
            h.ahi_txt_time = (TimerTextView) convertView.findViewById(R.id.search_txt_time);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        h.tvName.setText(page.getmCurrentlst().get(position).productName);
        // Prices go through df, so a salePrice of 9.9 shows as 9.90.
        h.tvPrice.setText("现价:￥" + df.format(page.getmCurrentlst().get(position).salePrice) + "元");

        h.marketPrice.setText("原价:￥" + df.format(page.getmCurrentlst().get(position).marketPrice) + "元");
        h.marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Timer and button are made visible first, because a recycled row may come from an ended
        // or normal item where they were hidden.
        if ("秒杀".equals(page.getmCurrentlst().get(position).productChar)) {
            h.ahi_txt_time.setVisibility(View.VISIBLE);
            h.acp_btn_buy.setVisibility(View.VISIBLE);
            long startMilliSeconds = 0;
            long endMilliSeconds = 0;
            long nowMilliSeconds = 0;
            try {
                startMilliSeconds = datefromat.parse(page.getmCurrentlst().get(position).startTime).getTime();
                endMilliSeconds = datefromat.parse(page.getmCurrentlst().get(position).endTime).getTime();
                nowMilliSeconds = datefromat.parse(page.getmCurrentlst().get(position).nowTime).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (startMilliSeconds > nowMilliSeconds) {
                h.acp_btn_buy.setText(R.string.tuangou_not_start);
                h.acp_btn_buy.setBackgroundResource(R.drawable.button_buy_false);
                // Counts down to the start, e.g. start 10:00:00 and now 09:59:30 give 30000 ms.
                long markTime = startMilliSeconds - nowMilliSeconds;
                h.ahi_txt_time.setTime(markTime, 2);
                h.ahi_txt_time.addObserve(mTimerEventListner, position);
            } else {
                // Ended when the end is at or before now, so a sale whose end equals the server's
                // now shows as over.
                if (endMilliSeconds < nowMilliSeconds || endMilliSeconds == nowMilliSeconds) {
                    h.ahi_txt_time.setVisibility(View.GONE);
                    h.acp_btn_buy.setText(R.string.tuangou_already_over);
                    h.acp_btn_buy.setBackgroundResource(R.drawable.button_buy_false);
                } else {
                    h.acp_btn_buy.setText("立即秒杀");
                    h.acp_btn_buy.setBackgroundResource(R.drawable.sl_list_item_btn);
                    // Counts down to the end, e.g. end 12:00 and now 11:00 give 3600000 ms.
                    long markTime = endMilliSeconds - nowMilliSeconds;
                    h.ahi_txt_time.setTime(markTime, 1);
                    h.ahi_txt_time.addObserve(mTimerEventListner, position);
                }
            }
        } else {
            // Rows that are not 秒杀 hide both views so a recycled row does not keep them.
            h.ahi_txt_time.setVisibility(View.GONE);
            h.acp_btn_buy.setVisibility(View.GONE);
        }
        // The photo path is appended to a fixed image base address, and ImageWorker loads it at
        // 120 by 120 into the row's ImageView.
        mWorker.loadBitmap("http://www.mall.example:8070/" + page.getmCurrentlst().get(position).productPhoto, h.img, 120, 120);
        return convertView;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView img;
        TextView tvName, tvPrice, marketPrice, acp_btn_buy;
        TimerTextView ahi_txt_time;
    }

    @Override
    public void onClick(View v) {
        // Handles both this screen's buttons and the category dialog's buttons, since the dialog
        // is shown with this fragment as its listener.
        switch (v.getId()) {
        // Picking a category only changes the button text, and that text is what the search sends
        // as searchType.
        case R.id.dl_btn_baby:
            btnCategory.setText(R.string.search_baby);
            categoryDialog.closeDialog();
            break;
        case R.id.dl_btn_brand:
            btnCategory.setText(R.string.search_brand);
            categoryDialog.closeDialog();
            break;
        case R.id.fs_btn_search:
            // An empty query shows a hint and still ends the refresh, so a pull-down on an empty
            // box does not leave the spinner running.
            if (edtSearvhValue.getText().toString().trim().isEmpty()) {
                showToast(getString(R.string.plin_content));
                onRefreshComplete();
                break;
            }
            // During a pull refresh the list shows its own indicator, so the blocking dialog
            // appears only for button taps.
            if (!mListView.isRefreshing()) {
                showDialog("正在获取数据,请稍后...");
            }
            // The form body is built by hand; orderId is always 3, and the other values are
            // trimmed text from the category button and the query box.
            String requeststr = "orderId=" + 3 + "&searchType=" + btnCategory.getText().toString().trim() + "&searchValue="
                    + edtSearvhValue.getText().toString().trim();
            // Request code 1 routes the reply to case 1 of httpHandleProcess.
            postSubmit(this, SearchResultsStatus.class, 1, "http://www.mall.example/view/solr/solrsearch", requeststr);
            break;
        case R.id.fs_btn_category:
            if (categoryDialog == null) {
                categoryDialog = new CategoryDialog();
            }
            categoryDialog.showDialog(getActivity(), this);
            break;
        }
    }

    @Override
    public void httpHandleProcess(int msgWhat, Object msgObj) {
        switch (msgWhat) {
        case 1:
            if (msgObj != null) {
                SearchResultsStatus result = (SearchResultsStatus) msgObj;
                // A non-empty result replaces the page contents; an empty one calls initData with
                // null and refreshes the adapter with null.
                if (result.content != null && result.content.size() > 0) {
                    page.initData(result.content);
                } else {
                    page.initData(null);
                    afactory.execRefresh(null);
                }
                // Runs after initData so the first slice of the new results reaches the adapter.
                addNextPageData();
            }

            // Runs even when msgObj is null, so the empty hint follows whatever page still holds.
            if (page.getmCurrentlst().size() > 0) {
                tvSearchEmpty.setVisibility(View.INVISIBLE);
            } else {
                tvSearchEmpty.setVisibility(View.VISIBLE);
            }
            break;
        }
        // Every reply, whatever msgWhat is, ends the refresh and closes the dialog.
        onRefreshComplete();
    }

    /**
     * Hands the adapter one more slice at a time; when none remain it shows a last-page toast,
     * unless there were no results at all.
     */
    private void addNextPageData() {
        if (page.isHasNext()) {
            afactory.execRefresh(page.getNextPageData());
        } else {
            if (page.getTotalSize() != 0) {
                showToast("最后一页了");
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down stamps the current date and time, then re-runs the query through the search
        // button, so it goes through the same empty check and request.
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_ABBREV_ALL);

        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

        // Do work to refresh the list here.
        btnSearch.performClick();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_ABBREV_ALL);
        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // Pull-up makes no request: after one second it ends the refresh and appends the next page
        // already held in page.
        btnSearch.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefreshComplete();
                addNextPageData();
            }
        }, 1000);
    }

    private void onRefreshComplete() {
        // The list's refresh is ended 200 ms later on a Handler bound to the calling thread's
        // looper, while the progress dialog is closed at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.onRefreshComplete();
            }
        }, 200);
        disDialog();
    }

}
